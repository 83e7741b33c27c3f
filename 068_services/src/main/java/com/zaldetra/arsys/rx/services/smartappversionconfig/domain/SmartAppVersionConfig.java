/*
 * Mutable record of one app's version configuration: names, current, last and opt-in version ids,
 * activation status, status text, bundle versions, change audit fields and flags. Jackson tags it
 * with its class name in resourceType, and through Identifiable it identifies itself by its guid.
 * The four-argument constructor sets only name, version id, type and status; every other field
 * stays null, 0 or false until its setter runs.
 */
package com.zaldetra.arsys.rx.services.smartappversionconfig.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include=JsonTypeInfo.As.PROPERTY, property="resourceType")
public class SmartAppVersionConfig implements Identifiable<String>{

    private String appName;
    private String appFriendlyName;
    private String appVersionId;
    private String lastAppVersionId;
    private String errorDetails;
    /**
     * Kept as a primitive int although its accessors use Integer; it reads as 0 until set.
     */
    private int activationStatus;
    private String optInAppVersionId;
    private String optInOSGIVersion;
    private String bundleDisplayVersion;
    private String guid;
    private String appType;
    private String status;
    private String desc;
    private Date lastUpdateTime;
    private String lastChangedBy;
    private boolean isApplication;
    private boolean updateAvailable;
    private String developerName;
    private String bundleVersion;

    /**
     * domainPrefix is stored as appType, so getAppType returns the prefix passed here.
     */
    public SmartAppVersionConfig(String appName, String appVersionId, String domainPrefix, String status){
        this.appName = appName;
        this.appVersionId = appVersionId;
        this.appType = domainPrefix;
        this.status = status;
    }
    /**
     * Leaves every field at its default, letting Jackson create an instance and fill it through
     * the setters.
     */
    public SmartAppVersionConfig(){
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppFriendlyName() {
        return appFriendlyName;
    }

    public void setAppFriendlyName(String appFriendlyName) {
        this.appFriendlyName = appFriendlyName;
    }

    public String getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(String appVersionId) {
        this.appVersionId = appVersionId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns guid, so the id is null until setGuid runs, even when name and version id are set.
     */
    @Override
    public String getId() {
        return getGuid();
    }

    public String getLastAppVersionId() {
        return lastAppVersionId;
    }

    public void setLastAppVersionId(String lastAppVersionId) {
        this.lastAppVersionId = lastAppVersionId;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Stores the given Date object itself, so later changes to that object show here.
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastChangedBy() {
        return lastChangedBy;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    /**
     * Autoboxes the int field, so it never returns null.
     */
    public Integer getActivationStatus() {
        return activationStatus;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setActivationStatus(Integer activationStatus) {
        this.activationStatus = activationStatus;
    }

    public String getOptInAppVersionId() {
        return optInAppVersionId;
    }

    public void setOptInAppVersionId(String optInAppVersionId) {
        this.optInAppVersionId = optInAppVersionId;
    }

    /**
     * Bean accessors named isApplication and setApplication expose this flag as the property
     * application, not isApplication.
     */
    public boolean isApplication() {
        return isApplication;
    }

    public void setApplication(boolean application) {
        isApplication = application;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public String getOptInOSGIVersion() {
        return optInOSGIVersion;
    }

    public void setOptInOSGIVersion(String optInOSGIVersion) {
        this.optInOSGIVersion = optInOSGIVersion;
    }

    public String getBundleDisplayVersion() {
        return bundleDisplayVersion;
    }

    public void setBundleDisplayVersion(String bundleDisplayVersion) {
        this.bundleDisplayVersion = bundleDisplayVersion;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }
}
