package com.zaldetra.arsys.rx.services.common;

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
}
