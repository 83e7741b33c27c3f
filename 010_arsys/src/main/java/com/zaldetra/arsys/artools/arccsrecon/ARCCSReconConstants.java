/*
 * Shared values that ARCCSRecon imports statically. They cover option names matching its schema,
 * the mode strings, the retry count and chunk size given to ConfigurationDataHelper, the '*'
 * global component name, and the component types that are always excluded from processing.
 */
package com.zaldetra.arsys.artools.arccsrecon;

public interface ARCCSReconConstants {

  /**
   * Command Line Parameters
   */
  String PARAMETER_MODE = "mode";
  String PARAMETER_TYPE = "type";
  String PARAMETER_DELETE = "d";
  String PARAMETER_REPORT_PATH = "reportPath";
  String PARAMETER_COMPONENT_TYPE_LIST = "c";
  String PARAMETER_EXCLUDED_COMPONENT_TYPE_LIST = "e";
  String PARAMETER_FORCE = "F";
  String LOCALE = "en_US.UTF8";
  String DEFAULT_REPORT_DIR = "./ccs_reports";
  String REPORT_EXTENSION = ".csv";
  String DEFAULT_REPORT_NAME = "CCSReport";
  String REPORT_MODE = "report";
  String MIGRATE_MODE = "migrate";
  //delete from local configurationflag (local setting) value
  int DELETE_LOCAL_SETTING = 1;
  int DO_NOT_DELETE_LOCAL_SETTING = 0;
  //default retry count, API call
  int DEFAULT_RETRY_COUNT = 3;
  int DEFAULT_CHUNK_SIZE = 100;
  //configuration type property
  int TYPE_GLOBAL_ONLY = 1;
  String TYPE_GLOBAL_ONLY_STR = "Global-Only";
  int TYPE_NON_LOCAL_ONLY = 0;
  String TYPE_NON_LOCAL_ONLY_STR = "Non-Local-Only";
  /**
   * A component or setting whose component name equals this counts as global, and every other name
   * counts as local. getGlobalAndUniqueConfigValue uses it to pull the global setting out of the
   * set.
   */
  String DEFAULT_GLOBAL_COMPONENT_NAME = "*";
  String DEFAULT_COMPONENT_DESC = "Component created by ARCCSRecon utility.";
  /**
   * Parsed through ParameterHandler.getComponentTypes into the exclusion set and printed in the
   * usage note.
   */
  String DEFAULT_EXCLUDED_COMPONENTS = "com.zaldetra.arsys.pluginServer";
}
