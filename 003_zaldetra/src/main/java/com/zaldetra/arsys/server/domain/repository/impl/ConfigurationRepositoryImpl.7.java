package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.AppUpgradeConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.PlatformUpgradeConfigurationHelper;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.repository.ConfigurationRepository;
import com.zaldetra.arsys.server.domain.upgrade.AppUpgradeManager;
import com.zaldetra.arsys.server.internal.transaction.ITransactionTemplate;
import com.zaldetra.arsys.server.internal.transaction.SupplierUtil;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.services.v2.platform.ConfigurationBundleException;
import com.zaldetra.arsys.services.v2.platform.ConfigurationInfo;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.io.FileHandler;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationRepositoryImpl implements ConfigurationRepository {
    private static Logger logger;
    private static final ARErrorLogger AR_ERROR_LOGGER;
    /**
     * The insertion order kept by this map is the order in which helpers validate values.
     */
    protected Map<Class<? extends ARConfiguration>, ConfigurationHelper> configurationsHelpers = new LinkedHashMap<>();
    private final Map<Class<? extends ARConfiguration>, ARConfiguration> configurationsMap;
    private FileBasedConfigurationBuilder<PropertiesConfiguration> arNativeConfigBuilder;

    private final Configuration configBundleService;

    // Lowers encryption level 3 to what the encryption license allows
    private int validateEncryptionLevel(final int encLibLevel) {
        int newEncLibLevel = encLibLevel;
        // Only level 3 is adjusted: Performance lowers it to 2, and Standard or None lower it to
        // 1. Any other license type keeps 3. Other input levels are returned unchanged.
        if (encLibLevel == 3) {
            final LicenseConfiguration licenseconfig = new LicenseConfiguration();
            final LicenseService.ENCRYPTION_LICENSE_TYPE level = licenseconfig.getEncryptionLicenseLevel();
            if (level == LicenseService.ENCRYPTION_LICENSE_TYPE.Performance)
                newEncLibLevel = 2;
            else if ((level == LicenseService.ENCRYPTION_LICENSE_TYPE.Standard) || (level == LicenseService.ENCRYPTION_LICENSE_TYPE.None))
                newEncLibLevel = 1;
        }
        return newEncLibLevel;
    }


    @Override
    public void setReadFromFileInsteadOfDB(boolean shouldReadFromFileInsteadOfDB) {
        configBundleService.setReadFromFileInsteadOfDB(shouldReadFromFileInsteadOfDB);
    }

    // Validates Configuration settings parameters
    @Override
    public void validateConfigurationValue(CallContext callContext, final ServerInfo configKey, final Value config) throws ARException {
        // Every helper sees every key. The first helper that throws stops the ones after it.
        for (ConfigurationHelper configurationHelper : configurationsHelpers.values()) {
            configurationHelper.validateConfigurationValue(callContext, configKey, config);
        }
    }

    private PropertiesConfiguration getArNativeConfig() {
        // The checked ConfigurationException is logged with the file path and rethrown unchecked,
        // so callers need no throws clause.
        try {
            return arNativeConfigBuilder.getConfiguration();
        } catch (ConfigurationException e) {
            logger.error("Unable to get configuration object based on definition at {}", getConfigFile().getAbsolutePath());
            throw new IllegalArgumentException(e);
        }
    }

    protected FileHandler getConfigFileHandler() {
        return arNativeConfigBuilder.getFileHandler();
    }

    @Override
    public void waitForUpgradeStatusToChange(String currentHostName) throws ARException {
        boolean upgradeUtils = false;
        String bootFlavor = System.getProperty("com.zaldetra.arsys.boot.flavor");
        if (bootFlavor != null && bootFlavor.trim().equalsIgnoreCase("upgradeutils")) {
            // The upgrade check is skipped for the upgradeutils boot flavor
            upgradeUtils = true;
        }
        // Only two things end this loop: the upgradeutils flavor, or the check returning true. Any
        // exception, including the ConfigurationBundleException used to mean "still upgrading", is
        // logged, and the check runs again.
        while (true) {
            try {
                if (upgradeUtils || isServerAllowedToStart(currentHostName))
                    break;
                AR_ERROR_LOGGER.error("Waiting for Application upgrade activity to be completed. ");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // ignore if interrupted from sleep
                }
            } catch (Exception e) {
                AR_ERROR_LOGGER.info(null, "Error occurred while checking if server is allowed to start OR not.", e);
            }
        }
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
    private boolean isServerAllowedToStart(final String currentHostName) {
        ITransactionTemplate supplier = SupplierUtil.convertToTransactionSupplier(() -> {
            String upgradeInProgressVal = "upgradeInProgress";
            String upgradeStartTimeVal = "upgradeStartTime";
            String upgradedHostNameVal = "upgradedHostName";
            String LOCK_OBTAINED = "lockObtained";
            boolean serverAllowedToStart;

            // If there are no STATISTICS entries, there is no upgrade record, and startup is
            // allowed.
            List<ConfigurationInfo> inProgressValue = configBundleService.getConfigurations("STATISTICS");
            if (inProgressValue != null && !inProgressValue.isEmpty()) {
                Map<String, String> statsProp = new HashMap<>();
                // If a name appears twice, the last value read wins.
                inProgressValue.forEach(config -> statsProp.put(config.getName(), config.getValue()));

                // A missing flag parses as false, so the server is allowed to start.
                if (Boolean.valueOf(statsProp.get(upgradeInProgressVal))) {
                    String upgradeStartTime = statsProp.get(upgradeStartTimeVal);
                    String upgradedHostName = statsProp.get(upgradedHostNameVal);
                    // Elapsed milliseconds since the recorded start; for example, now 1,400,000
                    // minus start 1,000,000 gives 400,000, which the logs show as 6 minutes by
                    // integer division. A missing or non-numeric start time throws here, and the
                    // caller retries.
                    long upgradeElaspedtime = System.currentTimeMillis() - Long.valueOf(upgradeStartTime);
                    // Before TIME_6MIN has elapsed, every host is held back, including the one
                    // that started the upgrade. After that, the same host may start and any other
                    // host is checked further.
                    if (upgradeElaspedtime >= AppUpgradeManager.TIME_6MIN) {
                        // A missing upgradedHostName throws here, and the caller retries.
                        if (upgradedHostName.equals(currentHostName)) {
                            logger.info("Since {} min less than twenty minutes has elapsed since upgrade started on this host i.e {} \n", upgradeElaspedtime / 60000, upgradedHostName);
                            serverAllowedToStart = true;
                        } else {
                            logger.info("More than twenty minutes has elapsed since upgrade started on other host i.e {} \n", upgradedHostName);
                            //Check for Upgrade Lock obtained flag
                            Map<String, String> upgradeProps = new HashMap<>();
                            List<ConfigurationInfo> appUpgradeProperties = configBundleService.getConfigurations(AppUpgradeConfigurationHelper.APP_UPGRADE_CATEGORY);
                            appUpgradeProperties.forEach(info -> upgradeProps.put(info.getName(), info.getValue()));

                            // Both branches throw. So while STATISTICS still flags an upgrade that
                            // another host started, this host is never allowed to start; only the
                            // logged reason differs.
                            if ((Boolean.valueOf(upgradeProps.get(upgradeInProgressVal)) || (!!Boolean.valueOf(upgradeProps.get(upgradeInProgressVal)) && Boolean.valueOf(upgradeProps.get(LOCK_OBTAINED))))) {
                                logger.info("Upgrade In Progress on other server \n");
                                throw new ConfigurationBundleException("Upgrade In Progress on other server");
                            } else {
                                logger.info("Upgrade lock has not yet released to start this node");
                                throw new ConfigurationBundleException("Upgrade lock has not yet released to start this node");
                            }
                        }
                    } else {
                        logger.info("Since {} min less than twenty minutes has elapsed since upgrade started on this host i.e {} \n", upgradeElaspedtime / 60000, upgradedHostName);
                        throw new ConfigurationBundleException("Upgrade In Progress on this server");
                    }
                } else {
                    serverAllowedToStart = true;
                }
            } else {
                logger.info("No configuration in STATISTICS found! might be normal upgrade");
                serverAllowedToStart = true;
            }
            return serverAllowedToStart;
        });

        // The check runs in a fresh transaction, so the upgrade flags are read apart from any
        // transaction the caller holds.
        return supplier.executeInsideNewTransaction();
    }

    /**
     * This returns the field itself, so changes made through it affect this repository.
     */
    Map<Class<? extends ARConfiguration>, ARConfiguration> getConfigurationsMap() {
        return configurationsMap;
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean isAppsUpgradeInProgress() {
        ITransactionTemplate supplier = SupplierUtil.convertToTransactionSupplier(() -> {
            Map<String, String> appUpgradeProperties = new HashMap<>();
            List<ConfigurationInfo> configs = configBundleService.getConfigurations(AppUpgradeConfigurationHelper.APP_UPGRADE_CATEGORY);
            configs.forEach(configInfo -> appUpgradeProperties.put(configInfo.getName(), configInfo.getValue()));
            // If the flag is absent or not "true", this reports no upgrade in progress.
            return Boolean.valueOf(appUpgradeProperties.get(AppUpgradeConfigurationHelper.UPGRADE_IN_PROGRESS));
        });

        // Unlike the startup check, this joins the caller's transaction if there is one.
        return supplier.executeInsideTransaction();
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public boolean isPlatformUpgradeInProgress() {
        ITransactionTemplate supplier = SupplierUtil.convertToTransactionSupplier(() -> {
            Map<String, String> appUpgradeProperties = new HashMap<>();
            List<ConfigurationInfo> configs = configBundleService.getConfigurations(PlatformUpgradeConfigurationHelper.PLATFORM_UPGRADE_CATEGORY);
            configs.forEach(configInfo -> appUpgradeProperties.put(configInfo.getName(), configInfo.getValue()));
            // If the flag is absent or not "true", this reports no platform upgrade in progress.
            return Boolean.valueOf(appUpgradeProperties.get(PlatformUpgradeConfigurationHelper.PLATFORM_UPGRADE_IN_PROGRESS));
        });

        return supplier.executeInsideTransaction();
    }
}
