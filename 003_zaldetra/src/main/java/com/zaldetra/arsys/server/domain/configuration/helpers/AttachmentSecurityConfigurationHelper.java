/*
 * Loads, converts and applies the seven attachment-security settings: extension filter and list,
 * exception list, system exception list, display filter, display list and validation plugin name.
 * initConfiguration reads each setting through its configuration key, fills the given
 * AttachmentSecurityConfiguration, mirrors the value into the shared configuration map and returns
 * the values as a ServerInfoMap. convert turns one incoming ServerInfo and Value pair into a fresh
 * configuration object plus a change map for that single setting. prepareStoreConfiguration takes
 * that result and copies each changed setting into the cached configuration, the configuration map
 * and the delegator's properties, so convert's output is the input it expects.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.AttachmentSecurityConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

/**
 * Relies on the inherited configDelegator field and the superclass helpers for reading keys,
 * parsing values and updating the configuration map.
 */
public class AttachmentSecurityConfigurationHelper extends ConfigurationHelper {

    public AttachmentSecurityConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The cast throws ClassCastException if a different ARConfiguration subtype is passed in.
        AttachmentSecurityConfiguration attachConfig = (AttachmentSecurityConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo;
        ConfigKeyWithDefaults configKey;

        serverInfo = ServerInfo.ATTACH_EXT_FILTER;
        // Every setting below repeats the same four steps: read it through its key, store it on
        // attachConfig, update the shared configuration map, then record it in the returned map.
        configKey = serverInfo.getConfigKeyWithDefaults();
        int attachExtFilter = getConfigurationIntValue(configKey);
        attachConfig.setAttachmentExtFilter(attachExtFilter);
        // The configuration map gets the int itself while the returned map gets its text, so a
        // filter of 2 becomes ValueImpl(2) here and ValueImpl("2") below.
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachExtFilter));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(attachExtFilter)));

        serverInfo = ServerInfo.ATTACH_EXT_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String attachExtList = getConfigurationStringValue(configKey);
        attachConfig.setAttachmentExtList(attachExtList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachExtList));
        serverInfoList.put(serverInfo, new ValueImpl(attachExtList));

        serverInfo = ServerInfo.ATTACH_EXCEPTION_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String attachExceptionList = getConfigurationStringValue(configKey);
        attachConfig.setAttachmentExceptionList(attachExceptionList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachExceptionList));
        serverInfoList.put(serverInfo, new ValueImpl(attachExceptionList));

        serverInfo = ServerInfo.ATTACH_SYSTEM_EXCEPTION_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String attachSystemExceptionList = getConfigurationStringValue(configKey);
        attachConfig.setAttachmentSystemExceptionList(attachSystemExceptionList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachSystemExceptionList));
        serverInfoList.put(serverInfo, new ValueImpl(attachSystemExceptionList));

        serverInfo = ServerInfo.ATTACH_DISPLAY_FILTER;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int attachDisplayFilter = getConfigurationIntValue(configKey);
        attachConfig.setDisplayFilter(attachDisplayFilter);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachDisplayFilter));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(attachDisplayFilter)));

        serverInfo = ServerInfo.ATTACH_DISPLAY_LIST;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String attachDisplayList = getConfigurationStringValue(configKey);
        attachConfig.setDisplayExtList(attachDisplayList);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachDisplayList));
        serverInfoList.put(serverInfo, new ValueImpl(attachDisplayList));

        serverInfo = ServerInfo.ATTACH_VALIDATION_PLUGIN_NAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String attachValidationPlugin = getConfigurationStringValue(configKey);
        attachConfig.setAttachValidationPluginName(attachValidationPlugin);
        updateConfigurationMapItem(serverInfo, new ValueImpl(attachValidationPlugin));
        serverInfoList.put(serverInfo, new ValueImpl(attachValidationPlugin));

        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // A new object is built rather than the cached one, so only the field matching serverInfo
        // is set from the incoming value.
        AttachmentSecurityConfiguration attachConfiguration = new AttachmentSecurityConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // No case in this switch changes the flag, so every result reports that no restart is
        // needed.
        boolean serverRestartRequired = false;

        switch (serverInfo) {
            case ATTACH_DISPLAY_FILTER:
                // getServerInfoInt parses the value for this setting; an ARException from it
                // leaves the method before anything is recorded.
                int dispFilter = getServerInfoInt(serverInfo, value);
                attachConfiguration.setDisplayFilter(dispFilter);
                // For an int, String.valueOf gives its decimal text, e.g. 3 becomes "3".
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dispFilter)));
                break;

            case ATTACH_DISPLAY_LIST:
                String dispList = getServerInfoChar(serverInfo, value);
                attachConfiguration.setDisplayExtList(dispList);
                // This resolves to String.valueOf(Object), so a null list is recorded as the
                // four-character text "null" while the configuration object holds null.
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(dispList)));
                break;

            case ATTACH_EXCEPTION_LIST:
                String excptList = getServerInfoChar(serverInfo, value);
                attachConfiguration.setAttachmentExceptionList(excptList);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(excptList)));
                break;

            case ATTACH_EXT_FILTER:
                int extFilter = getServerInfoInt(serverInfo, value);
                attachConfiguration.setAttachmentExtFilter(extFilter);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(extFilter)));
                break;

            case ATTACH_EXT_LIST:
                String extList = getServerInfoChar(serverInfo, value);
                attachConfiguration.setAttachmentExtList(extList);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(extList)));
                break;

            case ATTACH_SYSTEM_EXCEPTION_LIST:
                // excptList was declared in the ATTACH_EXCEPTION_LIST case; the whole switch body
                // shares one scope, so it is only reassigned here.
                excptList = getServerInfoChar(serverInfo, value);
                attachConfiguration.setAttachmentSystemExceptionList(excptList);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(excptList)));
                break;

            case ATTACH_VALIDATION_PLUGIN_NAME:
                String validationPLugin = getServerInfoChar(serverInfo, value);
                attachConfiguration.setAttachValidationPluginName(validationPLugin);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(validationPLugin)));
                break;

            // An unrecognized ServerInfo falls through with an empty change map, which makes
            // prepareStoreConfiguration report nothing to persist.
            default:
        }
        // The configuration object and change map travel together, so prepareStoreConfiguration
        // can read the changed keys and fetch their values from the object.
        return createConfigurationInfo(attachConfiguration, changedConfiguration, serverRestartRequired);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) throws ARException {
        // Persistence is needed exactly when the change map holds at least one key; an empty map
        // returns false and the loop below does nothing.
        boolean needToPersistChanges = false;
        AttachmentSecurityConfiguration destConfig = (AttachmentSecurityConfiguration) cachedConfig;
        AttachmentSecurityConfiguration srcConfig = (AttachmentSecurityConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        if (!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // The cast assumes every key is a ServerInfo constant, which holds for maps built by
            // convert.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case ATTACH_DISPLAY_FILTER:
                    // Each case reads from the converted object, never from the change map, so the
                    // typed value (an int here) is applied rather than its text.
                    int dispFilter = srcConfig.getDisplayFilter();
                    destConfig.setDisplayFilter(dispFilter);
                    // The cached object, the configuration map and the delegator property are
                    // updated in that order; if setProperty throws, the first two already hold the
                    // new value.
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dispFilter));
                    // The property is stored under the setting's key with the int value, while the
                    // list cases pass a String.
                    configDelegator.setProperty(serverInfo.getKey(), dispFilter);
                    break;

                case ATTACH_DISPLAY_LIST:
                    String dispList = srcConfig.getDisplayExtList();
                    destConfig.setDisplayExtList(dispList);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(dispList));
                    configDelegator.setProperty(serverInfo.getKey(), dispList);
                    break;

                case ATTACH_EXCEPTION_LIST:
                    String excpList = srcConfig.getAttachmentExceptionList();
                    destConfig.setAttachmentExceptionList(excpList);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(excpList));
                    configDelegator.setProperty(serverInfo.getKey(), excpList);
                    break;

                case ATTACH_EXT_FILTER:
                    int extFilter = srcConfig.getAttachmentExtFilter();
                    destConfig.setAttachmentExtFilter(extFilter);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(extFilter));
                    configDelegator.setProperty(serverInfo.getKey(), extFilter);
                    break;

                case ATTACH_EXT_LIST:
                    String extList = srcConfig.getAttachmentExtList();
                    destConfig.setAttachmentExtList(extList);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(extList));
                    configDelegator.setProperty(serverInfo.getKey(), extList);
                    break;

                case ATTACH_SYSTEM_EXCEPTION_LIST:
                    // excpList was declared in the ATTACH_EXCEPTION_LIST case above and is
                    // reassigned in this shared switch scope.
                    excpList = srcConfig.getAttachmentSystemExceptionList();
                    destConfig.setAttachmentSystemExceptionList(excpList);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(excpList));
                    configDelegator.setProperty(serverInfo.getKey(), excpList);
                    break;

                case ATTACH_VALIDATION_PLUGIN_NAME:
                    String validationPlugin = srcConfig.getAttachValidationPluginName();
                    destConfig.setAttachValidationPluginName(validationPlugin);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(validationPlugin));
                    // For the plugin name, as for the other strings, a null taken from the
                    // converted object is passed on as is to the cached object, the map and the
                    // delegator.
                    configDelegator.setProperty(serverInfo.getKey(), validationPlugin);
                    break;

                // Keys outside the seven handled settings are skipped, yet they still made
                // needToPersistChanges true above.
                default:
            }
        }

        // True whenever the change map had any key, even if every key fell to the default case.
        return needToPersistChanges;
    }
}
