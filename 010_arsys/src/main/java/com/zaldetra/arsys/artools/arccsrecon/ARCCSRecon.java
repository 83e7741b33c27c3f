package com.zaldetra.arsys.artools.arccsrecon;

import static com.zaldetra.arsys.artools.arccsrecon.ARCCSReconConstants.*;
import static com.zaldetra.arsys.artools.arccsrecon.ARCCSReconMessages.*;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.ARAbstractCommand;
import com.zaldetra.arsys.artools.ARCommandContext;
import com.zaldetra.arsys.artools.ARCommandFactory;
import com.zaldetra.arsys.artools.ARCommandHelper;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARCommandType;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.IARCommand;
import com.zaldetra.arsys.artools.InputReader;
import com.zaldetra.arsys.artools.OutputWriter;
import com.zaldetra.arsys.artools.ParameterMap;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Command that finds local configuration settings holding one shared value across the components
 * of a type, and either writes a report of them or moves them to the global component named "*".
 */
public class ARCCSRecon extends ARAbstractCommand {

  private ARCommandReference reference = null;
  /**
   * Filled by populateExclusions and applied twice: once to the requested type list and once to
   * the types returned by the server. The set only grows; nothing here clears it.
   */
  private final Set<String> COMPONENT_TYPES_TO_BE_EXCLUDED = new HashSet<>();

  public ARCCSRecon() {
    reference = this.getReference();
    this.commandName = "arccsrecon";

    String defaultString = "u*,p*,x*,a*,t#,locale*,L*,timeout*";
    String arccsReconString = "mode*, reportPath*, c*, e*, F#, d#, type#";

    // The command's own options are appended after the connection options, joined by a comma.
    StringBuffer schema = new StringBuffer(defaultString);
    schema.append(",");
    schema.append(arccsReconString);
    super.setSchema(schema.toString());
  }

  @Override
  public boolean execute(ParameterMap parameterMap) throws ARToolsException {
    LOGGER.info("Started ARCCSRecon command execution");
    this.parameterMap = parameterMap;
    boolean status = true;
    try {
      //Initiate command context
      initCommand(parameterMap);
      //Get connection
      ARServerUser serverUser = getConnection(parameterMap);
      //Set connection to command reference for future use
      this.reference.setCommandReference("serverUser", serverUser);
      // performOperation swallows its own failures and returns false. Only init or login failures
      // reach the catch below.
      status = performOperation(parameterMap);
    } catch (Exception e) {
      throw new ARToolsException(e);
    }
    return status;
  }

