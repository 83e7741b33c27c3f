package com.zaldetra.arsys.domain.constants;

/**
 * <p>This class enumerates the possible mapping types possible with Alias mapping.
 *
 */

public enum AliasMappingType {
  /**
   * This is for mapping of server side alias definition
   */
  CONNECTOR("connector"),
  /**
   * This is for mapping of email alias definition
   */
  EMAIL("email"),
  /**
   * This is for the mapping of webapi alias
   */
  WEB_API("webapi");

  /**
   * This is the lower-case string ("webapi"), not name() ("WEB_API"), so valueOf cannot read it
   * back.
   */
  private String mappingType;

  AliasMappingType(String aliasMappingType)
  {
    this.mappingType = aliasMappingType;
  }
  public String getAliasMappingType(){
    return mappingType;
  }
}
