/*
 * Holds the integer and string constants the server code shares: call codes for key exchange and
 * encryption info, export formats, plugin log levels and property ids, authentication property
 * ids, area flag masks and internal request codes. Every member is static and final, and the
 * private constructor stops instantiation, so members are read directly as ARServerConstants.NAME.
 * Many groups number their entries from 0 or 1, so the same number, such as 2, carries a different
 * meaning in each group and is read according to the group the receiving code expects.
 */
package com.zaldetra.arsys.domain.constants;

public class ARServerConstants {
  /** get encryption user and password*/
  public final static int ArGetEncryptInfo = 97;
  
  /** begin key exchange */
  public final static int ArKeyExchangeBegin = 95;
  
  /** final message in key exchange */
  public final static int ArKeyExchangeFinal = 96;
  

  /* ------------------------------------------------------
  ** ARCall control
  ** ------------------------------------------------------ */

  /** to be reserved */
  public final static int AR_RESERV_WEIGHT = 99;

  /* encrypt this call */
  public final static int AR_ENCRYPTED_CALL = 32768;
      
  /* to indicate that a given API call has an unsupported safeguard value */
  public static final int AR_INVALID_SAFEGUARD_VALUE = -1;

  /** Limit to the field number allowed **/
  public static final int AR_MAX_FIELD_ID = Integer.MAX_VALUE;

  /**
   * These three values are bare integers with no link to other members here, so changing them
   * alters only the places that read them directly.
   */
  public static final int AR_CORE_VERSION = 2;
  public static final int AR_EXPORT_VERSION = 11;
  public static final int AR_CORE_NUM_STATUSES = 5;
  

  /* the maximum length of one line of a definition */
  public static final int AR_MAX_DEFN_LINE_SIZE = 325;


  /* Mode of export for the C API call (ARExport & ARImport) */
  public static final int AR_EXPORT_FORMAT_AR_DEF     = 0x0001;
  /**
   * The two export formats are distinct single bits, 1 and 2, so a test with & tells them apart
   * even if they are combined.
   */
  public static final int AR_EXPORT_FORMAT_XML           = 0x0002;

  /**
   * Plugin log levels rise with severity from 0 to 3, so a check such as level >=
   * PLUGIN_LOG_LEVEL_ERROR also takes in FATAL.
   */
  public final static int PLUGIN_LOG_LEVEL_INFO = 0;
  public final static int PLUGIN_LOG_LEVEL_WARNING = 1;
  public final static int PLUGIN_LOG_LEVEL_ERROR = 2;
  public final static int PLUGIN_LOG_LEVEL_FATAL = 3;

  /**
   * Plugin property ids run without gaps from 1 to 9.
   */
  public final static int AR_PLUGIN_PROP_USERNAME = 1;
  public final static int AR_PLUGIN_PROP_AUTHSTRING = 2;
  public final static int AR_PLUGIN_PROP_USERGUID = 3;
  public final static int AR_PLUGIN_PROP_RUNBYESCALATION = 4;
  public final static int AR_PLUGIN_PROP_CORE_ID = 5;
  public final static int AR_PLUGIN_PROP_COUNTER = 6;
  public final static int AR_PLUGIN_PROP_AR_SERVER_NAME = 7;
  public final static int AR_PLUGIN_PROP_AR_SERVER_TCD_PORT = 8;
  public final static int AR_PLUGIN_PROP_AR_CONFIGURATION_NAME = 9;