  /**
   * Method to perform operation to move setting from local
   * configuration to global configuration and removes local setting if required.
   * @param map
   * @return true if operation is successfully.
   */
  private boolean performOperation(ParameterMap map) {

    boolean status = true;
    // Relies on execute having stored the connection under "serverUser" before this runs.
    ARServerUser serverUser = (ARServerUser)(this.reference.getCommandReference("serverUser"));
    ParameterHandler parameterHandler = new ParameterHandler();
    try {
      //Get all input parameter
      String executionMode = parameterHandler.verifyAndGetExecutionMode(map);
      boolean forceParameter = parameterHandler.verifyAndGetForceParameter(map);
      String reportFilePath = null;
      // The report path is read only in report mode and stays null for migration.
      if (executionMode.equals(REPORT_MODE)) {
        reportFilePath = parameterHandler.verifyAndGetReportFile(map);
      }
      boolean isLocalSettingDeleteFlag = parameterHandler.verifyAndGetDeleteflag(map);
      int settingType= parameterHandler.verifyAndGetSettingType(map);

      //Initiate configuration helper.
      ConfigurationDataHelper configurationHelper = new ConfigurationDataHelper(serverUser, DEFAULT_RETRY_COUNT, DEFAULT_CHUNK_SIZE);

      LOGGER.info(MessageFormat.format(CCS_TOOL_INFO_READ_COMPONENT_MSG.toDefMsg(), PARAMETER_COMPONENT_TYPE_LIST));
      Set<String> componentTypes = parameterHandler.verifyAndGetComponentTypes(map);
      
      // Exclusions must be populated before either removeExclusions call, or nothing is filtered.
      LOGGER.info(MessageFormat.format(CCS_TOOL_INFO_READ_COMPONENT_MSG.toDefMsg(), PARAMETER_EXCLUDED_COMPONENT_TYPE_LIST));
      //Process exclusion List
      populateExclusions(map, parameterHandler);
      //Remove all the component types provided in exclusion list, if user provides same.
      removeExclusions(componentTypes);

      // A null type list passes through unfiltered to getComponents. Only a list that is empty
      // after exclusions stops here, and that still counts as success.
      if (componentTypes != null && componentTypes.isEmpty()) {
        LOGGER.info(CCS_TOOL_INFO_NO_COMPONENT_TYPE_MSG.toDefMsg());
        return status;
      }

      // Exclusions are applied again to the returned map, because a null type list reaches
      // getComponents without any filtering.
      LOGGER.info(CCS_TOOL_INFO_IDENTIFY_COMPONENTS_MSG.toDefMsg());
      //Get available component of given component type.
      Map<String, Set<ComponentInfo>> componentMap = configurationHelper.getComponents(componentTypes);

      //Process exclusion List
      removeExclusions(componentMap);

      Map<String, Set<SettingInfo>> settingsToBeMoved = getSettingsToBeMovedToGlobal(configurationHelper,
              componentMap, settingType, forceParameter);
      //clean up
      componentMap.clear();
      
      if (!settingsToBeMoved.isEmpty()) {
        // Any mode value other than REPORT_MODE takes the migrate branch, which passes the delete
        // flag on.
        if (executionMode.equals(REPORT_MODE)) {
          LOGGER.info(CCS_TOOL_INFO_REPORT_GENERATION_MSG.toDefMsg());
          ReportHandler reportHandler = new ReportHandler(reportFilePath);
          reportHandler.generateReport(settingsToBeMoved);
        } else {
          configurationHelper.migrateSettings(settingsToBeMoved, isLocalSettingDeleteFlag);
        }
        //clean up
        settingsToBeMoved = null;
      } else {
        LOGGER.info(CCS_TOOL_INFO_NO_SETTING_FOUND_MSG.toDefMsg());
      }
    } catch (Throwable throwable) {
      // Any Throwable, including Errors, becomes a false status after being logged.
      status = false;
      LOGGER.error(throwable.getMessage(), throwable);
    }
    return status;
  }

  /**
   * Method to remove exclusion list entries from available component types.
   * @param componentMap
   */
  private void removeExclusions(Map<String, Set<ComponentInfo>> componentMap) {
    // Mutates the given map in place. Types not present are ignored.
    if (!componentMap.isEmpty()) {
      //Iterate to excludeList and remove it from available component types.
      for (String type : COMPONENT_TYPES_TO_BE_EXCLUDED) {
        //Remove excluded component type from given set.
        componentMap.remove(type);
      }
    }
  }
  
  /**
   * Method to remove ComponentType supplied in exclusion list
   * from component type provided by user.
   * @param componentTypes
   */
  private void removeExclusions(Set<String> componentTypes) {
    // A null set means no type list was given and is left untouched.
    if (componentTypes != null && !componentTypes.isEmpty()) {
      componentTypes.removeAll(COMPONENT_TYPES_TO_BE_EXCLUDED);
    }
  }
  
