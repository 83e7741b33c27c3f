/*
 * Message templates that the recon tool logs or wraps in exceptions. Each constant keeps one
 * default English text, and toDefMsg returns it unchanged. Templates with {0}, {1} placeholders
 * are filled by callers through MessageFormat.format, so placeholder indexes must follow the order
 * of the arguments those callers pass.
 */
package com.zaldetra.arsys.artools.arccsrecon;

public enum ARCCSReconMessages {

  //Error Messages
  CCS_TOOL_ERROR_LOGIN_FAIL_ERROR("Unable to login to the source server"),
  CCS_TOOL_ERROR_INSUFFICIENT_PERMISSION_REPORT_DIR_ERROR("Report dir {0} , does not have write permissions."),
  CCS_TOOL_ERROR_FAILURE_IN_COMPONENT_CREATION_ERROR("Failed to create global component of type {0}."),
  CCS_TOOL_ERROR_FAILURE_IN_COMPONENT_RETRIEVAL_ERROR("Failed to get entry for global component of type {0}."),
  CCS_TOOL_ERROR_FAILED_TO_CREATE_MAPPING("Failed to move setting {0} to global configuration of component type {1}, from {2}."),
  CCS_TOOL_ERROR_FAILED_MOVE_MAPPING("Failed to process settings for component type {0}."),
  CCS_TOOL_ERROR_FAILED_TO_REMOVE_LOCAL("Falied to remove local configuration for setting {0}"),
  CCS_TOOL_ERROR_FAILED_TO_CREATE_GLOBAL_SETTINGS("Falied to create global setting for component type {0} and setting {1}."),
  //Info Messages
  CCS_TOOL_INFO_SUCCESS_MSG("Utility execution completed successfully..."),
  CCS_TOOL_INFO_FAILURE_MSG("Utility execution completed with errors..."),
  CCS_TOOL_INFO_EXECUTION_MODE_MSG("Utility will execute in {0} mode."),
  CCS_TOOL_INFO_REPORT_DIR_MSG("Utility will generate report in {0} directory."),
  CCS_TOOL_INFO_DELETE_LOCAL_CONFIG_MSG("Utility will {0} remove local setting once it is moved to global configuration."),
  CCS_TOOL_INFO_SETTING_TYPE_MSG("Utility will consider {0} settings."),
  /**
   * Logged when the map of settings to move is empty, so neither a report nor a migration runs.
   */
  CCS_TOOL_INFO_NO_SETTING_FOUND_MSG("Utility did not find a setting that needs to be moved to global configuration OR removed from local configuration."),
  CCS_TOOL_INFO_MIGRATE_TO_GLOBAL_MSG("Migrating setting  - {0}:{1}:{2} ."),
  CCS_TOOL_INFO_UPDATING_GLOBAL_MSG("Updating old global value {0} to {1} , for setting - {2}"),
  CCS_TOOL_INFO_DELETE_LOCAL_MSG("Removing setting - {0}:{1}:{2} , from local configuration - {3}."),
  CCS_TOOL_INFO_MIGRATING_SETTINGS_MSG("Migrating settings for component type - {0}."),
  /**
   * {0} is the option name, so PARAMETER_COMPONENT_TYPE_LIST gives "Reading component types
   * supplied through -c parameter."
   */
  CCS_TOOL_INFO_READ_COMPONENT_MSG("Reading component types supplied through -{0} parameter."),
  CCS_TOOL_INFO_IDENTIFY_COMPONENTS_MSG("Reading component information for the supplied component types ."),
  CCS_TOOL_INFO_REPORT_GENERATION_MSG("Generating CCS report."),
  CCS_TOOL_INFO_NO_PARAMETER_COMPONENT_TYPE_EXCLUSION_LIST_MSG("Component Type exclusion list is not provided."),
  CCS_TOOL_INFO_PARAMETER_COMPONENT_TYPE_EXCLUSION_LIST_MSG("Component Type exclusion list is {0}."),
  /**
   * Logged when no component types are left after exclusions are removed. performOperation then
   * returns success without contacting the helper further.
   */
  CCS_TOOL_INFO_NO_COMPONENT_TYPE_MSG("Component Type list is empty. Nothing to be processed by utility."),
  //Debugging messages
  CCS_TOOL_DEBUG_INVALID_SETTING_MSG("Setting {0} , in component type {1} does not satisfy the setting type - {2} criteria set by user. Skipping processing for it."),
  //Waring messages
  CCS_TOOL_WARN_MISSING_MODE_MSG("Execution mode is not specified."),
  CCS_TOOL_WARN_MISSING_REPORT_DIR_MSG("Report directory is not specified."),
  CCS_TOOL_WARN_INVALID_DELETE_FLAG_MSG("Invalid delete option specified - {0}."),
  CCS_TOOL_WARN_INVALID_SETTING_TYPE_MSG("Invalid setting type option specified - {0}."),
  CCS_TOOL_WARN_TIMEOUT_RETRY("Time out occurred, retrying operation once again. {0}.");

  private ARCCSReconMessages(String defMsg) {
    this.defMsg = defMsg;
  }

  public String toDefMsg() {
    return defMsg;
  }

  private String defMsg;

}
