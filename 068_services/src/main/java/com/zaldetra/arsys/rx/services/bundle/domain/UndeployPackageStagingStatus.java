/*
 * Carries the id, version and undeploy type of one package as three independent strings. All three
 * stay null until their setters run, and nothing checks their format.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

/**
 * A package queued to be undeployed.
 */
public class UndeployPackageStagingStatus {
    private String packageId;
    private String packageVersion;
    /**
     * Kept as a plain string rather than an enum, so any value is accepted.
     */
    private String undeployType;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getUndeployType() {
        return undeployType;
    }

    public void setUndeployType(String undeployType) {
        this.undeployType = undeployType;
    }
}
