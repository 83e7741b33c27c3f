package com.zaldetra.arsys.domain.tenant.impl;

import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.tenant.ActivationStatusType;
import com.zaldetra.arsys.domain.tenant.StatusType;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.domain.tenant.TenantLifeCycleStage;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Implementation of Tenant to interact with db.
 */

public class TenantImpl extends EntryBackedObjectImpl implements Tenant {

    /**
     * Transient and not among dataFields, so it is kept only in memory and is null after
     * deserialization until set again.
     */
    private transient TenantLifeCycleStage currentLifeCycleStage;
    /**
     * Cache derived from DIRECTORY_PATH; null means not yet resolved or not resolvable. Cleared in
     * put().
     */
    private transient String absoluteDirectoryPath = null;
    /** Tenant base folder. */
    public static final String TENANT_BASE_FOLDER = "tenant";

    /**
     * Not transient and not backed by a field, so it survives Java serialization but is never
     * stored with the entry. It holds only what setLogDirectoryAbsolutePath last set.
     */
    private String absoluteLogDirectoryPath = null;    

    /**
     * Changing this makes instances serialized under the current value fail to deserialize.
     */
    private static final long serialVersionUID = 7438293882409485551L;

    /**
     * Method used to get Request Id Value
     * @return Request Id
     */
    public String getRequestId() {
        // Read through the shared string accessor like the other plain text fields.
        return getStringValue(Fields.REQUEST_ID);
    }

    /**
     * Method used to get Status of the tenant
     * @return Status
     */
    public StatusType getStatus() {
        Value propVal = super.get(Fields.STATUS);
        if(propVal != null && propVal.getValue() != null) {
            // An unset status returns null; a stored value that is not a Number throws
            // ClassCastException.
            return StatusType.getStatusType(((Number)propVal.getValue()).intValue());
        }
        return null;
    }

    /**
     * Method used to set Status of the tenant
     */
    public void setStatus(StatusType data) {
        // data must not be null; a null status throws NullPointerException before anything is
        // stored.
        Value propVal = new ValueImpl(data.getValue());
        super.put(Fields.STATUS, propVal);
    }

    /**
     * Method used to get Name of the tenant
     * @return Name
     */
    public String getName() {
        return getStringValue(Fields.NAME);
    }

    /**
     * Method used to set Name of the tenant
     */
    public void setName(final String name) {
        setStringValue(Fields.NAME, name);
    }

    /**
     * Method used to get Domain Identifier of the tenant
     * @return Domain Identifier
     */
    public String getDomainIdentifier() {
        return getStringValue(Fields.DOMAIN_IDENTIFIER);
    }

    /**
     * Method used to set Domain Identifier of the tenant
     */
    public void setDomainIdentifier(final String domainIdentifier) {
        setStringValue(Fields.DOMAIN_IDENTIFIER, domainIdentifier);
    }

    /**
     * Method used to get Overlay Group ID of the tenant
     * @return Overlay Group ID, "0" if not set
     */
    public String getOverlayGroupId() {
        Value propVal = super.get(Fields.OVERLAY_GROUP_ID);
        if(propVal != null && propVal.getValue() != null) {
            return propVal.getStringValue();
        }
        // An unset overlay group reads as the string "0", never null.
        return "0";
    }

    /**
     * Method used to set Overlay Group ID of the tenant
     */
    public void setOverlayGroupId(String data) {
        // Unlike setStringValue, a null here is passed straight to ValueImpl rather than mapped to
        // an argument-less value.
        Value propVal = new ValueImpl(data);
        super.put(Fields.OVERLAY_GROUP_ID, propVal);
    }

    /**
     * Method used to get tenant id.
     * @return Tenant Id
     */
    public String getTenantId() {
        return getStringValue(Fields.TENANT_ID);
    }

    /**
     * @return the GUID, which is the tenant id
     */
    public String getGUID() {
        // The GUID and the tenant id are the same field, so setTenantId also changes the GUID.
        return getTenantId();
    }

    /**
     * Method used to set tenant id.
     */
    public void setTenantId(final String tenantId) {
        setStringValue(Fields.TENANT_ID, tenantId);
    }

