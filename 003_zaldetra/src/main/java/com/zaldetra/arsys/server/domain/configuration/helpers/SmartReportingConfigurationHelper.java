/*
 * Loads, converts and applies four smart reporting settings (server URL, user name, password and
 * customer name) on top of the inherited ConfigurationHelper plumbing. initConfiguration reads
 * each setting through its key with defaults, stores it on the given configuration object and
 * through updateConfigurationMapItem, and returns the same values in a new map. convert turns one
 * incoming value into a new configuration holding only that field, plus a change map with that one
 * entry. prepareStoreConfiguration then copies the changed fields from that result into the cached
 * configuration, the configuration map and the delegator's properties.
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
import com.zaldetra.arsys.server.domain.configuration.data.SmartReportingConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Iterator;
import java.util.Set;

public class SmartReportingConfigurationHelper extends ConfigurationHelper {

    public SmartReportingConfigurationHelper(ConfigurationRepository configRepository,
                                             Configuration configBundleService,
                                             ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The caller must pass a SmartReportingConfiguration; any other ARConfiguration subtype
        // makes this cast throw ClassCastException.
        SmartReportingConfiguration smartReportingConfiguration = (SmartReportingConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        
        // Each of the four blocks follows the same steps: read the value by its key with defaults,
        // set it on the object, update the configuration map, then add it to the returned map.
        ServerInfo serverInfo = ServerInfo.AR_SMART_REPORTING_SERVER_URL;
        ConfigKeyWithDefaults configKey = serverInfo.getConfigKeyWithDefaults();
        String smartReportingServerUrl = getConfigurationStringValue(configKey);
        smartReportingConfiguration.setSmartReportingServerUrl(smartReportingServerUrl);
        updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingServerUrl));
        serverInfoList.put(serverInfo, new ValueImpl(smartReportingServerUrl));

        serverInfo = ServerInfo.AR_SMART_REPORTING_USER_NAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String smartReportingUserName = getConfigurationStringValue(configKey);
        smartReportingConfiguration.setSmartReportingUserName(smartReportingUserName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingUserName));
        serverInfoList.put(serverInfo, new ValueImpl(smartReportingUserName));

        serverInfo = ServerInfo.AR_SMART_REPORTING_PASSWORD;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String smartReportingPassword = getConfigurationStringValue(configKey);
        smartReportingConfiguration.setSmartReportingPassword(smartReportingPassword);
        updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingPassword));
        serverInfoList.put(serverInfo, new ValueImpl(smartReportingPassword));

        serverInfo = ServerInfo.AR_SMART_REPORTING_CUSTOMER_NAME;
        configKey = serverInfo.getConfigKeyWithDefaults();
        String smartReportingCustomerName = getConfigurationStringValue(configKey);
        smartReportingConfiguration.setSmartReportingCustomerName(smartReportingCustomerName);
        updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingCustomerName));
        serverInfoList.put(serverInfo, new ValueImpl(smartReportingCustomerName));

        // The returned map holds one entry for each of the four settings, keyed by its ServerInfo
        // constant.
        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo,  Value value) throws ARException {
        // Only the field matching serverInfo is set on this new object; the other fields stay as
        // the constructor leaves them.
        SmartReportingConfiguration smartReportingConfiguration = new SmartReportingConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Nothing in this method sets the flag, so createConfigurationInfo always receives false
        // and these settings never ask for a restart.
        boolean needServerRestart = false;
        
        switch (serverInfo) {
            case AR_SMART_REPORTING_SERVER_URL: 
                // The inherited getServerInfoChar reads the incoming Value as a character setting
                // for this key.
                String smartReportingServerUrl = getServerInfoChar(serverInfo, value);
                smartReportingConfiguration.setSmartReportingServerUrl(smartReportingServerUrl);
                changedConfiguration.put(serverInfo, new ValueImpl(smartReportingServerUrl));
            break;
            
            case AR_SMART_REPORTING_USER_NAME: 
                String smartReportingUserName = getServerInfoChar(serverInfo, value);
                smartReportingConfiguration.setSmartReportingUserName(smartReportingUserName);
                changedConfiguration.put(serverInfo, new ValueImpl(smartReportingUserName));
            break;
            
            case AR_SMART_REPORTING_PASSWORD: 
                String smartReportingPassword = getServerInfoChar(serverInfo, value);
                smartReportingConfiguration.setSmartReportingPassword(smartReportingPassword);
                changedConfiguration.put(serverInfo, new ValueImpl(smartReportingPassword));
            break;
            
            case AR_SMART_REPORTING_CUSTOMER_NAME: 
                String smartReportingCustomerName = getServerInfoChar(serverInfo, value);
                smartReportingConfiguration.setSmartReportingCustomerName(smartReportingCustomerName);
                changedConfiguration.put(serverInfo, new ValueImpl(smartReportingCustomerName));
            break;
            
            // For any other ServerInfo the change map stays empty, so a later
            // prepareStoreConfiguration with this result returns false and copies nothing.
            default:
                // nothing to process
            break;
        }
        
        return createConfigurationInfo(smartReportingConfiguration, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) throws ARException {
        // Becomes true when the change map has at least one key, even if no key matches the four
        // cases below; for example, a map holding only an unrelated key returns true but changes
        // no field.
        boolean needToPersistChanges = false;
        SmartReportingConfiguration destConfig = (SmartReportingConfiguration) cachedConfig;
        // This is normally the object built by convert, where only the changed field was set;
        // reading fields only for keys in the change map keeps its unset fields from overwriting
        // the cache.
        SmartReportingConfiguration srcConfig = (SmartReportingConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        if (changedConfiguration.isEmpty() == false) {
            needToPersistChanges = true;
        }
        Iterator iterator = changedConfiguration.iterator();
        while (iterator.hasNext()) {
            ServerInfoTag serverInfoTag = (ServerInfoTag) iterator.next();
            // Assumes every tag in the change map is a ServerInfo; any other ServerInfoTag
            // implementation would make this cast throw ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                // Each case updates three places in the same order: the cached configuration, the
                // configuration map, and the delegator property stored under serverInfo.getKey().
                case AR_SMART_REPORTING_SERVER_URL:
                    String smartReportingServerUrl = srcConfig.getSmartReportingServerUrl();
                    destConfig.setSmartReportingServerUrl(smartReportingServerUrl); 
                    updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingServerUrl));
                    configDelegator.setProperty(serverInfo.getKey(), smartReportingServerUrl);
                    break;
                case AR_SMART_REPORTING_USER_NAME:
                    String smartReportingUserName = srcConfig.getSmartReportingUserName();
                    destConfig.setSmartReportingUserName(smartReportingUserName); 
                    updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingUserName));
                    configDelegator.setProperty(serverInfo.getKey(), smartReportingUserName);
                    break;
                case AR_SMART_REPORTING_PASSWORD:
                    String smartReportingPassword = srcConfig.getSmartReportingPassword();
                    destConfig.setSmartReportingPassword(smartReportingPassword); 
                    updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingPassword));
                    configDelegator.setProperty(serverInfo.getKey(), smartReportingPassword);
                    break;
                case AR_SMART_REPORTING_CUSTOMER_NAME:
                    String smartReportingCustomerName = srcConfig.getSmartReportingCustomerName();
                    destConfig.setSmartReportingCustomerName(smartReportingCustomerName); 
                    updateConfigurationMapItem(serverInfo, new ValueImpl(smartReportingCustomerName));
                    configDelegator.setProperty(serverInfo.getKey(), smartReportingCustomerName);
                    break;
                default:
                    break;
            }
        }
        // Reports whether the caller should persist changes; the in-memory updates above have
        // already been made either way.
        return needToPersistChanges;
    }
}
