package com.zaldetra.arsys.rx.services.tenant.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Fields left null are omitted from the JSON instead of written as null. A partly filled Tenant
 * therefore serializes only the properties that were set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Tenant implements Identifiable<String> {

    /**
     * The name is also the entity id. getId returns it, so renaming a Tenant changes its id.
     */
    private String name;

    private String domainIdentifier;

    /**
     * This is not the id used by Identifiable. getId returns name, so two Tenants with the same
     * name but different tenantId values share an id.
     */
    private String tenantId;

    private String databaseName;

    private String status;

    private String overlayGroupId;

    private String activationStatus;

    private String directoryPath;

    private String virtualHostname;

    private String databaseAdminName;

    private String databaseAdminPassword;

    private String dataTablesPresent;
    
    /**
     * Unlike the fields above, pod, the five gateway URLs and tenantAlias have no constant in
     * TenantFieldIdEnum. They are not covered by its field-id maps.
     */
    private String pod;  
    
    private String digitalWorkplaceGatewayUrl;
    
    private String rssoGatewayUrl;
    
    private String virtualChatGatewayUrl;
    
    private String digitalWorkplaceServiceCatalogGatewayUrl;
    
    private String arServerGatewayUrl;
    
    private String tenantAlias;

    /**
     * Gets id.
     *
     * @return the id
     */
    @JsonIgnore
    @Override
    public String getId() {
        // @JsonIgnore keeps this id out of the JSON, so the name is not written a second time
        // under "id".
        return this.name;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        // This also changes the value returned by getId.
        this.name = name;
    }

    /**
     * Gets domain identifier.
     *
     * @return the domain identifier
     */
    public String getDomainIdentifier() {
        return domainIdentifier;
    }

    /**
     * Sets domain identifier.
     *
     * @param domainIdentifier the domain identifier
     */
    public void setDomainIdentifier(String domainIdentifier) {
        this.domainIdentifier = domainIdentifier;
    }

    /**
     * Gets tenant id.
     *
     * @return the tenant id
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Sets tenant ID.
     *
     * @param tenantId the tenant id
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Gets database name.
     *
     * @return the database name
     */
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Sets database name.
     *
     * @param databaseName the database name
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Gets overlay group id.
     *
     * @return the overlay group id
     */
    public String getOverlayGroupId() {
        return overlayGroupId;
    }

    /**
     * Sets overlay group id.
     *
     * @param overlayGroupId the overlay group id
     */
    public void setOverlayGroupId(String overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    /**
     * Gets activation status.
     *
     * @return the activation status
     */
    public String getActivationStatus() {
        return activationStatus;
    }

    /**
     * Sets activation status.
     *
     * @param activationStatus the activation status
     */
    public void setActivationStatus(String activationStatus) {
        this.activationStatus = activationStatus;
    }

    /**
     * Gets directory path.
     *
     * @return the directory path
     */
    public String getDirectoryPath() {
        return directoryPath;
    }

    /**
     * Sets directory path.
     *
     * @param directoryPath the directory path
     */
    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    /**
     * Gets virtual hostname.
     *
     * @return the virtual hostname
     */
    public String getVirtualHostname() {
        return virtualHostname;
    }

    /**
     * Sets virtual hostname.
     *
     * @param virtualHostname the virtual hostname
     */
    public void setVirtualHostname(String virtualHostname) {
        this.virtualHostname = virtualHostname;
    }

    /**
     * Gets database admin name.
     *
     * @return the database admin name
     */
    public String getDatabaseAdminName() {
        return databaseAdminName;
    }

    /**
     * Sets database admin name.
     *
     * @param databaseAdminName the database admin name
     */
    public void setDatabaseAdminName(String databaseAdminName) {
        this.databaseAdminName = databaseAdminName;
    }

    /**
     * Gets database admin password.
     *
     * @return the database admin password
     */
    public String getDatabaseAdminPassword() {
        return databaseAdminPassword;
    }

    /**
     * Sets database admin password.
     *
     * @param databaseAdminPassword the database admin password
     */
    public void setDatabaseAdminPassword(String databaseAdminPassword) {
        this.databaseAdminPassword = databaseAdminPassword;
    }

    /**
     * Gets data tables present.
     *
     * @return the data tables present
     */
    public String getDataTablesPresent() {
        return dataTablesPresent;
    }

    /**
     * Sets data tables present.
     *
     * @param dataTablesPresent the data tables present
     */
    public void setDataTablesPresent(String dataTablesPresent) {
        this.dataTablesPresent = dataTablesPresent;
    }

    /**
     * Gets the pod. It is null unless set, and then it is left out of the JSON.
     */
    public String getPod() {
        return pod;
    }
    
    /**
     * Sets the pod.
     *
     * @param pod the pod
     */
    public void setPod(String pod) {
        this.pod = pod;
    }

    /**
     * Gets the digitalWorkplaceGatewayUrl
     *
     * @return digitalWorkplaceGatewayUrl
     */
    public String getDigitalWorkplaceGatewayUrl() {
        return digitalWorkplaceGatewayUrl;
    }

    /**
     * Sets the digitalWorkplaceGatewayUrl
     *
     * @param digitalWorkplaceGatewayUrl the digitalWorkplaceGatewayUrl
     */
    public void setDigitalWorkplaceGatewayUrl(String digitalWorkplaceGatewayUrl) {
        this.digitalWorkplaceGatewayUrl = digitalWorkplaceGatewayUrl;
    }

    /**
     * Gets the rssoGatewayUrl
     *
     * @return rssoGatewayUrl
     */
    public String getRssoGatewayUrl() {
        return rssoGatewayUrl;
    }

    /**
     * Sets the rssoGatewayUrl
     *
     * @param rssoGatewayUrl the rssoGatewayUrl
     */
    public void setRssoGatewayUrl(String rssoGatewayUrl) {
        this.rssoGatewayUrl = rssoGatewayUrl;
    }

    /**
     * Gets the virtualChatGatewayUrl
     *
     * @return virtualChatGatewayUrl
     */
    public String getVirtualChatGatewayUrl() {
        return virtualChatGatewayUrl;
    }

    /**
     * Sets the virtualChatGatewayUrl
     *
     * @param virtualChatGatewayUrl the virtualChatGatewayUrl
     */
    public void setVirtualChatGatewayUrl(String virtualChatGatewayUrl) {
        this.virtualChatGatewayUrl = virtualChatGatewayUrl;
    }

    /**
     * Gets the digitalWorkplaceServiceCatalogGatewayUrl
     *
     * @return digitalWorkplaceServiceCatalogGatewayUrl
     */
    public String getDigitalWorkplaceServiceCatalogGatewayUrl() {
        return digitalWorkplaceServiceCatalogGatewayUrl;
    }

    /**
     * Sets the digitalWorkplaceServiceCatalogGatewayUrl
     *
     * @param digitalWorkplaceServiceCatalogGatewayUrl the digitalWorkplaceServiceCatalogGatewayUrl
     */
    public void setDigitalWorkplaceServiceCatalogGatewayUrl(String digitalWorkplaceServiceCatalogGatewayUrl) {
        this.digitalWorkplaceServiceCatalogGatewayUrl = digitalWorkplaceServiceCatalogGatewayUrl;
    }

    /**
     * Gets the arServerGatewayUrl
     *
     * @return arServerGatewayUrl
     */
    public String getArServerGatewayUrl() {
        return arServerGatewayUrl;
    }

    /**
     * Sets the arServerGatewayUrl
     *
     * @param arServerGatewayUrl the arServerGatewayUrl
     */
    public void setArServerGatewayUrl(String arServerGatewayUrl) {
        this.arServerGatewayUrl = arServerGatewayUrl;
    }

    /**
     * Gets the tenant alias. It has no field id in TenantFieldIdEnum, and a null value is left out
     * of the JSON.
     */
    public String getTenantAlias() {
        return tenantAlias;
    }

    /**
     * Sets the tenant alias. Setting it to null drops it from the JSON output.
     */
    public void setTenantAlias(String tenantAlias) {
        this.tenantAlias = tenantAlias;
    }

}
