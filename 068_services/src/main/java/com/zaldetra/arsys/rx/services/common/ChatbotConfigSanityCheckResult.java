package com.zaldetra.arsys.rx.services.common;

/**
 * The sanity check result of one locale of a chatbot configuration: which configuration, bundle,
 * locale, workspace and region were checked. The name is the configuration's name and the error
 * message, if any, is what the workspace lookup failed with.
 */
public class ChatbotConfigSanityCheckResult extends SanityResult {
    private String configurationId;
    private String bundleId;
    private String locale;
    private String workspaceId;
    private String regionName;

    public ChatbotConfigSanityCheckResult() {
    }

    public ChatbotConfigSanityCheckResult(String configurationId, String configurationName, String bundleId,
            String locale, String errorMessage, String workspaceId, String regionName) {
        super(configurationName);
        this.configurationId = configurationId;
        this.bundleId = bundleId;
        this.locale = locale;
        this.workspaceId = workspaceId;
        this.regionName = regionName;
        setErrorMessage(errorMessage);
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
