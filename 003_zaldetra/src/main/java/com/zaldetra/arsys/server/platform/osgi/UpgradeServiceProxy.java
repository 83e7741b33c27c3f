/*
 * Routes each UpgradeService operation to a Spring bean that ContextFactory.createSpringBean
 * returns at call time, so the proxy keeps no reference to it between calls. The class has no
 * fields, so nothing is shared between calls here, and any state an upgrade step leaves behind
 * lives in the bean or elsewhere, not in this object. Every method takes the same two steps: look
 * up a bean by name and cast it to UpgradeService, then call the method of the same name with the
 * same arguments in the same order. Most methods use the bean name upgradeService, but
 * removeFeatureFlags uses deleteFeatureFlag and updateChatbotConfigDefaultTranslationLocale uses a
 * name equal to its own method name. With no try/catch anywhere, return values and exceptions
 * reach the caller exactly as the bean produces them, and the order in which upgrade steps run is
 * left to the caller.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.tenant.Tenant;
import com.zaldetra.arsys.server.domain.service.UpgradeService;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Forwards every {@link UpgradeService} call to an upgrade service Spring bean that is looked up on each call.
 */
public class UpgradeServiceProxy implements UpgradeService{
	

	/**
	 * The caller's CallContext and Connection are passed on as given; this proxy never opens,
	 * commits or closes the connection, so the caller keeps ownership of it and of any transaction
	 * on it.
	 */
	@Override
	public void removeEmptySkillIdChatLocale(CallContext CallContext, Connection connection) throws ARException ,SQLException {
		// The bean is fetched on each call rather than kept in a field. If the bean registered
		// under this name does not implement UpgradeService, the cast throws ClassCastException
		// before the delegate method is reached.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		// ARException and SQLException from the delegate propagate unchanged, because nothing here
		// catches or wraps them.
		upgrdeService.removeEmptySkillIdChatLocale(CallContext, connection);
	}
	

	/**
	 * Initialize the database version in the server.
	 * 
	 * @param version
	 */
	@Override
	public void setDatabaseVersion(int version) {		
		// The version is forwarded with no range check, so zero or negative values reach the bean
		// as given.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.setDatabaseVersion(version);
	}

	/**
	 * Populates the display properties for server-only forms.
	 * @param jdbcProperties
	 */
	@Override
	public void populateServerOnlyDisplayProperties(Properties jdbcProperties, int batchSize, int numberOfThreads) {
		// The JDBC properties, batch size and thread count are forwarded without validation; a
		// batch size or thread count of zero or below is not rejected here, and what happens then
		// is up to the bean.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.populateServerOnlyDisplayProperties(jdbcProperties, batchSize, numberOfThreads);
	}
	
	/**
	 * Logs a message.
	 * @param name
	 * @param level
	 * @param message
	 */
	@Override
	public void log(String name,LogLevel level,String message){
		// No argument is checked for null here; name, level and message reach the bean exactly as
		// the caller supplied them.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.log(name, level, message);
	}
	
	/**
	 * Return a list of all formlocators.
	 * @return List<FormLocator>
	 */
	@Override
	public List<FormLocator> getAllFormLocators() throws ARException {
		// The list comes back exactly as the bean returned it; the proxy makes no copy and does
		// not replace a null result with an empty list.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.getAllFormLocators();
	}
	
	/**
	 * validate any DB encoded qualification string.
	 * @param qualQuery
	 */
	@Override
	public boolean validateDBEncodedQualification(String qualQuery) throws ARException{
		// The boolean result is the bean's answer with no default added, so a caller sees false
		// only when the bean returns false, and failures surface as ARException instead.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.validateDBEncodedQualification(qualQuery);
	}
	
	/**
	 * Obtain a List of Forms By their formLocator
	 */
	@Override
	public List<Form> getFormByLocators(List<FormLocator> formLocators) throws ARException{
		// The caller's list reference is handed to the bean itself, not a copy, and the bean's
		// list is returned to the caller the same way.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.getFormByLocators(formLocators);
	}
	