  /**
   * Method to create exclusion list for component types.
   * this list contains com.zaldetra.arsys.pluginServer component type as
   * default and all the component type supplied through - e (PARAMETER_EXCLUDED_COMPONENT_TYPE_LIST) parameter.
   * @param parameterMap
   * @param parameterHandler
   */
  private void populateExclusions(ParameterMap parameterMap,ParameterHandler parameterHandler) {
    //Add all the excluded component specified in option.
    Set<String> excludedComponentList = parameterHandler.verifyAndGetExcludedComponentTypes(parameterMap);
    // User exclusions are added first, then the default list parsed with the same helper.
    // Duplicates collapse in the set.
    if (excludedComponentList != null) {
      COMPONENT_TYPES_TO_BE_EXCLUDED.addAll(excludedComponentList);
    }
    //get contants for all the component that should be excluded from processing, by default.
    Set<String> defaultExcludedList = parameterHandler.getComponentTypes(DEFAULT_EXCLUDED_COMPONENTS);
    if(defaultExcludedList != null){
    COMPONENT_TYPES_TO_BE_EXCLUDED.addAll(defaultExcludedList);
    }
  }

  /**
   * Method to verify if global component for any given component
   * type exists in ar server. Global component means component
   * with name ='*'
   *
   * @param components
   * @return true if global component exists, false if not exists.
   */
  private boolean isGlobalComponentExists(Set<ComponentInfo> components) {
    // A null set yields false. The match is an exact comparison with "*".
    if (components != null) {
      for (ComponentInfo componentInfo : components) {
        if (componentInfo.getComponentName().equals(DEFAULT_GLOBAL_COMPONENT_NAME)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Method to read settings in given component type, which can be  moved to global
   * configuration or local setting can be removed if equivalent global setting
   * exists.
   *
   *
   * @param configurationHelper
   * @param componentMap
   * @param forceParameter
   * @return
   * @throws ARToolsException
   */
  private Map<String, Set<SettingInfo>> getSettingsToBeMovedToGlobal(ConfigurationDataHelper configurationHelper,
          Map<String, Set<ComponentInfo>> componentMap, int settingType, boolean forceParameter) throws ARToolsException {
    // LinkedHashMap keeps component types in the order they are first added, so report and
    // migration order follows that.
    Map<String, Set<SettingInfo>> settingsToBeMoved = new LinkedHashMap<String, Set<SettingInfo>>();
    Set<ComponentInfo> componentInfoList;
    for (String componentType : componentMap.keySet()) {

      componentInfoList = componentMap.get(componentType);
      boolean isGlobalComponentExists = isGlobalComponentExists(componentInfoList);
      //Maintains list of config name that needs to be considered based on settign type specified.
      Set<String> configList = configurationHelper.getSettingsBySettingType(componentType, settingType, forceParameter);

      // Types with no components contribute nothing.
      if (componentInfoList != null && !componentInfoList.isEmpty()) {
        //Get settings which are local or both global and local
        Map<String, Map<String, Set<SettingInfo>>> localSettings = configurationHelper.getSettings(componentType, getComponentNames(componentInfoList));

        Map<String, Set<SettingInfo>> settings;
        Map<String, Set<String>> uniqueConfigValueMap;
        for (String configName : localSettings.keySet()) {
          // Fresh per config name, since it collects distinct values for that config only.
          uniqueConfigValueMap = new HashMap<String, Set<String>>();
          //Skips processing for config name if configList is not empty
          //and config name is not there in configList.
          if (!configList.isEmpty() && !configList.contains(configName)) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(MessageFormat.format(CCS_TOOL_DEBUG_INVALID_SETTING_MSG.toDefMsg(), configName, componentType, settingType == TYPE_GLOBAL_ONLY ? "GLOBAL_ONLY" : "NON_LOCAL_ONLY"));
            }
            continue;
          }
          // getGlobalAndUniqueConfigValue below removes global entries from this map and drops
          // keys left empty.
          settings = localSettings.get(configName);
          //Get unique config value for this setting.
          //At the same time also filter out global settings.
          SettingInfo globalSettingForThisConfigName = getGlobalAndUniqueConfigValue(settings, uniqueConfigValueMap);

          /*
           * Verify if local settings is equal to unique config value present for this setting.
           */
          if (settings.size() == uniqueConfigValueMap.size()) {
            // Reached only when sizes match. Keys whose set was null stay in settings with no
            // value entry, so such a config is skipped whole.
            identifyCommonSettings(settingsToBeMoved, componentType, settings, uniqueConfigValueMap,
                    globalSettingForThisConfigName, isGlobalComponentExists, componentInfoList.size());
          } 
        }

        localSettings.clear();
        localSettings = null;
      }
    }
    return settingsToBeMoved;
  }

  /**
   * Method identifies common settings based on different use cases which
   * is supported by this utility.
   *
   * @param settingsToBeMoved
   * @param componentType
   * @param settings
   * @param uniqueConfigValueMap
   * @param globalSettingForThisConfigName
   * @param isGlobalComponentExists
   * @param componentListSize
   */
  private void identifyCommonSettings(Map<String, Set<SettingInfo>> settingsToBeMoved, String componentType,
          Map<String, Set<SettingInfo>> settings, Map<String, Set<String>> uniqueConfigValueMap,
          SettingInfo globalSettingForThisConfigName, boolean isGlobalComponentExists, int componentListSize) {
    for (String configName : settings.keySet()) {
      Set<String> nonGlobalUniqueConfigValues = uniqueConfigValueMap.get(configName);
      Set<SettingInfo> settingInfoList = settings.get(configName);
      // Only entries whose non-global settings share exactly one distinct value qualify. Mixed
      // values get no status.
      if (nonGlobalUniqueConfigValues != null && nonGlobalUniqueConfigValues.size() == 1) {
        // Example: 3 components and 3 local settings all "10" mark every one
        // CAN_BE_MOVED_TO_GLOBAL. If a "*" component is among 4 components, 3 locals match the
        // next branch instead.
        if (settingInfoList.size() == componentListSize) {
          /*
           * If number of local settings is equal to total component present and
           * all the local settings are having same value, than this could be moved to
           * global.
           */
          updateStatusForSetting(componentType, settingsToBeMoved, settingInfoList,
                  SettingInfo.SettingStatus.CAN_BE_MOVED_TO_GLOBAL, false);
        } else if (((globalSettingForThisConfigName != null || isGlobalComponentExists) && (settingInfoList.size() == (componentListSize - 1)))) {
          /*
           * If number of local settings for component type is not matching with total component present, but
           * effective value for this setting is same across all components, then this can be moved to global.
           * However, if there are some other components are supplied global setting, than value needs to be upated for
           * all components to keep effective value.
           */
          boolean needToUpdate = false;
          // The global value must change only when an old global setting exists and differs.
          // Example: global "5" with locals all "10" sets needToUpdate.
          if (globalSettingForThisConfigName != null) {
            if (!nonGlobalUniqueConfigValues.contains(globalSettingForThisConfigName.getUniqueValue()) ) {
              //new global value is different from old global value.
              needToUpdate = true;
            }
          }
          // Fewer locals than components minus one still fall through to the delete check below.
          updateStatusForSetting(componentType, settingsToBeMoved, settingInfoList,
                  SettingInfo.SettingStatus.CAN_BE_MOVED_TO_GLOBAL, needToUpdate);
        } else if (globalSettingForThisConfigName != null
                && nonGlobalUniqueConfigValues.contains(globalSettingForThisConfigName.getUniqueValue())) {
          /*
           * All the remaining local settings can be removed
           * from local config, if it is effective value is same as effective value after setting global value for this component.
           */
          updateStatusForSetting(componentType, settingsToBeMoved, settingInfoList,
                  SettingInfo.SettingStatus.CAN_BE_DELETED_FROM_LOCAL, false);
        }
      }
    }
  }

  /**
   * Method to add given setting to map (settingsToBeMoved).
   *
   * @param componentType
   * @param settingsToBeMoved
   * @param settingInfoList
   * @param status
   * @param needToUpdateGlobalValue
   */
  private void updateStatusForSetting(String componentType, Map<String, Set<SettingInfo>> settingsToBeMoved,
          Set<SettingInfo> settingInfoList, SettingInfo.SettingStatus status, boolean needToUpdateGlobalValue) {
    // Mutates the passed SettingInfo objects. Later statuses overwrite earlier ones on the same
    // instance. Duplicates collapse by SettingInfo's equals.
    Set<SettingInfo> settingInfo = settingsToBeMoved.get(componentType);
    if (settingInfo == null) {
      //If setting list for this component type is not already defined, create it.
      settingInfo = new HashSet<SettingInfo>();
      settingsToBeMoved.put(componentType, settingInfo);
    }
    //Mark each setting with the given status and add it to the component type's set.
    for (SettingInfo info : settingInfoList) {
      info.setNeedToUpdateGlobalValue(needToUpdateGlobalValue);
      info.setStatus(status);
      settingInfo.add(info);
    }
  }

  /**
   * Method returns component name for given set of component.
   *
   * @param componentInfo
   * @return
   */
  private Set<String> getComponentNames(Set<ComponentInfo> componentInfo) {
    // Null input gives an empty set. Components sharing a name yield one entry.
    Set<String> componentNameList = new HashSet<String>();
    if (componentInfo != null) {
      for (ComponentInfo component : componentInfo) {
        componentNameList.add(component.getComponentName());
      }
    }
    return componentNameList;
  }

  /**
   * Method to evaluate global settings for it's type and returns global setting as
   * well updates the settinginfo list accordingly by removing global settings.
   *
   * @param settingMap
   * @param uniqueConfigValueMap
   * @return
   */
  private SettingInfo getGlobalAndUniqueConfigValue(Map<String, Set<SettingInfo>> settingMap,
          Map<String, Set<String>> uniqueConfigValueMap) {
    // Side effects on both maps: global entries leave settingMap, and each remaining key gets its
    // set of distinct unique values. If several global entries exist, the last one iterated is
    // returned.
    SettingInfo globalSetting = null;
    SettingInfo info = null;
    Set<String> uniqueValueSet;
    for (Iterator componentTypeIterator = settingMap.keySet().iterator(); componentTypeIterator.hasNext();) {
      String type = (String) (componentTypeIterator.next());
      Set<SettingInfo> infoSet = settingMap.get(type);
      if (infoSet != null) {
        // Removal goes through the iterator, since removing from the set directly while looping
        // would throw ConcurrentModificationException.
        for (Iterator it = infoSet.iterator(); it.hasNext();) {
          info = (SettingInfo) (it.next());
          if (info.getComponentName().equals(DEFAULT_GLOBAL_COMPONENT_NAME)) {
            globalSetting = info;
            it.remove();
          } else {
            uniqueValueSet = uniqueConfigValueMap.get(type);
            if (uniqueValueSet == null) {
              uniqueValueSet = new HashSet<String>();
              uniqueConfigValueMap.put(type, uniqueValueSet);
            }
            uniqueValueSet.add(info.getUniqueValue());
          }
        }
        // Keys left holding only global settings are dropped, so the later size comparison counts
        // keys with local settings only.
        if (infoSet.size() == 0) {
          componentTypeIterator.remove();
          infoSet = null;
        }
      }
    }
    return globalSetting;
  }

  /**
   * Method to create new ARServerUser login.
   *
   * @param parameterMap
   * @return
   * @throws ARToolsException
   */
  private ARServerUser getConnection(ParameterMap parameterMap) throws ARToolsException {
    ARServerUser serverUser = null;
    try {
      // Uses connection index 0. Locale is set before login so the session uses it.
      serverUser = ARCommandHelper.getInstance().getARConnection(parameterMap, 0).getServerUser();
      serverUser.setLocale(LOCALE);
      serverUser.login();
    } catch (Exception e) {
      // Any connection or login failure is rethrown with the login-failure message.
      throw new ARToolsException(CCS_TOOL_ERROR_LOGIN_FAIL_ERROR.toDefMsg(), e);
    }
    return serverUser;
  }

  @Override
  public boolean isSupported(ARServerUser arSession) throws ARToolsException {
    return false;
  }

  @Override
  public ParameterMap acceptParameters() throws ARToolsException {
    String arguments = null;
    try {
      // Interactive path: reads one argument line and parses it with the same schema as the
      // command-line path.
      arguments = InputReader.getString("\nArguments : ", null);
      this.parameterMap = processCommand(arguments);
    } catch (Exception e) {
      throw new ARToolsException(e);
    }
    return parameterMap;
  }

  @Override
  public String printUsage() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("Usage: ARCCSRecon");
    buffer.append("\n--------------------------------------------------------------------------------------------------------");
    buffer.append("\n\t[-u user] [-p password] [-a authString]");
    buffer.append("[-x server] [-t tcpPort]");
    buffer.append("\n\t[-timeout \"To specify API timeout values in format Normal:Long:XLong, default values are - 120:300:1800 \"]");
    buffer.append("\n------------------------------------------------------------------------------------------------------");
    buffer.append("\n\t[-mode        \"Utility execution mode, {migrate | report}. Default mode is report.\"]");
    buffer.append("\n\t[-reportPath  \"Path to file in which utility will generate component type wise reports.\"]");
    buffer.append("\n\t[-d           \"Flag to indicate whether to delete setting from local configuration or not."
            + "{0 - Do not Delete | 1 - delete}. Default is 0\"]");
    buffer.append("\n\t[-type        \"Type of settings that needs to be considered. {0 - NON_LOCAL_ONLY |1 - GLOBAL_ONLY}, default is 0.\"]");
    buffer.append("\n\t[-c           \"Comma(,) separated list of component types against which you want to run utility. If not specified utility will be tun against all the components.\"]");
    buffer.append("\n\t[-e           \"Comma(,) separated list of component types which you want to be excuded by utility.\"]");
    // Keep in step with DEFAULT_EXCLUDED_COMPONENTS, which populateExclusions always adds.
    buffer.append("\n\n**NOTE :- Utility will not process component type - [" + DEFAULT_EXCLUDED_COMPONENTS + "].");
    buffer.append("\n-------------------------------------------------------------------------------------------------------");
    return buffer.toString();
  }

  private static ARLogger LOGGER = ARLogger.getLogger("artools");

  public static void main(String[] args) {
    LOGGER.debug("Preparing ARCCSRecon utility environment");

    IARCommand arCommand;
    ParameterMap parameterMap = null;
    arCommand = ARCommandFactory.createCommand(ARCommandType.AR_COMMAND_ARCCSRECON);
    ARCommandContext context = ARCommandContext.getInstance();
    parameterMap = arCommand.getParameterMap();
    boolean status = false;
    context.setCommandInContext(arCommand);
    OutputWriter outputWriter = arCommand.getOutputWriter();
    try {
      // With no arguments, usage is shown and arguments are read from the console.
      if (args.length == 0) {
        outputWriter.driverPrintPrompt(arCommand.printUsage());
        parameterMap = arCommand.acceptParameters();

      } else {
        parameterMap = arCommand.processCommand(args);
      }
      // A null map means the arguments could not be parsed, so usage is shown again and nothing
      // runs.
      if (parameterMap == null) {
        LOGGER.info("Utility execution completed with errors. "
                + "It shows arguments are either not passed or "
                + "not in proper manner, please refer usage description for this utility.");
        outputWriter.driverPrintPrompt(arCommand.printUsage());
      } else {
        status = arCommand.execute(parameterMap);
        if (status) {
          LOGGER.info(CCS_TOOL_INFO_SUCCESS_MSG.toDefMsg());
        } else {
          LOGGER.info(CCS_TOOL_INFO_FAILURE_MSG.toDefMsg());
        }
      }
    } catch (ARToolsException e) {
      // Outcome is reported only through the log. main sets no exit code.
      LOGGER.error(CCS_TOOL_INFO_FAILURE_MSG.toDefMsg(), e);
    }
  }

}
