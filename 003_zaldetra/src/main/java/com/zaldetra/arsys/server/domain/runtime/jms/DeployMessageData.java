/*
 * Holds the parameters of one package deployment sent through the server group: package identity
 * and registry IDs, deployment kinds, overlay groups, mode flags, manifest properties and
 * per-metadata change flags. It is a mutable bean with no logic of its own. Every setter stores
 * the given reference without copying, so lists, Properties and the change map stay shared with
 * whoever passed them. The public constructor sets the message type, and it can be replaced later,
 * unlike the fixed-type messages beside it.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentType;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class DeployMessageData extends ServerGroupMessageData implements Serializable {

    private static final long                        serialVersionUID          = -7282329921411972751L;

    /**
     * Name and version of the package being deployed; both stay null until their setters are
     * called.
     */
    private String                                   packageName;
    private String                                   packageVersion;
    /**
     * Java serialization of this message also writes the lists held here, so a non-serializable
     * list passed to a setter makes writing the object fail.
     */
    private List<String>                             deploymentRegistryIds;
    private String                                   facilitatorServer;
    private String                                   packageRegistryId;
    private List<String>                             bundleRegistryIds;
    private DeploymentType                           deploymentType;
    private DeploymentPackageType                    deploymentPackageType;
    private String                                   undeployPackageRegistryId;
    private String                                   targetOverlayGroupId;
    private String                                   definitionOverlayGroupId;

    /**
     * Boolean flags default to false until set, since nothing in this class initialises them.
     */
    private boolean                                  developmentMode;
    private String                                   migrationMode;
    private Properties                               manifestProperties;
    private String                                   serverDeveloperId;
    private String                                   compareDefinitionProp;
    private String                                   operationId;
    /**
     * Starts as an empty ConcurrentHashMap, so getMetaDatasChangeInfo returns a usable map without
     * any setter call; setMetaDatasChangeInfo replaces it outright and may leave it null.
     */
    private ConcurrentHashMap<String, Boolean>        metaDatasChangeInfo        = new ConcurrentHashMap<>();
    private String                                   userRequestedOverlayGroup;
    /**
     * Read and written through shouldInPlaceImport and setShouldInPlaceImport, not the usual is
     * and set names for this field.
     */
    private boolean                                  inPlaceImport;
    private boolean                                  isBundleDeploymentRollback;
    private String                                   operation;

    public String getOperation() {
        return operation;
    }

    public String getTargetOverlayGroupId() {
        return targetOverlayGroupId;
    }

    public void setTargetOverlayGroupId(String targetOverlayGroupId) {
        this.targetOverlayGroupId = targetOverlayGroupId;
    }

    public String getDefinitionOverlayGroupId() {
        return definitionOverlayGroupId;
    }

    public void setDefinitionOverlayGroupId(String definitionOverlayGroupId) {
        this.definitionOverlayGroupId = definitionOverlayGroupId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the stored list itself; changes made through it reach this message.
     */
    public List<String> getDeploymentRegistryIds() {
        return deploymentRegistryIds;
    }

    public String getFacilitatorServer() {
        return facilitatorServer;
    }

    public void setFacilitatorServer(String facilitatorServer) {
        this.facilitatorServer = facilitatorServer;
    }

    /**
     * Stores the caller's list as is, so later edits to that list also change this message; null
     * is accepted.
     */
    public void setDeploymentRegistryIds(List<String> deploymentRegistryIds) {
        this.deploymentRegistryIds = deploymentRegistryIds;
    }

    public String getPackageRegistryId() {
        return packageRegistryId;
    }

    public void setPackageRegistryId(String packageRegistryId) {
        this.packageRegistryId = packageRegistryId;
    }

    public List<String> getBundleRegistryIds() {
        return bundleRegistryIds;
    }

    /**
     * Like setDeploymentRegistryIds, keeps the list reference without copying it.
     */
    public void setBundleRegistryIds(List<String> bundleRegistryIds) {
        this.bundleRegistryIds = bundleRegistryIds;
    }

    /**
     * Private constructor for restricting use to the given constructor
     */
    private DeployMessageData() {

    }

    /**
     * Assigns the inherited messageType field directly instead of passing it to a superclass
     * constructor; every other field keeps its default until set.
     */
    public DeployMessageData(final ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return messageType;
    }

    /**
     * Overwrites the type given at construction, so a receiver sees whichever type was set last.
     */
    public void setMessageType(final ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

    public DeploymentType getDeploymentType() {
        return deploymentType;
    }

    public void setDeploymentType(DeploymentType deploymentType) {
        this.deploymentType = deploymentType;
    }

    public DeploymentPackageType getDeploymentPackageType() {
        return deploymentPackageType;
    }

    public void setDeploymentPackageType(DeploymentPackageType deploymentPackageType) {
        this.deploymentPackageType = deploymentPackageType;
    }

    public String getUndeployPackageRegistryId() {
        return undeployPackageRegistryId;
    }

    public void setUndeployPackageRegistryId(String undeployPackageRegistryId) {
        this.undeployPackageRegistryId = undeployPackageRegistryId;
    }

    public Properties getManifestProperties() {
        return manifestProperties;
    }

    /**
     * Keeps the Properties object by reference, so later changes the caller makes to it show up in
     * this message.
     */
    public void setManifestProperties(Properties manifestProperties) {
        this.manifestProperties = manifestProperties;
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    public void setDevelopmentMode(boolean developmentMode) {
        this.developmentMode = developmentMode;
    }

    public String getMigrationMode() {
        return migrationMode;
    }

    public void setMigrationMode(String migrationMode) {
        this.migrationMode = migrationMode;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getServerDeveloperId() {
        return serverDeveloperId;
    }

    public void setServerDeveloperId(String serverDeveloperId) {
        this.serverDeveloperId = serverDeveloperId;
    }

    public String getCompareDefinitionProp() {
        return compareDefinitionProp;
    }

    public void setCompareDefinitionProp(String compareDefinitionProp) {
        this.compareDefinitionProp = compareDefinitionProp;
    }

    /**
     * Returns the live map, not a copy; because it is a ConcurrentHashMap, several threads can add
     * entries without extra locking.
     */
    public ConcurrentHashMap<String, Boolean> getMetaDatasChangeInfo() {
        return metaDatasChangeInfo;
    }

    public void setMetaDatasChangeInfo(ConcurrentHashMap<String, Boolean> metaDatasChangeInfo) {
        this.metaDatasChangeInfo = metaDatasChangeInfo;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getUserRequestedOverlayGroup() {
        return userRequestedOverlayGroup;
    }

    public void setUserRequestedOverlayGroup(String userRequestedOverlayGroup) {
        this.userRequestedOverlayGroup = userRequestedOverlayGroup;
    }

    public boolean shouldInPlaceImport() {
        return inPlaceImport;
    }

    public void setShouldInPlaceImport(boolean shouldInPlaceImport) {
        inPlaceImport = shouldInPlaceImport;
    }

    public boolean isBundleDeploymentRollback() {
        return isBundleDeploymentRollback;
    }

    public void setBundleDeploymentRollback(boolean isBundleDeploymentRollback) {
        this.isBundleDeploymentRollback = isBundleDeploymentRollback;
    }
}
