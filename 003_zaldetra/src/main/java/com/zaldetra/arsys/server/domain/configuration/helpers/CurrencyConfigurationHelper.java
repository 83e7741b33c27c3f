/*
 * Loads, converts and applies the server's currency settings: the currency interval, the default
 * allowable and functional currency lists, and an expand-qualifier flag. initConfiguration reads
 * each setting from the configuration source into a CurrencyConfiguration and the shared
 * configuration map, and returns the values it reports. convert turns one incoming server-info
 * value into a fresh CurrencyConfiguration plus a change map. prepareStoreConfiguration takes that
 * result and copies only the changed fields into the cached configuration, the map and the
 * delegator, so convert's output must be what it receives.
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
import com.zaldetra.arsys.server.domain.configuration.data.CurrencyConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Set;

public class CurrencyConfigurationHelper extends ConfigurationHelper {
    public CurrencyConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator) {
        super(configRepository, configBundleService, configDelegator);
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The cast throws ClassCastException if any other ARConfiguration subtype is passed in.
        CurrencyConfiguration currencyConfig = (CurrencyConfiguration) configuration;
        ServerInfoMap serverInfoList = new ServerInfoMap();
        int currencyInterval;
        String defaultAllowableCurrencies;
        String defaultFunctionalCurrencies;
        boolean expandCurrencyQualifier;

        ServerInfo serverInfo = ServerInfo.CURRENCY_INTERVAL;
        ServerConfigKey configKey = serverInfo.getKey();
        currencyInterval = getConfigurationIntValue(configKey);
        currencyConfig.setCurrencyInterval((currencyInterval));

        // The map item gets the interval as an int value, while the returned list gets it as text,
        // so an interval of 30 is reported as "30".
        updateConfigurationMapItem(serverInfo, new ValueImpl(currencyInterval));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(currencyInterval)));

        serverInfo = ServerInfo.DFLT_ALLOW_CURRENCIES;
        configKey = serverInfo.getKey();
        defaultAllowableCurrencies = getConfigurationStringValue(configKey);
        currencyConfig.setDefaultAllowableCurrencies(defaultAllowableCurrencies);

        updateConfigurationMapItem(serverInfo, new ValueImpl(defaultAllowableCurrencies));
        serverInfoList.put(serverInfo, new ValueImpl(defaultAllowableCurrencies));

        serverInfo = ServerInfo.DFLT_FUNC_CURRENCIES;
        configKey = serverInfo.getKey();
        defaultFunctionalCurrencies = getConfigurationStringValue(configKey);
        currencyConfig.setDefaultFunctionalCurrencies(defaultFunctionalCurrencies);

        updateConfigurationMapItem(serverInfo, new ValueImpl(defaultFunctionalCurrencies));
        serverInfoList.put(serverInfo, new ValueImpl(defaultFunctionalCurrencies));

        // This flag has no ServerInfo tag here, so it is set on the configuration only and never
        // enters the configuration map or the returned list.
        configKey = ServerConfigKey.ExpandCurrencyQualifier;
        expandCurrencyQualifier = getConfigurationBooleanValue(configKey);
        currencyConfig.setExpandCurrencyQualifier(expandCurrencyQualifier);

        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        CurrencyConfiguration currencyConfiguration = new CurrencyConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // Never set to true in this method, so none of these currency settings asks for a server
        // restart.
        boolean needServerRestart = false;

        switch(serverInfo) {
            case CURRENCY_INTERVAL:
            {
                int currencyInterval = getServerInfoInt(serverInfo, value);
                // The validated result replaces the parsed value, so the change map records the
                // number that will actually be stored, as text: 15 becomes "15".
                currencyInterval = validateServerInfoInt(serverInfo, currencyInterval, 0, null,0);
                currencyConfiguration.setCurrencyInterval(currencyInterval);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(currencyInterval)));
                break;
            }
            case DFLT_ALLOW_CURRENCIES:
            {
                // Both currency lists are read through getServerInfoChar with the same argument,
                // 255.
                String defaultAllowableCurrencies = getServerInfoChar(serverInfo, value, 255);
                currencyConfiguration.setDefaultAllowableCurrencies(defaultAllowableCurrencies);
                changedConfiguration.put(serverInfo, new ValueImpl(defaultAllowableCurrencies));
                break;
            }
            case DFLT_FUNC_CURRENCIES:
            {
                String defaultFunctionalCurrencies = getServerInfoChar(serverInfo, value, 255);
                currencyConfiguration.setDefaultFunctionalCurrencies(defaultFunctionalCurrencies);
                changedConfiguration.put(serverInfo, new ValueImpl(defaultFunctionalCurrencies));
                break;
            }
            // For any other tag the change map stays empty, so the returned info carries no change
            // and nothing is copied when it is stored.
            default: break;
        }

        // Only the converted field is set on this new configuration and the rest keep their
        // defaults. The store step therefore copies field by field, keyed by the change map, and
        // never copies the whole object.
        return createConfigurationInfo(currencyConfiguration, changedConfiguration, needServerRestart);
    }

    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {

        boolean needToPersistChanges = false;
        // Both casts assume that convert produced the source and that the cache holds a
        // CurrencyConfiguration; any other type throws ClassCastException.
        CurrencyConfiguration destConfig = (CurrencyConfiguration) cachedConfig;
        CurrencyConfiguration srcConfig = (CurrencyConfiguration) configurationInfo.getConfiguration();
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();

        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
        // Persistence is requested whenever any key is present, including keys that the switch
        // below ignores.
        if (!changedConfiguration.isEmpty()) {
            needToPersistChanges = true;
        }

        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Every key is assumed to be a ServerInfo; a key of another ServerInfoTag type fails
            // this cast.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;
            switch(serverInfo) {
                case CURRENCY_INTERVAL:
                {
                    int currencyInterval = srcConfig.getCurrencyInterval();
                    // Each case updates three places in the same order: the cached configuration,
                    // then the configuration map, then the delegator property under the tag's key.
                    destConfig.setCurrencyInterval(currencyInterval);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(currencyInterval));
                    // The interval is handed to the delegator as a boxed Integer, while the two
                    // currency lists are handed over as strings.
                    configDelegator.setProperty(serverInfo.getKey(), Integer.valueOf(currencyInterval));
                    break;
                }
                case DFLT_ALLOW_CURRENCIES:
                {
                    String defaultAllowableCurrencies = srcConfig.getDefaultAllowableCurrencies();
                    destConfig.setDefaultAllowableCurrencies(defaultAllowableCurrencies);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(defaultAllowableCurrencies));
                    configDelegator.setProperty(serverInfo.getKey(), defaultAllowableCurrencies);
                    break;
                }
                case DFLT_FUNC_CURRENCIES:
                {
                    String defaultFunctionalCurrencies = srcConfig.getDefaultFunctionalCurrencies();
                    destConfig.setDefaultFunctionalCurrencies(defaultFunctionalCurrencies);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(defaultFunctionalCurrencies));
                    configDelegator.setProperty(serverInfo.getKey(), defaultFunctionalCurrencies);
                    break;
                }
                // Unrecognised keys are skipped here but have already set needToPersistChanges to
                // true.
                default: break;
            }
        }
        return needToPersistChanges;
    }
}