	/**
	 * validate any DB encoded safeguard string.
	 * @param safeguard
	 */
	@Override
	public boolean validateDBSafeguard(String safeguard,String name,int timestamp,String smObjProp) throws ARException{
		// All four values are forwarded in declaration order; the timestamp is an int, so the
		// proxy performs no widening or conversion before the call.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.validateDBSafeguard(safeguard, name, timestamp, smObjProp);
	}
	
	/**
	 * Validate any DB encoded List<ObjProperty>
	 * @param objPropsStr Db encoded Obj Properties
	 */
	@Override
	public boolean validateDBObjProperties(String objPropsStr) throws ARException{
		// Same pass-through as the other validate methods: the string goes to the bean and its
		// boolean comes straight back.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.validateDBObjProperties(objPropsStr);
	}
	
	/**
	 * Validate any DB encoded assignment String
	 * @param sourceTable Db encoded SourceTable
	 * @param assignStr Db encoded Assignment String
	 */
	@Override
	public boolean validateDBAssignments(String sourceTable,String assignStr) throws ARException{
		// The source table and assignment string are passed in that order; swapping them would
		// still compile since both are String, so call sites must keep the order.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.validateDBAssignments(sourceTable, assignStr);
	}
	
	/**
	 * No checked exception is declared, so only unchecked exceptions from the bean can reach the
	 * caller of this method.
	 */
	@Override
	public void validateMetadataRelationships(){
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.validateMetadataRelationships();
	}
	
	/**
	 * Get the current ArSystem Server Version
	 */
	@Override
	public String getServerVersion(){
		// The version string is whatever the bean returns, including null if it returns null;
		// nothing here formats or caches it.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.getServerVersion();
	}