  /**
   * Both limits have 26 integer digits and 2 fraction digits, more than a long's 19 digits can
   * hold, so they are kept as strings for exact decimal parsing.
   */
  public static final String AR_MAX_DECIMAL_FIELD_VALUE_LIMIT = "99999999999999999999999999.99";
  public static final String AR_MIN_DECIMAL_FIELD_VALUE_LIMIT = "-99999999999999999999999999.99";
  public static final int DB_SHORT_COLUMN_SIZE = 254;
  public static final int DB_SHORT_FIELD_DISPPROP_COLUMN_SIZE = 4000;
  public static final int AR_MIN_RESPONSE_SIZE = 4096;
  /**
   * Worked value: 4096 + 128 = 4224, so the buffer minimum is the response minimum plus 128 and
   * follows it if AR_MIN_RESPONSE_SIZE changes.
   */
  public static final int AR_MIN_RPC_BUFFER_SIZE = AR_MIN_RESPONSE_SIZE + 128;

  
  /**
   * Authentication property ids run from 0 (none) to 21 with no gaps.
   */
  public static final int AR_AUTH_PROP_NONE = 0;
  public static final int AR_AUTH_PROP_NAME = 1;
  public static final int AR_AUTH_PROP_PASSWORD = 2;
  public static final int AR_AUTH_PROP_LICENSE_TYPE = 3;
  public static final int AR_AUTH_PROP_LICENSE_FTS = 4;
  public static final int AR_AUTH_PROP_LICENSE_RES1 = 5;
  public static final int AR_AUTH_PROP_GROUPS = 6;
  public static final int AR_AUTH_PROP_EMAIL = 7;
  public static final int AR_AUTH_PROP_STATUS = 8;
  public static final int AR_AUTH_PROP_MESSAGE_TEXT = 9;
  public static final int AR_AUTH_PROP_NETWORK_ADDR = 10;
  public static final int AR_AUTH_PROP_NOTIFY_MECH = 11;
  public static final int AR_AUTH_PROP_LOG_TEXT = 12;
  public static final int AR_AUTH_PROP_MOD_TIME = 13;
  public static final int AR_AUTH_PROP_AUTH_STRING = 14;
  public static final int AR_AUTH_PROP_LICENSE_APPS = 15;
  public static final int AR_AUTH_PROP_BSM_AUTH = 16;
  public static final int AR_AUTH_PROP_CLIENT_TYPE = 17;
  public static final int AR_AUTH_PROP_LICENSE_MASK = 18;
  public static final int AR_AUTH_PROP_DEFAULT_LICENSE_TYPE = 19;
  public static final int AR_AUTH_PROP_DEFAULT_LICENSE_APPS = 20;
  public static final int AR_AUTH_PROP_PLUGIN_NAME = 21;
  /**
   * Equals AR_AUTH_PROP_PLUGIN_NAME rather than one past it, so a loop over every property id must
   * use <= with this bound.
   */
  public static final int AR_AUTH_MAX_PROP = 21;

  /* masks for flag variable */
  public static final int AREA_VERIFY_LOGIN = (1<<0);  /* login is being verified */
  /**
   * Each mask is one bit (1 and 2), so the flags combine with | and are tested with &.
   */
  public static final int AREA_NEED_SYNC    = (1<<1);  /* need to sync up security and admin server */
  
  public static final String V9GLEWFMARKER = "<EOE>";      

  public static final int AR_INTERNAL_DEFN_DEFAULT_VERSION = 0;

  /** Internal Request Code
  *
  * an encoding for requests issued for internal reasons.
  *
  * internal to the ARS
  */
  public static final int ARTC_INTERNAL_REQUEST = 999999;
  /**
   * Each internal request code is a distinct value in the 10001 to 10018 range, far below
   * ARTC_INTERNAL_REQUEST, so a switch over them has no clashing cases.
   */
  public static final int AR_INTERNAL_REQ_LIC_CHANGED = 10001;
  public static final int AR_INTERNAL_REQ_GROUP_CHANGED = 10002;
  public static final int AR_INTERNAL_REQ_ESCL_CHANGED = 10003;
  public static final int AR_INTERNAL_REQ_CACHE_CHANGED = 10004;
  public static final int AR_INTERNAL_REQ_CONFIG = 10005;
  public static final int AR_INTERNAL_REQ_NOTIF_SIGNAL = 10007;
  public static final int AR_INTERNAL_REQ_SEND_UNSENT = 10008;
  public static final int AR_INTERNAL_REQ_CHECK_REG = 10009;
  public static final int AR_INTERNAL_REQ_UPD_ALERT_REG = 10010;
  public static final int AR_INTERNAL_REQ_UPD_ALERT_CHK = 10011;
  public static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN = 10012;
  public static final int AR_INTERNAL_REQ_COMPUTEDGROUP_CHANGED = 10013;
  public static final int AR_INTERNAL_REQ_USER_COMPUTED_GROUP_UPDATE = 10014;
  public static final int AR_INTERNAL_REQ_ENCAP_APP_LIC_CHANGED = 10015;

  public static final int AR_INTERNAL_REQ_FULL_TEXT_TO_BE_INDEXED	= 10016;
  public static final int AR_INTERNAL_REQ_SIGNAL_EXTERNAL_LIB = 10017;

  public static final int AR_INTERNAL_REQ_CHK_ADMIN_CACHE_PUBLIC = 10018;

  /**
   * Private so that the class serves only as a holder for its static constants.
   */
  private ARServerConstants() {
  }

}
