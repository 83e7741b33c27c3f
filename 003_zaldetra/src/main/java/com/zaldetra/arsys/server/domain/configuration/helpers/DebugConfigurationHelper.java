/*
 * Handles the debug group id setting in three steps. initConfiguration reads the stored integer,
 * puts it on the given DebugConfiguration and the inherited configuration map, and returns it as a
 * string. convert turns an incoming value into a new DebugConfiguration plus a map of the keys it
 * changed. prepareStoreConfiguration then copies those changed values into the cached
 * configuration and hands them to the delegator. Only DEBUG_GROUPID is acted on, and every other
 * key is passed over.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.DebugConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class DebugConfigurationHelper extends ConfigurationHelper{

    public DebugConfigurationHelper(ConfigurationRepository configRepository,
            Configuration configBundleService, 
            ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The cast assumes the caller passes a DebugConfiguration, and any other ARConfiguration
        // subtype throws ClassCastException here.
        DebugConfiguration debugConfig = (DebugConfiguration)configuration;

        ServerInfoMap serverInfoList = new ServerInfoMap();
        ServerInfo serverInfo = ServerInfo.DEBUG_GROUPID;
        ServerConfigKey configKey = serverInfo.getKey();
        int debugGroupId = getConfigurationIntValue(configKey);
        debugConfig.setDebugGroupId(debugGroupId);
        // The configuration map item keeps the integer while the returned map gets its string
        // form, so 5 is stored as 5 and reported as "5".
        updateConfigurationMapItem(serverInfo, new ValueImpl(debugGroupId));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(debugGroupId)));

        return serverInfoList;
    }
    
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        DebugConfiguration debugConfiguration = new DebugConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Never set to true in this method, so debug changes never ask for a server restart.
        boolean needServerRestart = false;
        switch(serverInfo){

            case DEBUG_GROUPID:
                int debugGroupId = getServerInfoInt(serverInfo, value);
                debugConfiguration.setDebugGroupId(debugGroupId);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(debugGroupId)));
                break;

            // An unhandled key leaves the change map empty, so prepareStoreConfiguration later
            // returns false and nothing is persisted.
            default:
                break;
        }
        return createConfigurationInfo(debugConfiguration, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo,
            ARConfiguration cachedConfig) {
        boolean needToPersistChanges = false;
        DebugConfiguration destConfig = (DebugConfiguration)cachedConfig;
        DebugConfiguration srcConfig = (DebugConfiguration)configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        
        // Persistence is requested if any key is present, even one the switch below ignores.
        if (!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }
        
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Each tag is cast to ServerInfo, so a tag of another type would throw
            // ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case DEBUG_GROUPID:
                    int debugGroupId = srcConfig.getDebugGroupId();
                    destConfig.setDebugGroupId(debugGroupId);

                    updateConfigurationMapItem(serverInfo, new ValueImpl(debugGroupId));
                    
                    // The value goes to the delegator last, after the cached object and the
                    // configuration map, so all three hold the same id.
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(debugGroupId));

                    break;

                default:
                    break;
            }
        }
        return needToPersistChanges;
    }

}
