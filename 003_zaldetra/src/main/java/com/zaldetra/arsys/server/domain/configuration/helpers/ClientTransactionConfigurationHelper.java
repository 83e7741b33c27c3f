/*
 * Maps two client-managed transaction settings, the maximum number of transactions and their
 * timeout, between stored configuration and a ClientTransactionConfiguration object.
 * initConfiguration reads both integers, writes them into the given object, records them in the
 * inherited configuration map and returns them as string values. convert validates one incoming
 * setting into a fresh object plus a one-entry change map. prepareStoreConfiguration then uses
 * that change map to decide which fields to copy into the cached configuration and push to the
 * delegator.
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
import com.zaldetra.arsys.server.domain.configuration.data.ClientTransactionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Iterator;
import java.util.Set;

/**
 * A helper class to reverse-map between configuration and data.
 *
 */
public class ClientTransactionConfigurationHelper extends ConfigurationHelper {

    public ClientTransactionConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper#initConfiguration(com.zaldetra.arsys.server.domain.configuration.ARConfiguration)
     */
    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration)
            throws ARException {
        // The cast throws ClassCastException unless the caller passes a
        // ClientTransactionConfiguration.
        ClientTransactionConfiguration clientTransactionConfiguration = (ClientTransactionConfiguration) configuration;

        ConfigKeyWithDefaults configKey;
        int intfValue;

        // Since we return ServerInfoMap that contains key value pairs load
        // whole configuration at once

        // MAX_CLIENT_MANAGED_TRANSACTIONS
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // Each setting goes through the same four steps: read the integer, set it on the object,
        // put the int value into the inherited configuration map, and put its string form into the
        // returned map.
        ServerInfo serverInfo = ServerInfo.MAX_CLIENT_MANAGED_TRANSACTIONS;
        configKey = serverInfo.getConfigKeyWithDefaults();
        // Unlike convert, no range check is applied here, so whatever integer the configuration
        // yields is used as is.
        intfValue = getConfigurationIntValue(configKey);
        clientTransactionConfiguration.setMaxClientManagedTransactions(intfValue);

        //overwritten configuration map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intfValue));

        //returned configuration map
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intfValue)));

        // CLIENT_MANAGED_TRANSACTION_TIMEOUT
        serverInfo = ServerInfo.CLIENT_MANAGED_TRANSACTION_TIMEOUT;
        configKey = serverInfo.getConfigKeyWithDefaults();
        intfValue = getConfigurationIntValue(configKey);
        clientTransactionConfiguration.setClientManagedTransactionTimeout(intfValue);

        //overwritten configuration map
        updateConfigurationMapItem(serverInfo, new ValueImpl(intfValue));

        //returned configuration map
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(intfValue)));

        // The returned map holds exactly these two entries, with values as strings such as "30"
        // rather than ints.
        return serverInfoList;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper#convert(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.constants.ServerInfo, com.zaldetra.arsys.domain.value.Value)
     */
    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // Only the field matching serverInfo is set; the other stays as the constructor left it,
        // and prepareStoreConfiguration ignores it because it is absent from the change map.
        ClientTransactionConfiguration clientTransactionConfiguration = new ClientTransactionConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();

        // Never set to true here, so no change to these settings requests a server restart.
        boolean needServerRestart = false;

        //set changed value
        int intfValue;

        //MAX_CLIENT_MANAGED_TRANSACTIONS
        switch (serverInfo) {
            case MAX_CLIENT_MANAGED_TRANSACTIONS:
                intfValue = getServerInfoInt(serverInfo, value);
                // The value is checked against bounds 0 and 100, so zero is an accepted maximum
                // and a request of 150 falls outside the range before anything is stored.
                intfValue = validateServerInfoInt(serverInfo, intfValue, 0, 100, 0);
                clientTransactionConfiguration.setMaxClientManagedTransactions(intfValue);

                //changed configuration map
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(intfValue)));
                break;

            //CLIENT_MANAGED_TRANSACTION_TIMEOUT
            case CLIENT_MANAGED_TRANSACTION_TIMEOUT:
                intfValue = getServerInfoInt(serverInfo, value);
                // The timeout bounds are 1 and 600, so unlike the maximum, zero lies outside the
                // allowed range.
                intfValue = validateServerInfoInt(serverInfo, intfValue, 1, 600, 0);
                clientTransactionConfiguration.setClientManagedTransactionTimeout(intfValue);

                //changed configuration map
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(intfValue)));
                break;
              // Any other ServerInfo leaves the change map empty, which makes
              // prepareStoreConfiguration report nothing to persist.
              default:
                break;
        }

        //build result
        return createConfigurationInfo(clientTransactionConfiguration, changedConfiguration, needServerRestart);
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper#prepareStoreConfiguration(com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo, com.zaldetra.arsys.server.domain.configuration.ARConfiguration)
     */
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
        // The result only says whether the change map had keys, not whether a recognised setting
        // was actually copied.
        boolean needToPersistChanges = false;
        //read values from object
        ClientTransactionConfiguration destConfig = (ClientTransactionConfiguration) cachedConfig;
        ClientTransactionConfiguration srcConfig = (ClientTransactionConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        //loop through all changed properties
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        if (!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }
        Iterator<ServerInfoTag> iterator = changedConfiguration.iterator();
        while (iterator.hasNext()) {
            ServerInfoTag serverInfoTag = iterator.next();
            // The cast assumes every changed key is a ServerInfo; any other ServerInfoTag
            // implementation would throw ClassCastException.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch (serverInfo) {
                case MAX_CLIENT_MANAGED_TRANSACTIONS:
                    // The value is read from the converted object rather than from the change map,
                    // so it relies on convert having set the field it also listed as changed.
                    int maxClientManagedTransactions = srcConfig.getMaxClientManagedTransactions();
                    destConfig.setMaxClientManagedTransactions(maxClientManagedTransactions);
                    //overwritten configuration map
                    updateConfigurationMapItem(serverInfo, new ValueImpl(maxClientManagedTransactions));
                    // Three stores are kept in step: the cached object, the inherited map as a
                    // ValueImpl, and the delegator as a boxed Integer under the setting's key.
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(maxClientManagedTransactions));
                    break;

                case CLIENT_MANAGED_TRANSACTION_TIMEOUT:
                    int clientManagedTransactionTimeout = srcConfig.getClientManagedTransactionTimeout();
                    destConfig.setClientManagedTransactionTimeout(clientManagedTransactionTimeout);
                    //overwritten configuration map
                    updateConfigurationMapItem(serverInfo, new ValueImpl(clientManagedTransactionTimeout));
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(clientManagedTransactionTimeout));
                    break;
                // Unrecognised keys are skipped here but have already made the method return true.
                default:
                    break;
            }
        }
        return needToPersistChanges;
    }
}