	/**
	 * Both ARException and SQLException are declared, matching the interface, so callers must
	 * handle either one coming from the bean.
	 */
	@Override
	public void upgradeOverlayObjects() throws ARException, SQLException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeOverlayObjects();
	}
	
	/**
	 * The Properties object is shared with the bean, not copied, so any entries the bean changes
	 * are visible to the caller afterwards.
	 */
	@Override
	public void removeOverlayDefaultValue(Properties jdbcProperties) {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.removeOverlayDefaultValue(jdbcProperties);
	}
	/**
	 * The map from Integer to List of Integer is returned as the bean built it; the proxy neither
	 * copies nor wraps it.
	 */
	@Override
	public Map<Integer, List<Integer>> getOverlayGroupMap() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.getOverlayGroupMap();
	}
	
	/**
	 * Upgrade group forms for server group field ids.
	 */
	@Override
	public void upgradeServerGroupForms(){
		// Takes no arguments and declares no checked exceptions, so this call cannot fail with
		// ARException at compile time for its caller.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeServerGroupForms();
	}

	/**
	 * The connection is supplied by the caller and forwarded; the proxy does not manage its
	 * lifecycle.
	 */
	@Override
	public void upgradeRxApprovalSettings(Connection connection) throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeRxApprovalSettings(connection);
	}

	/**
	 * The Tenant is passed by reference; no null check is done before handing it to the bean.
	 */
	@Override
	public void upgradeRxContainerBundleScope(Tenant tenant) throws ARException{
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeRxContainerBundleScope(tenant);
	}	
	
	/** Set the previous database version in server. */
	@Override
	public void setPreviousDatabaseVersion(int version) {
		// Forwards like setDatabaseVersion, but to a separate interface method, so the two version
		// values are set by separate calls.
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.setPreviousDatabaseVersion(version);
	}

	/**
	 * Properties and exceptions pass through unchanged; the blank line after the call has no
	 * effect.
	 */
	@Override
	public void fixAssignment(Properties jdbcProperties)
			throws ARException, SQLException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.fixAssignment(jdbcProperties);
		
	}

	/**
	 * Declares only ARException, so any SQLException inside the bean must already be handled or
	 * converted there.
	 */
	@Override
	public void fixVendorJoinViews() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.fixVendorJoinViews();
		
	}

	/**
	 * No arguments and no checked exceptions; the call result is void, so the caller learns of
	 * problems only through unchecked exceptions.
	 */
	@Override
	public void reindexFTSEnabledVendorJoins() {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.reindexFTSEnabledVendorJoins();
	}

	@Override
	public void cleanUpCurrentLicenseUsageForm() {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.cleanUpCurrentLicenseUsageForm();
		
	}

	/**
	 * The tenant-to-DataSource map is forwarded whole; the proxy does not iterate it, so an empty
	 * map simply reaches the bean.
	 */
	@Override
	public void removeFilterSystemEventMappingForeignConstraint(Map<Tenant, DataSource> tenantDataSourceMap) {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.removeFilterSystemEventMappingForeignConstraint(tenantDataSourceMap);
	}

	@Override
	public void resetArchiveReferenceForJoinForm() {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.resetArchiveReferenceForJoinForm();
		
	}
	/**
	 * The collection of tenants is returned directly from the bean without copying or null
	 * substitution.
	 */
	@Override
	public Collection<Tenant> getAllTenants() {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		return upgrdeService.getAllTenants();		
	}

	/**
	 * Because this proxy holds no fields, anything this call sets up must be kept by the bean or
	 * elsewhere for later calls such as postInitForUpgrade to use.
	 */
	@Override
	public void initForUpgrade() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.initForUpgrade();
		
	}

	@Override
	public void deleteStructSubAdminGroup() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteStructSubAdminGroup();
		
	}

	@Override
	public void updateBusinessAnalystGroup() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.updateBusinessAnalystGroup();
	}

	/**
	 * Only SQLException is declared here, unlike the similar method with a CallContext and
	 * Connection above, which also declares ARException.
	 */
	@Override
	public void deleteRxStatusHistory(CallContext CallContext, Connection dbConnection) throws SQLException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteRxStatusHistory(CallContext, dbConnection);
		
	}

	/**
	 * The DataSource is passed on unopened; acquiring and releasing connections from it is left to
	 * the bean.
	 */
	@Override
	public void addFieldPermissionsForAuditForms(DataSource dataSource)
			throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.addFieldPermissionsForAuditForms(dataSource);
		
	}

	@Override
	public void removeExportFlagForShadowForms(DataSource dataSource)throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.removeExportFlagForShadowForms(dataSource);
		
	}
	/**
	 * Same lookup-and-forward pattern; ARException from the bean reaches the caller directly.
	 */
	@Override
	public void upgradeEmailTemplateRxApplicationSettings()throws ARException{
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeEmailTemplateRxApplicationSettings();
		
	}

	@Override
	public void updateAdminSettings() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.updateAdminSettings();
	}

	@Override
	public void upgrdeServerinformationAdminSettings() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgrdeServerinformationAdminSettings();
	}

	/**
	 * As with the method above, this name is fixed by the interface, and renaming it here alone
	 * would fail to compile.
	 */
	@Override
	public void upgrdeDataLoadTemplates() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgrdeDataLoadTemplates();
	}

	@Override
	public void upgradePersonBusinessUnits(DataSource dataSource)
			throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradePersonBusinessUnits(dataSource);
		
	}

	@Override
	public void correctIndexNames(DataSource dataSource) throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.correctIndexNames(dataSource);
	}

	@Override
	public void upgradeHelixPlatformLabels(DataSource dataSource)
			throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeHelixPlatformLabels(dataSource);
		
	}

	/**
	 * Declares SQLException rather than ARException, so callers handle a different checked
	 * exception for this step.
	 */
	@Override
	public void deleteInnovationSuiteLicenses(DataSource dataSource)
			throws SQLException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteInnovationSuiteLicenses(dataSource);
		
	}

	@Override
	public void upgradeLoggerConfigurationMenus() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeLoggerConfigurationMenus();
		
	}

	@Override
	public void upgradeConfigurations() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeConfigurations();
	}

	@Override
	public void removeAssignmentEntities()  throws ARException{
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.removeAssignmentEntities();
		
	}

	@Override
	public void disableManageServicesViewFromAdministrationView()  throws ARException{
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.disableManageServicesViewFromAdministrationView();
		
	}

	/**
	 * The DataSource goes to the bean as given; a null DataSource is not rejected by the proxy.
	 */
	@Override
	public void upgradeFoundation(DataSource dataSource)
			throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeFoundation(dataSource);
		
	}

	@Override
	public void upgradeChatbotConfiguration() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeChatbotConfiguration();
		
	}

/**
 * Forwards with no arguments; ARException from the bean propagates unchanged.
 */
