/*
 * Declares the upgrade steps a server runs against its database, and most of them return void.
 * Each step takes only the handle it needs: nothing, a DataSource, a JDBC Connection, a Tenant, a
 * CallContext or a Properties bag. Two setters take the current and previous database versions as
 * ints, and three string constants name database types. A few methods return data: four boolean
 * validators of encoded strings, form and locator lookups, tenants, an overlay group map and a
 * server version string. Failures surface as ARException, SQLException or, for two steps, plain
 * Exception, while many steps declare no checked exception at all.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.tenant.Tenant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

/**
 * UpgradeService provides helper methods to upgrade different entities to a newer version and against older database
 */
public interface UpgradeService {

    /**
     * Interface fields are implicitly public, static and final. These three database type names
     * match the String dbType parameter of processDynamicGroupFields.
     */
    String SQL_SERVER = "sqlserver";
    String ORACLE = "oracle";
    String POSTGRESQL = "postgresql";

    /**
     * The version is a plain int. The interface holds no state, so whatever these setters record
     * lives in the implementing class.
     */
    void setDatabaseVersion(int databaseVersion);
    
    void setPreviousDatabaseVersion(int previousDatabaseVersion);

    /**
     * The calling method's name, a LogLevel and the message are separate arguments, and nothing is
     * returned or thrown.
     */
    void log(String method, LogLevel level, String message);

    List<FormLocator> getAllFormLocators() throws ARException;

    /**
     * Takes and returns lists, so the result of getAllFormLocators can be passed straight in to
     * load every form in one call.
     */
    List<Form> getFormByLocators(List<FormLocator> locators) throws ARException;

    /**
     * Each validator gets its input as one encoded string and answers with a boolean. A failure
     * that is not a plain "false" is reported as ARException.
     */
    boolean validateDBEncodedQualification(String encodedQualification) throws ARException;

    boolean validateDBObjProperties(String encodedObjProps) throws ARException;

    boolean validateDBAssignments(String encodedAssignments, String objectName) throws ARException;

    /**
     * Besides the encoded safeguard, the caller supplies an object name, an int object type and a
     * field name.
     */
    boolean validateDBSafeguard(String encodedSafeguard, String objectName, int objectType, String field) throws ARException;

    /**
     * Returns void and declares no checked exception, so any result can reach the caller only
     * through the Properties object it is given. The entity is identified by an int id together
     * with an int object type.
     */
    void populateServerOnlyDisplayProperties(Properties properties, int entityId, int objType);
    
    void upgradeOverlayObjects() throws ARException, SQLException;
    
    /**
     * Fixes the references after rename of object.
     */
    void fixAssignment(Properties properties) throws ARException, SQLException;
    
    /**
     * Interface methods are implicitly public, so the explicit modifier here changes nothing.
     */
    public void fixVendorJoinViews() throws ARException;
    
    /**
     * This and the following steps declare no checked exception, so an implementation cannot throw
     * ARException or SQLException from them without wrapping them.
     */
    void upgradeServerGroupForms();
    
    void removeOverlayDefaultValue(Properties props);
    
    void reindexFTSEnabledVendorJoins();
    
    void cleanUpCurrentLicenseUsageForm();
    
    void deleteEscalationThatWasAddedForCognitive();

    void validateMetadataRelationships();

    String getServerVersion();
    
    /**
     * Each Integer key maps to a list of Integers.
     */
    Map<Integer, List<Integer>> getOverlayGroupMap() throws ARException;
    
    /**
     * Works on a Connection the caller hands in. The next two steps take a Tenant, and a map from
     * each Tenant to its own DataSource.
     */
    void upgradeRxApprovalSettings(Connection conn) throws ARException;

    void upgradeRxContainerBundleScope(Tenant tenant) throws ARException;
    
    void removeFilterSystemEventMappingForeignConstraint(Map<Tenant, DataSource> tenantDSMap);

    void resetArchiveReferenceForJoinForm();

    /**
     * Returns a Collection rather than a List, so callers should not rely on order or index
     * access.
     */
    Collection<Tenant> getAllTenants();
    
    void initForUpgrade() throws ARException;

    void deleteStructSubAdminGroup() throws ARException;

    void updateBusinessAnalystGroup() throws ARException;
    
    /**
     * Declares only SQLException and receives both the call context and an open Connection from
     * the caller.
     */
    void deleteRxStatusHistory(CallContext callContext, Connection conn) throws SQLException;

    void addFieldPermissionsForAuditForms(DataSource dataSource) throws ARException;

    void removeExportFlagForShadowForms(DataSource dataSource) throws ARException;

    void upgradeEmailTemplateRxApplicationSettings() throws ARException;

    void upgrdeServerinformationAdminSettings() throws ARException;

    void upgrdeDataLoadTemplates() throws ARException;

