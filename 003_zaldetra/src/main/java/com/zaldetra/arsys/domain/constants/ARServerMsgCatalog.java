/*
 * Names five message catalogs as string constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.zaldetra.arsys.domain.constants;

public class ARServerMsgCatalog {
  public static final String AR_ERROR_MSG_CATALOG = "arcatalog";
  public static final String AR_LABEL_MSG_CATALOG = "arcatalog_misc";
  public static final String AR_SNMP_MSG_CATALOG = "arcatalog_snmp";

  private ARServerMsgCatalog() {
  }

  public static final String AR_SNMP2_MSG_CATALOG = "arcatalog_snmp2";
  public static final String AR_LICENSE_MSG_CATALOG = "arcatalog_license";



}
