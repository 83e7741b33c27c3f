/*
 * Loads, validates and applies two approval-server settings, the definition-check value and the
 * RPC socket. initConfiguration reads each setting through its key with defaults, sets it on the
 * given ApprovalServerConfiguration and updates the shared configuration map. convert validates
 * one incoming value into a new configuration object and a map of the changed entries, both
 * wrapped by createConfigurationInfo. prepareStoreConfiguration then copies only those changed
 * entries onto the cached configuration, the configuration map and the delegator's properties.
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
import com.zaldetra.arsys.server.domain.configuration.data.ApprovalServerConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

/**
 * Approval server configuration helper
 */
public class ApprovalServerConfigurationHelper extends ConfigurationHelper
{
    public ApprovalServerConfigurationHelper(ConfigurationRepository configRepository,
            Configuration configBundleService, ARConfigDelegator configDelegator)
    {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
    {
        // prepare configuration accessor
        ApprovalServerConfiguration appConfig = (ApprovalServerConfiguration) configuration;

        // populate config map using one common object
        ServerInfoMap serverInfoList = new ServerInfoMap();
        // One key variable is reused for each setting read below.
        ConfigKeyWithDefaults configKey;

        // AP_DEFN_CHECK
        ServerInfo serverInfo = ServerInfo.AP_DEFN_CHECK;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int apDefnCheck = getConfigurationIntValue(configKey);
        appConfig.setApDefnCheck(apDefnCheck);
        // The configuration map receives the int value, while the returned map below receives its
        // string form.
        updateConfigurationMapItem(serverInfo, new ValueImpl(apDefnCheck));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(apDefnCheck)));

        // AP_RPC_SOCKET
        serverInfo = ServerInfo.AP_RPC_SOCKET;
        configKey = serverInfo.getConfigKeyWithDefaults();
        int apRPCSocket = getConfigurationIntValue(configKey);
        appConfig.setApRPCSocket(apRPCSocket);
        updateConfigurationMapItem(serverInfo, new ValueImpl(apRPCSocket));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(apRPCSocket)));

        // Every value in the returned map is a string, for example "0" for an AP_DEFN_CHECK of 0.
        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value)
            throws ARException
    {
        // A fresh object is built, so only the field for the converted setting is set. Callers
        // must read only the keys listed in changedConfiguration.
        ApprovalServerConfiguration appConfig = new ApprovalServerConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Nothing in this method sets this to true, so neither setting asks for a server restart.
        boolean needServerRestart = false;

        switch (serverInfo) {

        case AP_RPC_SOCKET:
        {
            int apRPCSocket = getServerInfoInt(serverInfo, value);
            // The port limit 258 is passed as-is to the shared RPC-port validation.
            validateServerInfoRpcPort(serverInfo, apRPCSocket, 258);
            appConfig.setApRPCSocket(apRPCSocket);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(apRPCSocket)));
            break;
        }

        case AP_DEFN_CHECK:
        {
            int apDefnCheck = getServerInfoInt(serverInfo, value);
            // The value returned by validation replaces the parsed one, with bounds 0 and 3600 and
            // 0 as the final argument.
            apDefnCheck = validateServerInfoInt(serverInfo, apDefnCheck, 0, 3600, 0);
            appConfig.setApDefnCheck(apDefnCheck);
            changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(apDefnCheck)));
            break;
        }

        // Any other ServerInfo leaves the change map empty, so prepareStoreConfiguration later
        // returns false for it.
        default:
            break;
        }

        return createConfigurationInfo(appConfig, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo,
            ARConfiguration cachedConfig)
    {
        boolean needToPersistChanges = false;
        ApprovalServerConfiguration destConfig = (ApprovalServerConfiguration) cachedConfig;
        ApprovalServerConfiguration srcConfig = (ApprovalServerConfiguration) configurationInfo
                .getConfiguration();

        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

        // Any key in the change map makes this return true, including keys that the switch below
        // ignores.
        if (!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }

        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // The cast assumes that every tag is a ServerInfo; any other tag type throws
            // ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {

            case AP_RPC_SOCKET:
            {
                // The value is read from the typed object built by convert rather than from the
                // change map, which holds strings.
                int value = srcConfig.getApRPCSocket();
                destConfig.setApRPCSocket(value);
                updateConfigurationMapItem(serverInfo, new ValueImpl(value));
                // Each change is applied in three places: the cached object, the configuration map
                // and the delegator property named by the key.
                configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(value));
                break;
            }

            case AP_DEFN_CHECK:
            {
                int value = srcConfig.getApDefnCheck();
                destConfig.setApDefnCheck(value);
                updateConfigurationMapItem(serverInfo, new ValueImpl(value));
                configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(value));
                break;
            }

            default:
                break;
            }
        }

        return needToPersistChanges;
    }
}