    void upgradeConfigurations() throws ARException;

    void removeAssignmentEntities() throws ARException;
    
    void upgradePersonBusinessUnits(DataSource dataSource) throws ARException;

    void correctIndexNames(DataSource dataSource) throws ARException;

    void upgradeHelixPlatformLabels(DataSource dataSource) throws ARException;

    void deleteInnovationSuiteLicenses(DataSource dataSource) throws SQLException;

    void upgradeHelixPlatformLogo() throws ARException;

    void migrateAppGlobalConfigSettingsToAppLocal() throws ARException;

    void migrateTenantPackagesAndSaasAdminUser() throws ARException;
    
    void upgradeLoggerConfigurationMenus() throws ARException;
    
    void disableManageServicesViewFromAdministrationView() throws ARException;
    
    void upgradeFoundation(DataSource ds) throws ARException;

    void upgradeChatbotConfiguration() throws ARException;

    void addImportEventReportEntry() throws ARException;

    void upgradeLogoDefaultValue() throws ARException;

    void updateMetaDataReferences(DataSource ds) throws ARException;

    /**
     * Like cleanupUnusedLocalizations, this step is given a CallContext and a Connection and can
     * fail with either SQLException or ARException.
     */
    void removeEmptySkillIdChatLocale(CallContext context, Connection conn) throws SQLException, ARException;

    /**
     * Declares plain Exception, as removeDynamicFieldsFromIndex does, so callers must catch the
     * broadest checked type.
     */
    void increaseSecurityLabelFieldLengths(DataSource ds) throws Exception;

    void removeFeatureFlags() throws ARException;
    
    void updateMaxLimitForToneAnalyzerAndSummarization() throws ARException;
    
    /**
     * The tables to process are passed as a String array of names.
     */
    void cleanupUnusedLocalizations(CallContext context, Connection conn, String[] tablesToBeCleaned) throws SQLException, ARException;
    
    /**
     * A final modifier on an interface parameter is not part of the signature, so implementations
     * may leave it out.
     */
    void dropSQLServerNonClusteredIndexes(DataSource ds, final List<String> indexesToDrop);

    void removeDynamicFieldsFromIndex(DataSource ds) throws Exception;

    void processDynamicGroupFields(DataSource dataSource, String dbType) throws ARException;

    /**
     * Takes a list of form names, the same kind of list processDynamicGroupFields works from by
     * its parameter name.
     */
    void upgradeViews(List<String> formsWithDynamicFields) throws ARException;
    
    void upgradeFormNextIds() throws ARException;

	void updateAdminSettings() throws ARException;
	
	void dropInvalidSQLServerIndexes(DataSource dataSource);

	void updateChatbotConfigDefaultTranslationLocale() throws ARException;

	void deleteInvalidConfigSettings() throws ARException;

	void deleteDanglingAssociations(DataSource dataSource);

	void postInitForUpgrade() throws ARException;
	
    /**
     * The view-based forms are passed as a Set of names, so duplicates cannot occur.
     */
    void handleISTablesViews(Set<String> mappedViewBasedForms)throws ARException;

	void deleteInvalidObjects(DataSource dataSource) throws ARException;

	void clearPasswordPolicyCreepedIn(Connection conn) throws SQLException, ARException;
	
	void updateDefinitionGuidsInDatabase(DataSource dataSource) throws SQLException;
	
	/**
	 * This step and upgradeIdentityFields take exactly the same DataSource and Properties
	 * arguments and declare the same exceptions.
	 */
	void updateIdentityFields(DataSource dataSource,Properties upgradedAR) throws SQLException, ARException;
	
	void upgradeIdentityFields(DataSource dataSource,Properties upgradedAR) throws SQLException, ARException;

	void upgradeNotifierListenerField(DataSource dataSource) throws SQLException;
	
	/**
	 * These thirteen steps take no arguments, return nothing and declare no checked exceptions.
	 */
	void updateStatusInProcessContextTable();
	void addFieldInHistoricProcessContext();
	void updateStartTimeInHistoricProcessContextTable();
	void updateStatusInHistoricProcessContextTable();
	void addMissingFieldInArchiveForms();
	void createSmartAppsLicenseEntriesToAlignISAppsWithRemedy();
	void addFieldInProcessContext();
	void updateContextKeyInProcessContext();
	void updateContextKeyInHistoricProcessContext();
	void addOverlayFieldInProcessContextTables();
	void updateOverlayGroupInHistoricProcessContext();
	void updateOverlayGroupInProcessContext();
	void updateErrorMessageInProcessContextTable();
	/**
	 * Unlike the argument-free steps above, this one is handed a DataSource, and it declares no
	 * checked exception.
	 */
	public void updateGroupFormNextId(DataSource ds);
}
