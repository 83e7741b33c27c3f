package com.zaldetra.arsys.domain.context;

import java.io.Serializable;

/**
 * The class ApplicationVersionInfo is used for version information about Application.
 *
 */
public class ApplicationVersionInfo implements Serializable {

    /**
     * Changing this value stops instances serialized under the old value from being deserialized.
     */
    private static final long serialVersionUID = 3952229889258345812L;

    private String applicationName;
    private String applicationVersionId;
    private String optInAppVersionIdFrom;
    private String applicationDisplayVersion;
    /**
     * No constructor sets bundleVersion, so it stays null until setBundleVersion is called.
     */
    private String bundleVersion;

    /**
     * Private default constructor
     */
    private ApplicationVersionInfo() {
    }

    /**
     * Constructor with name and id
     *
     * @param applicationName
     * @param applicationVersionId
     */
    public ApplicationVersionInfo(String applicationName, String applicationVersionId) {
        // Passes null for the display version, and through the next constructor null for
        // optInAppVersionIdFrom as well.
        this(applicationName, applicationVersionId, null);
    }

    /**
     * Constructor with id and displayVersion
     *
     * @param applicationName
     * @param applicationVersionId
     * @param applicationDisplayVersion
     */
    public ApplicationVersionInfo(String applicationName, String applicationVersionId,
            String applicationDisplayVersion) {
        // Passes null for optInAppVersionIdFrom, so only the four-argument constructor can set it
        // at construction.
        this(applicationName, applicationVersionId, applicationDisplayVersion, null);
    }

    /**
     * Constructor with name, id , displayVersion and Opt in App version id from previous catalog
     * 
     * @param applicationName
     * @param applicationVersionId
     * @param applicationDisplayVersion
     * @param optInAppVersionIdFrom
     */
    public ApplicationVersionInfo(String applicationName, String applicationVersionId,
            String applicationDisplayVersion, String optInAppVersionIdFrom) {
        // Strings are stored as given, null included; nothing here checks or trims them.
        this.applicationName = applicationName;
        this.applicationVersionId = applicationVersionId;
        this.applicationDisplayVersion = applicationDisplayVersion;
        this.optInAppVersionIdFrom = optInAppVersionIdFrom;
    }

    /**
     * Returns the application name
     *
     * @return
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Sets the application name
     *
     * @param applicationName
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Returns the application version id
     *
     * @return
     */
    public String getApplicationVersionId() {
        return applicationVersionId;
    }

    /**
     * Sets the application version id
     *
     * @param applicationVersionId
     */
    public void setApplicationVersionId(String applicationVersionId) {
        this.applicationVersionId = applicationVersionId;
    }

    /**
     * Returns the application display version
     *
     * @return
     */
    public String getApplicationDisplayVersion() {
        return applicationDisplayVersion;
    }

    /**
     * Sets the application display version
     *
     * @param applicationDisplayVersion
     */
    public void setApplicationDisplayVersion(String applicationDisplayVersion) {
        this.applicationDisplayVersion = applicationDisplayVersion;
    }

    /**
     * @return the optInAppVersionIdFrom
     */
    public String getOptInAppVersionIdFrom() {
        return optInAppVersionIdFrom;
    }

    /**
     * @param optInAppVersionIdFrom
     *            the optInAppVersionIdFrom to set
     */
    public void setOptInAppVersionIdFrom(String optInAppVersionIdFrom) {
        this.optInAppVersionIdFrom = optInAppVersionIdFrom;
    }

    /**
     * Returns the bundle version
     * 
     * @return
     */
    public String getBundleVersion() {
        return this.bundleVersion;
    }

    /**
     * Sets the bundle version
     * 
     * @param bundleVersion
     */
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

}
