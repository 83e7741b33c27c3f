/*
 * Holds the names, version details, type and raw bytes of one deployment package as a mutable
 * bean. Every field starts null and each setter just replaces its value, with no check or default,
 * so callers must fill whichever fields their use needs.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

/**
 * A deployment package of a bundle.
 */
public class PackageDescriptor {
    /**
     * The three name fields are independent: none is derived from another, so each must be set on
     * its own.
     */
    private String name;
    private String packageName;
    private String friendlyName;
    private String description;
    private String version;
    /**
     * Stays null until set, because no default type is chosen here.
     */
    private DeploymentPackageType packageType;
    private String customPackageName;
    /**
     * Nothing here ties this to version; both are free strings that are never compared or parsed.
     */
    private String updateFromVersion;
    /**
     * Holds the very array passed to the setter, because no copy is made.
     */
    private byte[] packageBytes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public DeploymentPackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(DeploymentPackageType packageType) {
        this.packageType = packageType;
    }

    public String getCustomPackageName() {
        return customPackageName;
    }

    public void setCustomPackageName(String customPackageName) {
        this.customPackageName = customPackageName;
    }

    public String getUpdateFromVersion() {
        return updateFromVersion;
    }

    public void setUpdateFromVersion(String updateFromVersion) {
        this.updateFromVersion = updateFromVersion;
    }

    /**
     * Returns the stored array itself, so writes into it change this descriptor's bytes.
     */
    public byte[] getPackageBytes() {
        return packageBytes;
    }

    public void setPackageBytes(byte[] packageBytes) {
        this.packageBytes = packageBytes;
    }
}
