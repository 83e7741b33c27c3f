/*
 * Contract for a tenant stored as an entry. It carries the tenant's identity and status, its
 * database connection details, file locations, telemetry topics, gateway URLs and the archive
 * actions a tenant admin may perform. Status, activation status and lifecycle stage are typed as
 * the int-coded enums in this package.
 */
package com.zaldetra.arsys.domain.tenant;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface Tenant extends EntryBackedObject{
	public String getRequestId();
	/**
	 * The status is one of ENABLED, DISABLED or DEACTIVATED.
	 */
	public StatusType getStatus();
	public void setStatus(StatusType status);
	public String getName();
	public void setName(String name);
	public String getDomainIdentifier();
	public void setDomainIdentifier(String domainIdentifier);
	public String getOverlayGroupId();
	public void setOverlayGroupId(String overlayGroupId);
	public String getTenantId();
	public void setTenantId(String tenantId);
	/**
	 * Four flags, each saying whether a tenant admin may use one archive setting: the policy
	 * description, the schedule time, run now, and the modified-before time.
	 */
	public boolean getTenantAdminArchivePolicyDescAllowed();
	public void setTenantAdminArchivePolicyDescAllowed(boolean tenantAdminArchivePolicyDescAllowed);
	public boolean getTenantAdminArchiveScheduleTimeAllowed();
	public void setTenantAdminArchiveScheduleTimeAllowed(boolean tenantAdminArchiveScheduleTimeAllowed);
	public boolean getTenantAdminArchiveRunNowAllowed();
	public void setTenantAdminArchiveRunNowAllowed(boolean tenantAdminArchiveRunNowAllowed);
	public boolean getTenantAdminArchiveModifiedBeforeTimeAllowed();
	public void setTenantAdminArchiveModifiedBeforeTimeAllowed(boolean tenantAdminArchiveModifiedBeforeTimeAllowed);
	/**
	 * The outcome of activation, which may be IN_PROGRESS, SUCCESSFUL, FAILED or
	 * COMPLETED_WITH_ERRORS.
	 */
	public ActivationStatusType getActivationStatus();
	public void setActivationStatus(ActivationStatusType activationStatus);
	public String getDatabaseName();
	public void setDatabaseName(String databaseName);
	/**
	 * Only the directory name and the log path have setters in this interface.
	 * getDirectoryAbsolutePath has no setter here.
	 */
	public String getDirectory();
	public String getDirectoryAbsolutePath();
	public String getLogDirectoryAbsolutePath();
	public void setLogDirectoryAbsolutePath(String logDirectoryAbsolutePath);
	public void setDirectory(String dirName);
	public String getTablespaceName();
	public void setTablespaceName(String tablespaceName);
	public boolean getDataTablesPresent();
	public void setDataTablesPresent(boolean dataTablesPresent);
	public void setErrorDetails(String errorDetails);
	public String getErrorDetails();
	/**
	 * The lifecycle stage the tenant is currently in. NONE, with code -1, is one of the possible
	 * values.
	 */
	public void setCurrentLifecycleStage(TenantLifeCycleStage stage);	
	public TenantLifeCycleStage  getCurrentLifecycleStage();
	/**
	 * The modified date is a long here, whereas TenantStatus and
	 * TenantLifecycleParticipantComponent use Date.
	 */
	public void setModifiedDate(long modifiedDate);
	public long getModifiedDate();
	/**
	 * Credentials, host and port for connecting to the tenant's database.
	 */
	public String getTenantDBUserName();
	public void setTenantDBUserName(String tenantDBUserName);
	public String getTenantDBPassword();
	public void setTenantDBPassword(String tenantDBPassword);
	public String getTenantDBHostName();
	public void setTenantDBHostName(String tenantDBHostName);
	public int getTenantDBPort();
	public void setTenantDBPort(int tenantDBPort);
	public String getVirtualHostname();
	public void setVirtualHostname(String virtualHostName);
	/**
	 * Names of the telemetry topic, the notification topic and the notification consumer group.
	 */
	public String getTelemetryTopicName();
	public void setTelemetryTopicName(String topicName);
	public String getTelemetryNotificationTopic();
	public void setTelemetryNotificationTopic(String topicName);
	public void setNotificationConsumerGrp(String consumerGrp);
	public String getNotificationConsumerGrp();
	public void setAlias(String alias);
	public String getAlias();
	/**
	 * Gateway URLs kept per tenant, one pair of accessors for each gateway.
	 */
	public String getDigitalWorkplaceGatewayUrl();
	public void setDigitalWorkplaceGatewayUrl(String digitalWorkplaceGatewayUrl);
	public String getRssoGatewayUrl();
	public void setRssoGatewayUrl(String rssoGatewayUrl);
	public String getVirtualChatGatewayUrl();
	public void setVirtualChatGatewayUrl(String virtualChatGatewayUrl);
	public String getDigitalWorkplaceServiceCatalogGatewayUrl();
	public void setDigitalWorkplaceServiceCatalogGatewayUrl(String digitalWorkplaceServiceCatalogGatewayUrl);
	public String getArServerGatewayUrl();
	public void setArServerGatewayUrl(String arServerGatewayUrl);
}