    public boolean getTenantAdminArchivePolicyDescAllowed() {
        // Reads as false when unset, since getBooleanValue treats anything but 1 as false.
        return this.getBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_POLICY_DESC_ALLOWED);
    }

    public void setTenantAdminArchivePolicyDescAllowed(final boolean tenantAdminArchivePolicyDescAllowed){
        this.setBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_POLICY_DESC_ALLOWED, tenantAdminArchivePolicyDescAllowed);
    }

    public boolean getTenantAdminArchiveScheduleTimeAllowed() {
        return this.getBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_SCHEDULE_TIME_ALLOWED);
    }

    public void setTenantAdminArchiveScheduleTimeAllowed(final boolean tenantAdminArchiveScheduleTimeAllowed){
        this.setBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_SCHEDULE_TIME_ALLOWED, tenantAdminArchiveScheduleTimeAllowed);
    }

    public boolean getTenantAdminArchiveRunNowAllowed() {
        return this.getBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_RUNNOW_ALLOWED);
    }

    public void setTenantAdminArchiveRunNowAllowed(final boolean tenantAdminArchiveRunNowAllowed){
        this.setBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_RUNNOW_ALLOWED, tenantAdminArchiveRunNowAllowed);
    }

    public boolean getTenantAdminArchiveModifiedBeforeTimeAllowed() {
        return this.getBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_MODIFIED_BEFORE_TIME_ALLOWED);
    }

    public void setTenantAdminArchiveModifiedBeforeTimeAllowed(final boolean tenantAdminArchiveModifiedBeforeTimeAllowed){
        this.setBooleanValue(Fields.TENANT_ADMIN_ARCHIVE_MODIFIED_BEFORE_TIME_ALLOWED, tenantAdminArchiveModifiedBeforeTimeAllowed);
    }

    /**
     * @return activation status, or null if not set
     */
    public ActivationStatusType getActivationStatus() {

        Value propVal = super.get(Fields.TENANT_ACTIVATION_STATUS);
        if(propVal != null && propVal.getValue() != null) {
            // An unset activation status returns null; a stored value that is not a Number throws
            // ClassCastException.
            return ActivationStatusType.getActivationStatusType(((Number)propVal.getValue()).intValue());
        }
        return null;
    }

    /**
     * @param data activation status
     */
    public void setActivationStatus(final ActivationStatusType data) {
        // data must not be null; a null activation status throws NullPointerException before
        // anything is stored.
        Value propVal = new ValueImpl(data.getValue());
        super.put(Fields.TENANT_ACTIVATION_STATUS, propVal);
    }

    /**
     * Get database name.
     * 
     * @return Database Name
     */
    public String getDatabaseName() {
        return getStringValue(Fields.DATABASE_NAME);
    }

    /**
     * Set database name.
     * 
     */
    public void setDatabaseName(final String databaseName) {
        setStringValue(Fields.DATABASE_NAME, databaseName);
    }

    /**
     * Get directory in relative path.
     * 
     * @return Relative Directory Path
     */
    public String getDirectory() {
        return getStringValue(Fields.DIRECTORY_PATH);
    }

    /**
     * Get absolute path of the configuration directory. 
     * 
     * @return Absolute Directory Path
     */
    public String getDirectoryAbsolutePath() {        
    	// Resolves the path once and caches it. put() clears the cache whenever DIRECTORY_PATH
    	// changes, and the field is transient, so a deserialized tenant recomputes it on first
    	// call. While the relative directory is unset, or resolution throws IOException, the cache
    	// stays null, so every call retries and returns null.
    	if (absoluteDirectoryPath==null) {
	        try {
	        	String directory = getDirectory();
	        	if (directory!=null) {
			        // Resolves against the configuration home directory. For example, home /opt/ar
			        // and directory t1 give /opt/ar/tenant/t1.
			        File tenantBaseDirectory = new File(ConfigurationFileFinder.getHomeDirectory(), TENANT_BASE_FOLDER);
			        // Only the shared tenant base folder is created here, never the per-tenant
			        // directory. The result of mkdir is not checked, so the path is still computed
			        // if creation fails.
			        if (! tenantBaseDirectory.exists()) {
			        	tenantBaseDirectory.mkdir();
			        }
			        File tenantDirectory = new File(tenantBaseDirectory, directory);
			        // getCanonicalPath removes "." and ".." segments and may resolve symbolic
			        // links, so the cached value can differ from the plain joined path. An
			        // IOException here is swallowed and leaves the cache null.
			        absoluteDirectoryPath = tenantDirectory.getCanonicalPath();
	        	}
	        } catch (IOException e) {}
    	}
        return absoluteDirectoryPath;
    }

    /**
     * 
     * @return String logs directory absolute path 
     */
    public String getLogDirectoryAbsolutePath() {
        // Returns null until setLogDirectoryAbsolutePath is called; it is not derived from
        // getDirectoryAbsolutePath.
        return this.absoluteLogDirectoryPath;
    }
    
    /**
     * Set the logs directory absolute path.
     */
    public void setLogDirectoryAbsolutePath(final String logDirectoryPath) {
        this.absoluteLogDirectoryPath = logDirectoryPath;
    }    

    /**
     * Set the directory path (relative to the configuration_homedir/tenant directory).
     * 
     */
    public void setDirectory(final String directory) {
        setStringValue(Fields.DIRECTORY_PATH, directory);
    }

    /**
     * Get the tenant tablespace name.
     * 
     * @return Table space name.
     */
    public String getTablespaceName() {
        return getStringValue(Fields.TABLESPACE_NAME);
    }

    /**
     * Sets the tenant tablespace name.
     * 
     */
    public void setTablespaceName(final String tablespaceName) {
        setStringValue(Fields.TABLESPACE_NAME, tablespaceName);
    }

    /**
     * Returns an indicator as to whether or not the database associated with this tenant has any data tables.
     * 
     * @return boolean
     */
    public boolean getDataTablesPresent() {
        return this.getBooleanValue(Fields.DATA_TABLES_PRESENT);
    }

    /**
     * Set the indicator as to whether or not the database associated with this tenant has any data tables present.
     * 
     */
    public void setDataTablesPresent(final boolean dataTablesPresent) {
        this.setBooleanValue(Fields.DATA_TABLES_PRESENT, dataTablesPresent);
    }

    /**
     * @param fieldID field id
     * @return true if the field holds 1, false otherwise
     */
    private boolean getBooleanValue(final int fieldID) {
        Value propVal = super.get(fieldID);
        if(propVal != null && propVal.getValue() != null) {
            // Only the number 1 reads as true; 0, 2 or -1 all read as false, as does an unset
            // field. A stored value that is not a Number throws ClassCastException.
            return ((Number)propVal.getValue()).intValue()==1 ? true : false;
        }
        return false;
    }

    /**
     * Stores the boolean as 1 or 0.
     * @param fieldID field id
     * @param fileValue value to store
     */
    private void setBooleanValue(final int fieldID, final boolean fileValue){
        // Written as 1 or 0 to match getBooleanValue, which treats only 1 as true.
        super.put(fieldID, new ValueImpl(fileValue ? 1 : 0));
    }

    /**
     * @param fieldID field id
     * @return the long value, 0 if not set
     */
    private long getLongValue(final int fieldID) {
        Value propVal = super.get(fieldID);
        if(propVal != null && propVal.getValue() != null) {
            // longValue drops any fractional part of a non-integer stored number.
            return ((Number)propVal.getValue()).longValue();
        }
        // Unset reads as 0, so an unset modified date cannot be told apart from one set to 0.
        return 0;
    }

    /**
     * @param fieldID field id
     * @param fileValue value to store
     */
    private void setLongValue(final int fieldID, final long fileValue){
        super.put(fieldID, new ValueImpl(fileValue));
    }

    /**
     * Stores the string, or an empty value if it is null.
     * @param fieldId field id
     * @param fieldValue value to store
     */
    private void setStringValue(final int fieldId, final String fieldValue) {

        Value propVal = null;
        if (fieldValue == null){

            // A null string is stored as a value built with no argument; the field is written, not
            // removed.
            propVal = new ValueImpl();
        } else {

            propVal = new ValueImpl(fieldValue);
        }
        // Uses this.put, not super.put, so that setDirectory clears the cached absolute path.
        this.put(fieldId, propVal);
    }

    /**
     * Replacement put used to intercept changes which require cache to be reset.
     * @param fieldId
     * @param value
     */
    public void put(int fieldId, Value value) {
        // setStringValue routes through this method, so every string setter resets the cached
        // absolute path when it writes DIRECTORY_PATH. Setters that call super.put directly skip
        // the reset, which holds only while none of them writes DIRECTORY_PATH.
        super.put(fieldId, value);
        if (fieldId==Fields.DIRECTORY_PATH) {
        	absoluteDirectoryPath = null;
        }
    }

    /**
     * 
     * @param currentLifeCycleStage Current Life cycle stage
     */
    @Override
    public void setCurrentLifecycleStage(
            final TenantLifeCycleStage currentLifeCycleStage) {
        // Kept only in memory; it is not written to any entry field.
        this.currentLifeCycleStage = currentLifeCycleStage;

    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.tenant.Tenant#getCurrentLifecycleStage()
     */
    @Override
    public TenantLifeCycleStage getCurrentLifecycleStage() {
        return this.currentLifeCycleStage;
    }

    @Override
    public void setErrorDetails(String errorDetails) {
        this.setStringValue(Fields.ERROR_DETAILS, errorDetails);

    }

    @Override
    public String getErrorDetails() {
        return this.getStringValue(Fields.ERROR_DETAILS);
    }

    /**
     * Set the modified date.
     * 
     */
    public void setModifiedDate(final long modifiedDate) {
        this.setLongValue(Fields.MODIFIED_DATE,modifiedDate);
    }

    /**
     * Get the modified date.
     * @return Last Modified Date
     */
    public long getModifiedDate() {
        return this.getLongValue(Fields.MODIFIED_DATE);
    }

    /**
     * Get DB User Name
     * @return DB User Name
     */
    @Override
    public String getTenantDBUserName() {
        return this.getStringValue(Fields.TENANT_DB_USERNAME);
    }

    /**
     * Set DB User Name
     */
    @Override
    public void setTenantDBUserName(final String dbUserName) {
        this.setStringValue(Fields.TENANT_DB_USERNAME, dbUserName);
    }

    /**
     * Get DB User Password
     * @return DB User Password
     */
    @Override
    public String getTenantDBPassword() {
        return this.getStringValue(Fields.TENANT_DB_PASSWORD);
    }

    /**
     * Set DB User Password
     */
    @Override
    public void setTenantDBPassword(final String dbPassword) {
        this.setStringValue(Fields.TENANT_DB_PASSWORD, dbPassword);
    }

    /**
     * Get DB Host Name
     * @return DB Host Name
     */
    @Override
    public String getTenantDBHostName() {
        return this.getStringValue(Fields.TENANT_DB_HOSTNAME);
    }

    /**
     * Set DB Host Name
     */
    @Override
    public void setTenantDBHostName(final String hostName) {
        this.setStringValue(Fields.TENANT_DB_HOSTNAME, hostName);
    }

    /**
     * Get DB Port
     * @return DB Port
     */
    @Override
    public int getTenantDBPort() {
        Value propVal = super.get(Fields.TENANT_DB_PORT);
        if(propVal != null && propVal.getValue() != null) {
            // intValue keeps only the low 32 bits of a wider stored number rather than failing;
            // unset reads as 0.
            return ((Number)propVal.getValue()).intValue();
        }
        return 0;
    }

    /**
     * Set DB Port
     */
    @Override
    public void setTenantDBPort(final int port) {
        Value propVal = new ValueImpl(port);
        super.put(Fields.TENANT_DB_PORT, propVal);
    }

    /**
     * @return String Virtual Host Name
     */
    @Override
    public String getVirtualHostname() {
        return this.getStringValue(Fields.VIRTUAL_HOSTNAME);
    }

    /**
     * @param hostName Virtual Host Name
     */
    @Override
    public void setVirtualHostname(String hostName) {
        this.setStringValue(Fields.VIRTUAL_HOSTNAME, hostName);
    }

    /**
     * @return String Telemetry Topic Name
     */
    @Override
    public String getTelemetryTopicName() {
        return this.getStringValue(Fields.TELEMETRY_TOPIC_NAME);
    }


    /**
     * @param telemetryTopicName Telemetry Topic Name
     */
    @Override
    public void setTelemetryTopicName(String telemetryTopicName) {
        this.setStringValue(Fields.TELEMETRY_TOPIC_NAME, telemetryTopicName);

    }

    /**
     * @return String Telemetry Notification Topic Name
     */
    @Override
    public String getTelemetryNotificationTopic() {

        return this.getStringValue(Fields.TELEMETRY_NOTIFICATION_TOPIC);
    }


    /**
     * @param telemetryNotificationTopic Telemetry Notification Topic Name
     */
    @Override
    public void setTelemetryNotificationTopic(String telemetryNotificationTopic) {
        this.setStringValue(Fields.TELEMETRY_NOTIFICATION_TOPIC, telemetryNotificationTopic);
    }

    /**
     * @return the notificationConsumerGrp
     */
    @Override
    public String getNotificationConsumerGrp() {
        return this.getStringValue(Fields.TELEMETRY_NOTIFICATION_CONSUMER_GROUP);
    }

    /**
     * @param notificationConsumerGrp the notificationConsumerGrp to set
     */
    @Override
    public void setNotificationConsumerGrp(String notificationConsumerGrp) {
        this.setStringValue(Fields.TELEMETRY_NOTIFICATION_CONSUMER_GROUP, notificationConsumerGrp);
    }    
    
    /**
     * Get tenant alias
     */
    @Override
    public String getAlias() {
        return this.getStringValue(Fields.ALIAS);
    }

    /**
     * Set tenant Alias
     * 
     */
    @Override
    public void setAlias(String alias) {
        this.setStringValue(Fields.ALIAS, alias);
    }    
         
    /**
    *
    * @return String digitalWorkplaceGatewayUrl
    */    
    @Override
    public String getDigitalWorkplaceGatewayUrl() {
        return this.getStringValue(Fields.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL);
    }
    
    /**
    *
    * @param digitalWorkplaceGatewayUrl Digital Workplace gateway url
    */    
    @Override
    public void setDigitalWorkplaceGatewayUrl(final String digitalWorkplaceGatewayUrl) {
        this.setStringValue(Fields.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL, digitalWorkplaceGatewayUrl);
    }
    
    /**
    *
    * @return String rssoGatewayUrl
    */
    @Override
    public String getRssoGatewayUrl() {
        return this.getStringValue(Fields.TENANT_RSSO_GATEWAY_URL);
    }
    
    /**
    *
    * @param rssoGatewayUrl RSSO gateway url
    */
    @Override
    public void setRssoGatewayUrl(final String rssoGatewayUrl) {
        this.setStringValue(Fields.TENANT_RSSO_GATEWAY_URL, rssoGatewayUrl);
    }

    /**
    *
    * @return String  virtualChatGatewayUrl
    */
    @Override
    public String getVirtualChatGatewayUrl() {
        return this.getStringValue(Fields.TENANT_VIRTUAL_CHAT_GATEWAY_URL);
    }
    
    /**
    *
    * @param virtualChatGatewayUrl Virtual Chat gateway url
    */
    @Override
    public void setVirtualChatGatewayUrl(final String virtualChatGatewayUrl) {
        this.setStringValue(Fields.TENANT_VIRTUAL_CHAT_GATEWAY_URL, virtualChatGatewayUrl);
    }    
    
    /**
     *
     * @return String  digitalWorkplaceServiceCatalogGatewayUrl
     */
    @Override
    public String getDigitalWorkplaceServiceCatalogGatewayUrl() {
        return this.getStringValue(Fields.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL);
    }

    /**
     *
     * @param digitalWorkplaceServiceCatalogGatewayUrl Digital Workplace Service Catalog gateway url
     */
    @Override
    public void setDigitalWorkplaceServiceCatalogGatewayUrl(final String digitalWorkplaceServiceCatalogGatewayUrl) {
        this.setStringValue(Fields.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL, digitalWorkplaceServiceCatalogGatewayUrl);
    }  

    /**
     *
     * @return String  arServerGatewayUrl
     */
    @Override
    public String getArServerGatewayUrl() {
        return this.getStringValue(Fields.TENANT_AR_SERVER_GATEWAY_URL);
    }

    /**
     *
     * @param arServerGatewayUrl AR Server gateway url
     */
    @Override
    public void setArServerGatewayUrl(final String arServerGatewayUrl) {
        this.setStringValue(Fields.TENANT_AR_SERVER_GATEWAY_URL, arServerGatewayUrl);
    }
    
    /** 
     * Tenant's EBO Properties.
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        /** {@inheritDoc} */
        @Override
        public EBOProperties getEBOProperties() {
            // Builds a new EBOProperties on every call. The field list is a fixed-size view over
            // Fields.dataFields, so it follows that array's order and contents; a field constant
            // left out of dataFields is not among the columns of this object.
            EBOProperties prop = new EBOProperties(TenantImpl.class, Fields.NAME, null, Arrays.asList(Fields.dataFields));
            // TENANT_ID is registered as the GUID field with the prefix "TN"; getGUID reads the
            // same field.
            prop.setGUIDField(Fields.TENANT_ID, "TN");
            return prop;
        }
    }

    /** 
     * Fields of the tenant.
     */
    public interface Fields {

        /** Request ID */
        public static final int REQUEST_ID = 1;
        /** Submitter */
        public static final int SUBMITTER = 2;
        /** Create Date */
        public static final int CREATE_DATE = 3;
        /** Assigned To */
        public static final int ASSIGNED_TO = 4;
        /** Last Modified By */
        public static final int LAST_MODIFIED_BY = 5;
        /** Modified Date */
        public static final int MODIFIED_DATE = 6;
        /** Status */
        public static final int STATUS = 7;
        /** Short Description */
        public static final int SHORT_DESCRIPTION = 8;
        /** Status History */
        public static final int STATUS_HISTORY = 15;        
        /**name*/
        public static final int NAME = ReservedFieldId.TENANT_NAME.id();
        /**domain identifier*/
        public static final int DOMAIN_IDENTIFIER = ReservedFieldId.TENANT_DOMAINIDENTIFIER.id();
        /**overlay group id*/
        public static final int OVERLAY_GROUP_ID = ReservedFieldId.TENANT_OVERLAYGROUPID.id();        
        /** The tenant ID. */
        public static final int TENANT_ID = ReservedFieldId.TENANT_TENANTID.id();
        /** Boolean value for determining if configuration of Tenant Admin Archive Policy Description is allowed. */
        public static final int TENANT_ADMIN_ARCHIVE_POLICY_DESC_ALLOWED = ReservedFieldId.TENANT_ADMIN_ARCHIVE_POLICY_DESC_ALLOWED.id();
        /** Boolean value for determining if configuration of Tenant Admin Archive Schedule Time is allowed. */
        public static final int TENANT_ADMIN_ARCHIVE_SCHEDULE_TIME_ALLOWED = ReservedFieldId.TENANT_ADMIN_ARCHIVE_SCHEDULE_TIME_ALLOWED.id();
        /** Boolean value for determining if configuration of Tenant Admin Archive Run Now is allowed. */
        public static final int TENANT_ADMIN_ARCHIVE_RUNNOW_ALLOWED = ReservedFieldId.TENANT_ADMIN_ARCHIVE_RUNNOW_ALLOWED.id();
        /** Boolean value for determining if configuration of Tenant Admin Modified Before is allowed. */
        public static final int TENANT_ADMIN_ARCHIVE_MODIFIED_BEFORE_TIME_ALLOWED = ReservedFieldId.TENANT_ADMIN_ARCHIVE_MODIFIED_BEFORE_TIME_ALLOWED.id();
        /** The tenant activation status. */
        public static final int TENANT_ACTIVATION_STATUS = ReservedFieldId.TENANT_ACTIVATION_STATUS.id();
        /** The database name. */
        public static final int DATABASE_NAME = ReservedFieldId.TENANT_DATABASE_NAME.id();
        /** The tablespace name. */
        public static final int TABLESPACE_NAME = ReservedFieldId.TENANT_TABLESPACE_NAME.id();
        /** The data tables present indicator. */
        public static final int DATA_TABLES_PRESENT = ReservedFieldId.TENANT_DATA_TABLES_PRESENT.id();
        /** Error Details. */
        public static final int ERROR_DETAILS = ReservedFieldId.TENANT_ERROR_DETAILS.id();
        /** The directory to store configuration files related to tenant in relative path. */
        public static final int DIRECTORY_PATH = ReservedFieldId.TENANT_DIRECTORY.id();        
        /** The tenant database user name. */
        public static final int TENANT_DB_USERNAME = ReservedFieldId.TENANT_DB_USERNAME.id();
        /** The tenant database password. */
        public static final int TENANT_DB_PASSWORD = ReservedFieldId.TENANT_DB_PASSWORD.id();
        /** The tenant database system host name. */
        public static final int TENANT_DB_HOSTNAME = ReservedFieldId.TENANT_DB_HOSTNAME.id();
        /** The tenant database port. */
        public static final int TENANT_DB_PORT = ReservedFieldId.TENANT_DB_PORT.id();
        /** Tenant Virtual Host Name. */
        public static final int VIRTUAL_HOSTNAME= ReservedFieldId.TENANT_VIRTUAL_HOSTNAME.id();
        /** Telemetry Topic Name. */
        public static final int TELEMETRY_TOPIC_NAME= ReservedFieldId.TENANT_TELEMETRY_TOPIC_NAME.id();
        /** Telemetry Notification Topic Name. */
        public static final int TELEMETRY_NOTIFICATION_TOPIC = ReservedFieldId.TENANT_TELEMETRY_NOTIFICATION_TOPIC.id();
        /** Telemetry Notification Consumer Group Name. */
        public static final int TELEMETRY_NOTIFICATION_CONSUMER_GROUP = ReservedFieldId.TENANT_TELEMETRY_NOTIFICATION_CONSUMER_GROUP.id();
        /** The tenant Alias. */
        public static final int ALIAS = ReservedFieldId.TENANT_ALIAS.id();
        
        /** Tenant Digital Workplace gateway url */
        public static final int TENANT_DIGITAL_WORKPLACE_GATEWAY_URL = ReservedFieldId.TENANT_DIGITAL_WORKPLACE_GATEWAY_URL.id();
        /** Tenant RSSO gateway url */
        public static final int TENANT_RSSO_GATEWAY_URL = ReservedFieldId.TENANT_RSSO_GATEWAY_URL.id();
        /** Tenant Virtual Chat gateway url */
        public static final int TENANT_VIRTUAL_CHAT_GATEWAY_URL = ReservedFieldId.TENANT_VIRTUAL_CHAT_GATEWAY_URL.id();

        /** Tenant Digital Workplace Service Catalog gateway url */
        public static final int TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL = ReservedFieldId.TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL.id();

        /** Tenant AR Server gateway url */
        public static final int TENANT_AR_SERVER_GATEWAY_URL = ReservedFieldId.TENANT_AR_SERVER_GATEWAY_URL.id();
        
        /** The columns that make up this object. */
        Integer[] dataFields = {
                REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, 
                MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, STATUS_HISTORY, NAME, DOMAIN_IDENTIFIER, OVERLAY_GROUP_ID, TENANT_ID, TENANT_ADMIN_ARCHIVE_POLICY_DESC_ALLOWED,
                TENANT_ADMIN_ARCHIVE_SCHEDULE_TIME_ALLOWED, TENANT_ADMIN_ARCHIVE_RUNNOW_ALLOWED, TENANT_ADMIN_ARCHIVE_MODIFIED_BEFORE_TIME_ALLOWED,
                TENANT_ACTIVATION_STATUS, DATABASE_NAME, TABLESPACE_NAME, DATA_TABLES_PRESENT, 
                DIRECTORY_PATH, TENANT_DB_USERNAME, TENANT_DB_PASSWORD, TENANT_DB_HOSTNAME, TENANT_DB_PORT, VIRTUAL_HOSTNAME, TELEMETRY_TOPIC_NAME, 
                TELEMETRY_NOTIFICATION_TOPIC, TELEMETRY_NOTIFICATION_CONSUMER_GROUP, ALIAS, TENANT_DIGITAL_WORKPLACE_GATEWAY_URL, TENANT_RSSO_GATEWAY_URL,
                TENANT_VIRTUAL_CHAT_GATEWAY_URL, TENANT_DIGITAL_WORKPLACE_SERVICE_CATALOG_GATEWAY_URL, TENANT_AR_SERVER_GATEWAY_URL
        };
    }
}
