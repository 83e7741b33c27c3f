/*
 * Reads, validates and stores the server's license settings: the floating license timeout, the
 * user instance timeout and the license usage recording flag. initConfiguration loads them at
 * startup. convert turns one incoming change into a ConfigurationInfo that holds a fresh
 * LicenseConfiguration with only the changed fields, and prepareStoreConfiguration copies those
 * fields into the cached bean and the config delegator. The user instance timeout follows the
 * float timeout: its default and lower bound are the float timeout times 3600. LicenseConfigKey
 * carries that computed default into the lookup.
 */
package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigKeyWithDefaults;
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
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.Iterator;
import java.util.Set;

/**
 * License helper to modify configuration related to licenses
 */
public class LicenseConfigurationHelper extends ConfigurationHelper {

    /**
     * Used only in initConfiguration, to read the pricing model mask.
     */
    private ControlDAO controlDAO;

    public LicenseConfigurationHelper(ConfigurationRepository configRepository, Configuration configBundleService, ARConfigDelegator configDelegator, ControlDAO controlDAO) {
        super(configRepository, configBundleService, configDelegator);
        this.controlDAO = controlDAO;
    }

    @Override
    public ServerInfoMap initConfiguration(ARConfiguration configuration) throws ARException {
        // The cast expects a LicenseConfiguration; any other ARConfiguration subtype throws
        // ClassCastException.
        LicenseConfiguration config = (LicenseConfiguration) configuration;

        // Collects each license setting with its final value, while updateConfigurationMapItem
        // writes the same value to the shared configuration map.
        ServerInfoMap serverInfoList = new ServerInfoMap();

        // These three settings get fixed values and are not read from stored configuration.
        ServerInfo serverInfo = ServerInfo.MAX_SCHEMAS;
        updateConfigurationMapItem(serverInfo, new ValueImpl(0));
        serverInfoList.put(serverInfo, new ValueImpl(0));

        serverInfo = ServerInfo.MULTI_SERVER;
        updateConfigurationMapItem(serverInfo, new ValueImpl(1));
        serverInfoList.put(serverInfo, new ValueImpl(1));

        serverInfo = ServerInfo.EMBEDDED_SQL;
        updateConfigurationMapItem(serverInfo, new ValueImpl(0));
        serverInfoList.put(serverInfo, new ValueImpl(0));

        serverInfo = ServerInfo.FLOAT_TIMEOUT;
        ServerConfigKey configKey = serverInfo.getKey();

        int licenseTimeout = getConfigurationIntValue(configKey);
        // Stored float timeout, held to a minimum of 1 with no upper bound.
        licenseTimeout = validateServerInfoInt(serverInfo, licenseTimeout, 1, null, 0);
        config.setFloatingLicenseTimeout(licenseTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(licenseTimeout));
        // The returned map gets the value as text, while the configuration map item above gets it
        // as an int.
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(licenseTimeout)));

        serverInfo = ServerInfo.USER_INST_TIMEOUT;
        configKey = serverInfo.getKey();
        //default value is counted by float timeout
        ConfigKeyWithDefaults userInstConfigKeyDefault = new LicenseConfigKey(configKey.getKey(), configKey.getIntDefaultValue(), licenseTimeout * 3600);
        // LicenseConfigKey makes the fallback, used when nothing is stored, the float timeout
        // times 3600; a float timeout of 2 gives 7200.
        int userInstanceTimeout = getConfigurationIntValue(userInstConfigKeyDefault);
        // The same product is the lower bound, so the user instance timeout never ends below the
        // float timeout times 3600.
        userInstanceTimeout = validateServerInfoInt(serverInfo, userInstanceTimeout, licenseTimeout * 3600, null, 0);
        config.setUserInstanceTimeout(userInstanceTimeout);
        updateConfigurationMapItem(serverInfo, new ValueImpl(userInstanceTimeout));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(userInstanceTimeout)));

        serverInfo = ServerInfo.LICENSE_USAGE;
        configKey = serverInfo.getKey();

        int recordingFlag = getConfigurationIntValue(configKey);
        // The recording flag is kept within 0 to 2.
        recordingFlag = validateServerInfoInt(serverInfo, recordingFlag, 0, 2, 0);
        config.setLicenseUsageRecordingFlag(recordingFlag);
        updateConfigurationMapItem(serverInfo, new ValueImpl(recordingFlag));
        serverInfoList.put(serverInfo, new ValueImpl(Integer.toString(recordingFlag)));

        // The pricing model mask comes from the control DAO rather than from configuration, is set
        // only on the bean and is left out of the returned map.
        int licensePricingModel = controlDAO.getPricingModelMask();
        config.setPricingModelMask(licensePricingModel);
        return serverInfoList;
    }

    @Override
    public ConfigurationInfo convert(CallContext context, ServerInfo serverInfo, Value value) throws ARException {
        // A new bean, not the cached one, carries just the fields changed here;
        // prepareStoreConfiguration later copies them across.
        LicenseConfiguration configuration = new LicenseConfiguration();
        ServerInfoMap changedConfiguration = new ServerInfoMap();
        // IN_MEMORY with no restart is the default; only a float timeout change that raises the
        // user instance timeout switches the saving type.
        ConfigurationInfo.ConfigurationSavingType savingType = ConfigurationInfo.ConfigurationSavingType.IN_MEMORY;
        boolean needServerRestart = false;

        // Any ServerInfo outside these three cases leaves the change map empty, so the method
        // returns null.
        switch (serverInfo) {
            case FLOAT_TIMEOUT: {
                int floatTimeout = getServerInfoInt(serverInfo, value);
                // The minimum is 1, with no maximum.
                floatTimeout = validateServerInfoInt(serverInfo, floatTimeout, 1, null, 236);
                configuration.setFloatingLicenseTimeout(floatTimeout);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(floatTimeout)));

                ServerConfigKey configKey = ServerInfo.USER_INST_TIMEOUT.getKey();
                //default value is counted by float timeout
                ConfigKeyWithDefaults userInstConfigKeyDefault = new LicenseConfigKey(configKey.getKey(), configKey.getIntDefaultValue(), floatTimeout * 3600);
                // Reads the current user instance timeout, falling back to the new float timeout
                // times 3600 when none is stored; that fallback never triggers the raise below.
                int userInstTimeout = getConfigurationIntValue(userInstConfigKeyDefault);
                // For non-negative values, integer division makes this true exactly when the
                // stored value is below floatTimeout * 3600. With a float timeout of 3 and a
                // stored 9000, 9000 / 3600 is 2, so the bean gets 10800.
                if (userInstTimeout / 3600 < floatTimeout) {
                    configuration.setUserInstanceTimeout(floatTimeout * 3600);
                    changedConfiguration.put(ServerInfo.USER_INST_TIMEOUT, new ValueImpl(String.valueOf(userInstTimeout)));
                    // Marks the raised user instance timeout as memory only, so
                    // prepareStoreConfiguration skips the delegator for it.
                    savingType = ConfigurationInfo.ConfigurationSavingType.DO_NOT_SAVE_USER_INST_TIMEOUT;
                }
                break;
            }
            case USER_INST_TIMEOUT: {
                ServerConfigKey floatKey = ServerInfo.FLOAT_TIMEOUT.getKey();
                // The lower bound applied below is this stored float timeout times 3600.
                int floatTimeout = getConfigurationIntValue(floatKey);

                int userInstTimeout = getServerInfoInt(serverInfo, value);
                userInstTimeout = validateServerInfoInt(serverInfo, userInstTimeout, floatTimeout * 3600, null, 0);
                configuration.setUserInstanceTimeout(userInstTimeout);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(userInstTimeout)));
                break;
            }
            case LICENSE_USAGE: {
                // Same 0 to 2 range as at startup.
                int licenseUsage = getServerInfoInt(serverInfo, value);
                licenseUsage = validateServerInfoInt(ServerInfo.LICENSE_USAGE, licenseUsage, 0, 2, 0);
                configuration.setLicenseUsageRecordingFlag(licenseUsage);
                changedConfiguration.put(serverInfo, new ValueImpl(String.valueOf(licenseUsage)));
                break;
            }
        }

        ConfigurationInfo configInfo = null;
        // Callers get null when no recognised setting changed, so they must handle a null result.
        if (!changedConfiguration.isEmpty())
            configInfo = new ConfigurationInfo(configuration, changedConfiguration, ConfigurationInfo.ConfigurationAction.UPDATE, savingType, needServerRestart);

        return configInfo;
    }

    /**
     * Stores configuration changes from ConfigurationInfo to cached configuration bean
     *
     * @param configurationInfo information about changes which needs to be stored
     * @param cachedConfig      cached configuration bean to modify
     * @return true if configuration changes needs to be permanently saved (to file or DB), otherwise false
     */
    @Override
    public boolean prepareStoreConfiguration(ConfigurationInfo configurationInfo, ARConfiguration cachedConfig) {
        ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
        Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();

        // With no changes there is nothing to persist.
        if (changedConfiguration.isEmpty())
            return false;

        // This stays true for any non-empty change set, even when the only change is a memory-only
        // user instance timeout.
        boolean needToPersistChanges = true;
        LicenseConfiguration destConfig = (LicenseConfiguration) cachedConfig;
        // The source bean built by convert; only the fields named in the change map are read from
        // it.
        LicenseConfiguration srcConfig = (LicenseConfiguration) configurationInfo.getConfiguration();

        for (ServerInfoTag serverInfoTag : changedConfiguration) {
            // Each key is expected to be a ServerInfo; any other ServerInfoTag type fails this
            // cast.
            ServerInfo serverInfo = (ServerInfo) serverInfoTag;

            // Each case updates the cached bean, the configuration map and, except for a
            // memory-only user instance timeout, the delegator property, in that order.
            switch (serverInfo) {
                case FLOAT_TIMEOUT: {
                    int licenseTimeout = srcConfig.getFloatingLicenseTimeout();
                    destConfig.setFloatingLicenseTimeout(licenseTimeout);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(licenseTimeout));
                    configDelegator.setProperty(serverInfo.getKey(), licenseTimeout);
                    break;
                }
                case USER_INST_TIMEOUT: {
                    int userInstanceTimeout = srcConfig.getUserInstanceTimeout();
                    destConfig.setUserInstanceTimeout(userInstanceTimeout);
                    // The map item uses createValueCheckZero here, while the other two cases wrap
                    // the int directly.
                    updateConfigurationMapItem(serverInfo, createValueCheckZero(userInstanceTimeout));
                    //a value calculated from the float timeout is kept in memory only
                    if (configurationInfo.getSavingType() != ConfigurationInfo.ConfigurationSavingType.DO_NOT_SAVE_USER_INST_TIMEOUT) {
                        configDelegator.setProperty(serverInfo.getKey(), userInstanceTimeout);
                    }
                    break;
                }
                case LICENSE_USAGE: {
                    int flag = srcConfig.getLicenseUsageRecordingFlag();
                    destConfig.setLicenseUsageRecordingFlag(flag);
                    updateConfigurationMapItem(serverInfo, new ValueImpl(flag));
                    configDelegator.setProperty(serverInfo.getKey(), flag);
                    break;
                }
            }
        }

        return needToPersistChanges;
    }

    /**
     * Custom config key for License configuration to help us with default value logic
     * default value depends on float configuration
     */
    public static class LicenseConfigKey implements ConfigKeyWithDefaults {

        /**
         * Package-visible fields, set only by the constructor.
         */
        String key;
        ConfigKey.ConfigType configType;
        Object defaultValue;
        Object customValue;

        /**
         * Both ints are boxed, so customValue is never null when the key is built through this
         * constructor.
         */
        public LicenseConfigKey(String key, int defaultValue, int customValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.customValue = customValue;
            this.configType = ConfigKey.ConfigType.INT;
        }

        @Override
        public String getKey() {
            return this.key;
        }

        @Override
        public boolean isMultiple() {
            return false;
        }

        @Override
        public ConfigKey.ConfigType getConfigType() {
            return this.configType;
        }

        @Override
        public String getDefaultValue() {
            // There is no string default; callers must read this key's default through
            // getIntDefaultValue.
            return null;
        }

        @Override
        public int getIntDefaultValue() {
            // customValue wins whenever it is present, and defaultValue is used only if it is
            // null; with defaultValue 0 and customValue 7200 this returns 7200.
            return (customValue != null ? ((Number) customValue).intValue() : ((Number) defaultValue).intValue());
        }

        @Override
        public double getDoubleDefaultValue() {
            // The other typed defaults are fixed because the key's type is always INT.
            return 0;
        }

        @Override
        public boolean getBoolDefaultValue() {
            return false;
        }

        @Override
        public long getLongDefaultValue() {
            return 0;
        }
    }
}
