package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ConfigKey;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ZDTAppsUpgradeStatus;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.delegator.ARConfigDelegator;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {

    /**
     * The logger is taken from this nested holder, so log output is named after the nested class
     * rather than the repository.
     */
    private static class Temp {
        private static Logger logger = LoggerFactory.getLogger(Temp.class);
    }

    private static Logger logger = Temp.logger;
    private static final StartupTraceLogger STARTUP_LOGGER = StartupTraceLogger.getInstance();
    private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;

    /**
     * Insertion order is kept, so validation runs over the helpers in the order they were
     * registered.
     */
    protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();

    private ARConfigDelegator configDelegator;
    private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;

    private final SQLHelper sqlHelper;
    private FTSRepository ftsRepository;
    private ControlDAO controlDAO;

    // Lazily built ordinal-to-case tables for switches over enums
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction;
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType;

    static int[] $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction() {
        int[] cached = $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[ConfigurationInfo.ConfigurationAction.values().length];
        // A constant missing from the enum at run time throws NoSuchFieldError; catching it leaves
        // that slot at 0, which matches no case and falls to the default branch.
        try {
            table[ConfigurationInfo.ConfigurationAction.ADD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigurationInfo.ConfigurationAction.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigurationInfo.ConfigurationAction.UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Two threads may both build the table; each builds the same contents, so whichever write
        // lands last is harmless.
        $SWITCH_TABLE$com$bmc$arsys$server$domain$configuration$impl$ConfigurationInfo$ConfigurationAction = table;
        return table;
    }

    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType() {
        int[] cached = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType;
        if (cached != null) {
            return cached;
        }
        // Case numbers are STRING 1, BOOLEAN 2, INT 3, LONG 4, DOUBLE 5, independent of the enum's
        // declaration order.
        int[] table = new int[ConfigKey.ConfigType.values().length];
        try {
            table[ConfigKey.ConfigType.BOOLEAN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.DOUBLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.INT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.LONG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            table[ConfigKey.ConfigType.STRING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SWITCH_TABLE$com$bmc$arsys$domain$constants$ConfigKey$ConfigType = table;
        return table;
    }

    @Transactional
    public void initServerConfigurationFromSource(Configurator configurator) throws ARException {
        String msg = "Loading the AR Server configuration";
        STARTUP_LOGGER.info(msg);
        PlatformLogFactory.printConsoleMsg(msg + "..", true, false);
        // The native file builder must exist before migration and before the delegator, which is
        // constructed from it.
        initNativeServerConfigurationFile();
        migrateARConfigInline();
        configDelegator = new ARConfigDelegator(arNativeConfigBuilder);
        initConfigurationsHelpersMap(configurator);
        PlatformLogFactory.printConsoleMsg("success", false, true);
        List<ConfigurationInfo> configurationInfoList = initializeConfiguration(configurationsMap);
        logServerOperatingMode(configurationInfoList);
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case;
        // any other value or an absent property still resizes the pool.
        if (!Boolean.getBoolean("dataImportMode")) {
            setMaxDbConnPoolSize();
        }
    }

    @Transactional
    public void validateConfigurationInfo() throws ARException {
        Set<Class<? extends ARConfiguration>> arConfigurations = configurationsHelpers.keySet();
        for (Class clazz : arConfigurations) {
            ConfigurationHelper configurationHelper = configurationsHelpers.get(clazz);
            configurationHelper.validate();
        }
    }

    /**
     * Tags without a case here return null, so callers must handle a null value.
     */
    @Transactional
    private Value getTransactionalServerInfo(ServerInfo requestServerInfoTag,
                                            ConfigSettingType configSettingType) throws ARException {
        Value value = null;
        switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[requestServerInfoTag.ordinal()]) {
            case 247: {
                // database free space
                ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                value = new ValueImpl(sqlHelper.getDatabaseFreeSpace(immutableConfig.getDbName(),
                        immutableConfig.getDbUser()));
                break;
            }
            case 276: {
                // full text reindex needed
                ImmutableConfiguration immutableConfig = getConfiguration(ImmutableConfiguration.class);
                String serverName = immutableConfig.getServerConnectName();
                // Both a null and an empty connect name fall back to the host name.
                if (StringUtils.isEmpty(serverName)) {
                    serverName = immutableConfig.getHostname();
                }
                value = new ValueImpl(0);
                ARFTSConfiguration configuration = getConfiguration(ARFTSConfiguration.class);
                // The flag short-circuits the check, so the pending-task count is queried only
                // when no reindex is already flagged. The result is 1 when either holds, otherwise
                // 0.
                if (configuration.isFullTextReIndexRequired() ||
                        ftsRepository.getFTSPendingReindexingTaskCount(serverName) > 0) {
                    value.setValue(Integer.valueOf(1));
                }
                break;
            }
            case 304:
                // bulk fetch count
                if (ConfigSettingType.MERGE_SETTING == configSettingType) {
                    value = new ValueImpl(sqlHelper.getBulkFetchCount());
                } else {
                    value = getConfigurationMapItem(requestServerInfoTag.getKey(), configSettingType);
                }
                break;
            default:
                break;
        }

        return value;
    }

    @Transactional
    private boolean isServerAllowedToStart(String currentHostName) {
        boolean serverAllowedToStart = false;
        String appsUpgradeStatus = controlDAO.getAppsUpgradeStatus();
        String adminServerName = controlDAO.getAppsUpgradeServerName();

        // Start is refused only when the status is exactly "In Progress" (case-sensitive) and this
        // host is not the recorded upgrade server. A null status or null server name therefore
        // never blocks a non-upgrading status.
        if ((adminServerName != null && adminServerName.equals(currentHostName)) ||
                !"In Progress".equals(appsUpgradeStatus)) {
            serverAllowedToStart = true;
        }
        return serverAllowedToStart;
    }

    @Override
    @Transactional
    public boolean isAppsUpgradeInProgress() {
        try {
            String appsUpgradeStatus = controlDAO.getAppsUpgradeStatus();
            // A null status means no upgrade; any other value except DONE's status counts as in
            // progress.
            return appsUpgradeStatus != null && !ZDTAppsUpgradeStatus.DONE.getStatus().equals(appsUpgradeStatus);
        } catch (Exception ex) {
            logger.info("Unable to detect apps upgrade status.", ex);
            return false;
        }
    }

    @Override
    @Transactional
    public boolean isPlatformUpgradeInProgress() {
        try {
            String platformUpgradeStatus = controlDAO.getUpgradeStatus();
            // Null, empty and exactly "Done" all mean no platform upgrade; any other string counts
            // as in progress.
            return platformUpgradeStatus != null
                    && !platformUpgradeStatus.equals("")
                    && !platformUpgradeStatus.equals("Done");
        } catch (Exception ex) {
            logger.info("Unable to detect platform upgrade status.", ex);
            return false;
        }
    }

}
