/*
 * Holds the identity of one deployment package (guid, name, type, migration mode) together with
 * the per-object validation entries gathered for it. The entry list starts empty rather than null,
 * and the getter hands back the live list, so entries added through it are the ones the migration
 * handler later writes out. Its emptiness decides whether any records are written at all.
 */
package com.zaldetra.arsys.server.rx.services.bundle.migration;

import java.util.ArrayList;
import java.util.List;

public class BundleValidationLog {

    private String deploymentGuid;
    private String packageName;
    private String packageType;
    private String migrationMode;
    List<ObjectValidationLog> migrationValidationLogs = new ArrayList<>();

    /**
     * Leaves deploymentGuid null, so records built from such a log carry a null package id unless
     * setDeploymentGuid is called first.
     */
    public BundleValidationLog(String packageName, String packageType, String migrationMode) {
        super();
        this.packageName = packageName;
        this.packageType = packageType;
        this.migrationMode = migrationMode;
    }



    public BundleValidationLog(String deploymentGuid, String packageName, String packageType, String migrationMode) {
        super();
        this.deploymentGuid = deploymentGuid;
        this.packageName = packageName;
        this.packageType = packageType;
        this.migrationMode = migrationMode;
    }



    public String getPackageName() {
        return packageName;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getMigrationMode() {
        return migrationMode;
    }

    public List<ObjectValidationLog> getMigrationValidationLogs() {
        return migrationValidationLogs;
    }



    public String getDeploymentGuid() {
        return deploymentGuid;
    }



    public void setDeploymentGuid(String deploymentGuid) {
        this.deploymentGuid = deploymentGuid;
    }



    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }



    public void setMigrationMode(String migrationMode) {
        this.migrationMode = migrationMode;
    }



    /**
     * Replaces the live list; passing null makes the handler's isEmpty check throw
     * NullPointerException.
     */
    public void setMigrationValidationLogs(List<ObjectValidationLog> migrationValidationLogs) {
        this.migrationValidationLogs = migrationValidationLogs;
    }

}
