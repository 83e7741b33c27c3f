package com.zaldetra.arsys.rx.services.common;

import java.util.Set;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import java.util.List;

/**
 * The service of the configuration of the system: server and application settings, logging and sanity checks.
 */
public interface SystemConfigurationService {

    AdminSettingsService getAdminSettingService();

    void init();

    Integer getRxMaxAllowedPageSize();

    String startFTSReIndexing();

    void setCumulativeConfiguration(String configurationName, SystemConfiguration configuration);

    String getEnabledCognitiveServices();

    String getServerVersion();

    SystemConfiguration getConfigurationValue(String configurationName, boolean isCumulative);

    SystemConfiguration getConfigurationValue(String configurationName);

    SystemConfiguration getConfiguration(String configurationName);

    long getMetadataLastUpdateTimestamp();

    List<SystemConfiguration> getConfigurations(List<String> configurationNames);

    void setConfiguration(String configurationName, SystemConfiguration configuration);

    List<SystemConfigurationOption> getAvailableOptions();

    List<SystemConfigurationOption> getConfigurationOptionsByComponentType(String componentName, String componentType, String configuration);

    SystemConfigurationOption getConfigurationOption(String configurationName, String componentName, String componentType, String configuration);

    /**
     * Sets the log file and the log level of one application.
     */
    void updateApplicationLogSettings(String applicationId, String fileName, int logLevel);

    /**
     * Sets the server's debug log level and the minutes after which it turns itself off.
     */
    void updateServerLogSettings(int logLevel, int autoTurnOffDuration);

    /**
     * Gathers the named log files into one archive and returns its location.
     */
    String retrieveLogs(Set<String> logFileNames);

    /**
     * The web sites trusted to embed the platform's pages.
     */
    List<String> getTrustedWebSites();
}
