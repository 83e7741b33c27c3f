/*
 * Loads, validates and applies the alert settings of the server configuration. initConfiguration
 * reads every alert key into a shared AlertConfiguration and reports the four user-visible
 * settings as strings. convert turns one incoming ServerInfo change into a fresh
 * AlertConfiguration plus a change map. prepareStoreConfiguration then copies those changed fields
 * into the cached configuration and pushes them to the delegator. Across all three methods, the
 * send timeout is kept in seconds in maps and properties but in milliseconds on
 * AlertConfiguration.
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
import com.zaldetra.arsys.server.domain.configuration.data.AlertConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertConfigurationHelper extends ConfigurationHelper
{
    public AlertConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator)
    {
        super(configRepository, configBundleService, configDelegator);
    }

    /**
     * The caller must pass an AlertConfiguration, or the cast throws ClassCastException. Each of
     * the first four settings is written three ways: onto the config object, into the inherited
     * configuration map as a typed value, and into the returned map as a string. The last three
     * keys only reach the config object and are not reported to the caller.
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException
    {
        ServerInfoMap serverInfoList = new ServerInfoMap();
        AlertConfiguration alertConfig = (AlertConfiguration)configuration;

        //Alert Configurations
        ServerInfo serverInfo = ServerInfo.DISABLE_ALERTS;
        ServerConfigKey configKey = serverInfo.getKey();
        boolean disableAlerts = getConfigurationBooleanValue(configKey);
        alertConfig.setDisableAlerts(disableAlerts);
        updateConfigurationMapItem(serverInfo, new ValueImpl( disableAlerts));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(disableAlerts)));

        serverInfo = ServerInfo.CHECK_ALERT_USERS;
        configKey = ServerInfo.CHECK_ALERT_USERS.getKey();
        boolean checkAlertUsers = getConfigurationBooleanValue(configKey);
        alertConfig.setCheckAlertUsers(checkAlertUsers);
        updateConfigurationMapItem(serverInfo, new ValueImpl(checkAlertUsers));
        serverInfoList.put(serverInfo, new ValueImpl(Boolean.toString(checkAlertUsers)));

        serverInfo = ServerInfo.ALERT_OUTBOUND_PORT;
        configKey = ServerInfo.ALERT_OUTBOUND_PORT.getKey();
        int alertOutboundPort = getConfigurationIntValue(configKey);
        alertConfig.setAlertOutboundPort(alertOutboundPort);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alertOutboundPort));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(alertOutboundPort)));

        // The setting is read in seconds and stored in milliseconds, so 30 becomes 30000. The
        // 1000L literal makes the multiplication long, so large second counts cannot overflow int.
        serverInfo = ServerInfo.ALERT_SEND_TIMEOUT;
        configKey = ServerInfo.ALERT_SEND_TIMEOUT.getKey();
        int alertSendTimeout = getConfigurationIntValue(configKey);
        alertConfig.setTransferTimeoutMs(alertSendTimeout * 1000L);
        updateConfigurationMapItem(serverInfo, new ValueImpl(alertSendTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(alertSendTimeout)));

        configKey = ServerConfigKey.AlertConnectRetries;
        int alertMaxConnectRetries = getConfigurationIntValue(configKey);
        alertConfig.setMaxAlertConnectRetries(alertMaxConnectRetries);

        configKey = ServerConfigKey.AlertIgnoreActualClientIP;
        boolean ignoreActualClientIP = getConfigurationBooleanValue(configKey);
        alertConfig.setIgnoreActualClientIP(ignoreActualClientIP);

        // Each list entry is expected to be "from to" separated by one space, and parseIpMap turns
        // the list into a lookup map.
        configKey = ServerConfigKey.AlertIPAddressMappings;
        List<String> ipAddressList = getConfigurationListValue(configKey);
        Map<String, String> ipAddressMap = parseIpMap(ipAddressList);
        alertConfig.setAlertIPAddrMap(ipAddressMap);

        return serverInfoList;
    }

    private Map<String, String> parseIpMap(List<String> ipAddressList)
    {
        Map<String, String> result = new HashMap<String, String>();
        for (String line : ipAddressList) {
            String[] split = line.split(" ");
            if (split.length == 2) {
                String mapFrom = split[0];
                String mapTo = split[1];
                // add if both valid as an InetAddresses
                try {
                    // getByName parses literal addresses directly but may perform a name lookup
                    // for host names. Either side failing to resolve drops the whole entry without
                    // an error.
                    InetAddress.getByName(mapFrom);
                    InetAddress.getByName(mapTo);
                    result.put(mapFrom, mapTo);
                } catch (UnknownHostException | SecurityException e) {
                    // just ignore
                }
            }
        }
        return result;
    }

    /**
     * Only the single setting named by serverInfo is filled in. The returned AlertConfiguration is
     * new, so every other field keeps its default and should be read only through the change map.
     * Any ServerInfo not listed falls to default and yields an empty change map.
     */
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value currentValue) throws ARException
    {
        ConfigurationInfo configurationInfo;

        AlertConfiguration alertConfiguration = new AlertConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();

        boolean needServerRestart = false;
        switch (serverInfo)
        {
            case DISABLE_ALERTS:
                boolean disableAlerts = getServerInfoBoolean(serverInfo,currentValue);
                alertConfiguration.setDisableAlerts(disableAlerts);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(disableAlerts)));
                // Only a change to the disable flag marks the result as needing a server restart.
                needServerRestart = true;
                break;
            case CHECK_ALERT_USERS:
                boolean checkAlertUsers = getServerInfoBoolean(serverInfo,currentValue);
                alertConfiguration.setCheckAlertUsers(checkAlertUsers);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(checkAlertUsers)));
                break;
            case ALERT_SEND_TIMEOUT:
                int alertSendTimeout = getServerInfoInt(serverInfo,currentValue);
                // The parsed seconds pass through validateServerInfoInt with bounds 1 and 300
                // before being converted to milliseconds. The change map stores the validated
                // seconds, not milliseconds.
                alertSendTimeout = validateServerInfoInt(serverInfo, alertSendTimeout, 1, 300, 0);
                alertConfiguration.setTransferTimeoutMs(alertSendTimeout * 1000L);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(alertSendTimeout)));
                break;
            case ALERT_OUTBOUND_PORT:
                int alertOutboundPort = getServerInfoInt(serverInfo,currentValue);
                alertConfiguration.setAlertOutboundPort(alertOutboundPort);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(alertOutboundPort)));
                break;
            default:
                break;
        }

        configurationInfo = createConfigurationInfo( alertConfiguration, changedConfiguration, needServerRestart);
        return  configurationInfo;
    }

    /**
     * Every key in the change map must be a ServerInfo, because of the cast below. Fields are
     * copied from the converted source config into the cached one, mirrored into the configuration
     * map and sent to the delegator as properties. The method returns true if at least one
     * recognised alert key was applied, and false when the map is empty or holds only other keys.
     */
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig)
    {
        boolean needToPersistChanges = false;
        AlertConfiguration destConfig = (AlertConfiguration)cachedConfig;
        AlertConfiguration srcConfig = (AlertConfiguration)configurationInfo.getConfiguration();

        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

        for (ServerInfoTag serverInfoTag : changedConfiguration)
        {
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo)
            {
                case DISABLE_ALERTS:
                    boolean disableAlerts = srcConfig.isDisableAlerts();
                    destConfig.setDisableAlerts(disableAlerts);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(disableAlerts));
                    configDelegator.setProperty(serverInfo.getKey(), disableAlerts);
                    needToPersistChanges = true;
                    break;
                case CHECK_ALERT_USERS:
                    boolean checkAlertUsers = srcConfig.isCheckAlertUsers();
                    destConfig.setCheckAlertUsers(checkAlertUsers);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(checkAlertUsers));
                    configDelegator.setProperty(serverInfo.getKey(), checkAlertUsers);
                    needToPersistChanges = true;
                    break;
                case ALERT_SEND_TIMEOUT:
                    long transferTimeoutMs = srcConfig.getTransferTimeoutMs();
                    // The cast binds before the division, so the long milliseconds value is
                    // narrowed to int first and then divided, turning 30000 ms back into 30
                    // seconds. The cached config keeps the milliseconds value, while the map and
                    // property receive seconds.
                    int alertTransferTimeout = (int)transferTimeoutMs / 1000;
                    destConfig.setTransferTimeoutMs(transferTimeoutMs);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(alertTransferTimeout));
                    configDelegator.setProperty(serverInfo.getKey(), alertTransferTimeout);
                    needToPersistChanges = true;
                    break;
                case ALERT_OUTBOUND_PORT:
                    int alertOutboundPort = srcConfig.getAlertOutboundPort();
                    destConfig.setAlertOutboundPort(alertOutboundPort);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(alertOutboundPort));
                    configDelegator.setProperty(serverInfo.getKey(), alertOutboundPort);
                    needToPersistChanges = true;
                    break;
                default:
                    break;
            }
        }

        return needToPersistChanges;
    }
}