@Override
	public void upgradeHelixPlatformLogo()
			throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeHelixPlatformLogo();
		
	}

	@Override
	public void migrateAppGlobalConfigSettingsToAppLocal() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.migrateAppGlobalConfigSettingsToAppLocal();
		
	}

	@Override
	public void migrateTenantPackagesAndSaasAdminUser() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.migrateTenantPackagesAndSaasAdminUser();

	}

	@Override
	public void addImportEventReportEntry() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.addImportEventReportEntry();
	}

	/**
	 * The DataSource is forwarded directly; the proxy adds no connection or transaction handling
	 * around the call.
	 */
	@Override
	public void updateMetaDataReferences(DataSource dataSource) throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.updateMetaDataReferences(dataSource);
	}

	@Override
	public void upgradeLogoDefaultValue() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeLogoDefaultValue();
	}

	/**
	 * Declares plain Exception, the broadest checked type here, so callers must catch Exception or
	 * declare it themselves.
	 */
	@Override
	public void increaseSecurityLabelFieldLengths(DataSource dataSource) throws Exception {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.increaseSecurityLabelFieldLengths(dataSource);
	}

	/**
	 * Unlike most methods here, this one asks ContextFactory for the bean named deleteFeatureFlag
	 * rather than upgradeService, and that bean must still implement UpgradeService or the cast
	 * fails.
	 */
	@Override
	public void removeFeatureFlags() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("deleteFeatureFlag");
		upgrdeService.removeFeatureFlags();
	}
	
	@Override
	public void updateMaxLimitForToneAnalyzerAndSummarization() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.updateMaxLimitForToneAnalyzerAndSummarization();
	}

	/**
	 * The String array is passed by reference, not copied, and a null or empty array goes to the
	 * bean unchecked.
	 */
	@Override
	public void cleanupUnusedLocalizations(CallContext context,Connection dbConnection, String[]dataList) throws SQLException, ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.cleanupUnusedLocalizations(context, dbConnection, dataList);
	}

	/**
	 * The DataSource and the list of table names are forwarded as given; an empty list is not
	 * short-circuited here.
	 */
	@Override
	public void dropSQLServerNonClusteredIndexes(DataSource dataSource, List<String> tableNames) {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.dropSQLServerNonClusteredIndexes(dataSource, tableNames);
	}

	/**
	 * Declares Exception, like increaseSecurityLabelFieldLengths, so any checked failure from the
	 * bean reaches the caller.
	 */
	@Override
	public void removeDynamicFieldsFromIndex(DataSource dataSource) throws Exception {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.removeDynamicFieldsFromIndex(dataSource);
	}

	/**
	 * The database type string is forwarded as given, with no check or case normalisation done by
	 * this proxy.
	 */
	@Override
	public void processDynamicGroupFields(DataSource dataSource, String dbType) throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.processDynamicGroupFields(dataSource, dbType);
	}

	@Override
	public void dropInvalidSQLServerIndexes(DataSource dataSource) {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.dropInvalidSQLServerIndexes(dataSource);
	}

	/**
	 * This method looks up a bean named after the method itself instead of upgradeService; if no
	 * such bean exists, the call fails inside ContextFactory before any upgrade work runs.
	 */
	@Override
	public void updateChatbotConfigDefaultTranslationLocale() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("updateChatbotConfigDefaultTranslationLocale");
		upgrdeService.updateChatbotConfigDefaultTranslationLocale();
	}

	@Override
	public void deleteInvalidConfigSettings() throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteInvalidConfigSettings();
	}

	/**
	 * No checked exceptions are declared, so failures can only surface as unchecked exceptions.
	 */
	@Override
	public void deleteDanglingAssociations(DataSource dataSource) {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteDanglingAssociations(dataSource);
	}

	@Override
	public void deleteEscalationThatWasAddedForCognitive() {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.deleteEscalationThatWasAddedForCognitive();
	}
	
	/**
	 * The list of table names is handed over as the same reference the caller holds.
	 */
	@Override
	public void upgradeViews(List<String> tables) throws ARException {
		UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeViews(tables);
	}
	
   /**
    * Same pattern as the rest; only the indentation of this method differs from its neighbours.
    */
   @Override
	public void upgradeFormNextIds() throws ARException{
	    UpgradeService upgrdeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		upgrdeService.upgradeFormNextIds();
	}
   
   @Override
   public void deleteInvalidObjects(DataSource dataSource) throws ARException {
	   UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.deleteInvalidObjects(dataSource);
	}

   /**
    * Like every other method here, this fetches the bean again, so it relies on that bean, not on
    * the proxy, to hold whatever initForUpgrade prepared.
    */
   @Override
   public void postInitForUpgrade() throws ARException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
	   updradeService.postInitForUpgrade();
   }

   /**
    * The connection is forwarded as given; SQLException and ARException both propagate unchanged.
    */
   @Override
   public void clearPasswordPolicyCreepedIn(Connection dbConnection) throws SQLException, ARException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.clearPasswordPolicyCreepedIn(dbConnection);
   }

	@Override
	public void updateDefinitionGuidsInDatabase(DataSource dataSource) throws SQLException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateDefinitionGuidsInDatabase(dataSource);
	}

	/**
	 * The Set of table names is passed by reference, so duplicates are already ruled out by the
	 * Set itself before the bean sees them.
	 */
	@Override
	public void handleISTablesViews(Set<String> tables) throws ARException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.handleISTablesViews(tables);
	}

	/**
	 * The DataSource and the identifiable-field properties are forwarded in order; the Properties
	 * object is shared with the bean, not copied.
	 */
	@Override
	public void updateIdentityFields(DataSource dataSource, Properties identifiableFields) throws SQLException, ARException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateIdentityFields(dataSource,identifiableFields);
	}

	/**
	 * Takes the same argument types as updateIdentityFields but calls a separate interface method,
	 * so the two must not be swapped at call sites.
	 */
	@Override
	public void upgradeIdentityFields(DataSource dataSource, Properties identifiableFields) throws SQLException, ARException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.upgradeIdentityFields(dataSource,identifiableFields);
	}

	@Override
	public void upgradeNotifierListenerField(DataSource dataSource) throws SQLException {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.upgradeNotifierListenerField(dataSource);
	}

	/**
	 * This and the process-context methods that follow take no arguments and declare no checked
	 * exceptions; each simply forwards to the bean method of the same name.
	 */
	@Override
	public void updateStatusInProcessContextTable() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateStatusInProcessContextTable();
	}

	@Override
	public void updateStartTimeInHistoricProcessContextTable() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateStartTimeInHistoricProcessContextTable();
	}

	@Override
	public void updateStatusInHistoricProcessContextTable() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateStatusInHistoricProcessContextTable();
	}

	@Override
	public void updateContextKeyInHistoricProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateContextKeyInHistoricProcessContext();
	}

	@Override
	public void updateContextKeyInProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateContextKeyInProcessContext();
	}

	@Override
	public void addFieldInHistoricProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.addFieldInHistoricProcessContext();
	}

	@Override
	public void addFieldInProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.addFieldInProcessContext();
	}

	/**
	 * No arguments or checked exceptions; results of the step are visible only through the bean's
	 * effects.
	 */
	@Override
	public void addMissingFieldInArchiveForms() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.addMissingFieldInArchiveForms();
	}

	@Override
	public void addOverlayFieldInProcessContextTables() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.addOverlayFieldInProcessContextTables();
	}

	@Override
	public void updateOverlayGroupInHistoricProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateOverlayGroupInHistoricProcessContext();
	}

	@Override
	public void updateOverlayGroupInProcessContext() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateOverlayGroupInProcessContext();
	}

	@Override
	public void updateErrorMessageInProcessContextTable() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateErrorMessageInProcessContextTable();
	}

	/**
	 * Forwards directly; nothing is returned to the caller.
	 */
	@Override
	public void createSmartAppsLicenseEntriesToAlignISAppsWithRemedy() {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.createSmartAppsLicenseEntriesToAlignISAppsWithRemedy();
	}

	/**
	 * The DataSource is forwarded with no checked exception declared, so any failure reaches the
	 * caller unchecked.
	 */
	@Override
	public void updateGroupFormNextId(DataSource dataSource) {
		UpgradeService updradeService = (UpgradeService) ContextFactory.createSpringBean("upgradeService");
		updradeService.updateGroupFormNextId(dataSource);
	}
}
