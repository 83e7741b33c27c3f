/*
 * Removes metadata, app data, call-home workflow and database views left behind by a fixed set of
 * bundles, and also rewrites license rows and definition GUIDs directly in the server database.
 * The public methods are separate entry points. Each one either works through the repository layer
 * inside transactions from arTransactionManager, or runs plain JDBC against a supplied DataSource.
 * The repository paths depend on thread-local state (call context and bulk entry mode), which they
 * set before the work and reset in finally blocks. The JDBC paths choose Oracle-specific SQL when
 * DBConfigurationHelper reports an Oracle server.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;

import static java.util.Map.entry;

/**
 * Holds no per-call state besides the injected repositories. Every method builds its own internal
 * admin call context with AccessControlServiceImpl.createInternalAdminUser.
 */
public class DWPCUpgradeManager {

	/**
	 * deleteInvalidConfigSettings purges entries from this form, matching on componentNameFieldId.
	 */
	private final String appLocalConfigSettingForm = "AppLocalConfigSettingBase";

	/**
	 * This field id holds the component name that deleteInvalidConfigSettings compares with
	 * "Remote Servers".
	 */
	private final int componentNameFieldId = 3200;

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DWPCUpgradeManager.class);

	private final EntryRepository entryRepository;

	private final ARTransactionalManager arTransactionManager;

	/**
	 * Maps a type label to its repository. deleteCallHomeObjects casts the "Filter" and "Form"
	 * values back to their concrete types, so those keys must keep holding a FilterRepository and
	 * a FormRepository.
	 */
	private Map<String, MetadataRepository> allRepositories;

	/**
	 * Registers eight repositories under fixed labels. The labels "Menu" and "Escalation" are
	 * checked by name in deleteInvalidObjects to choose the direct-from-DB deletion path.
	 */
	public DWPCUpgradeManager(final EntryRepository entryRepository,
	                          final ARTransactionalManager arTransactionManager,
	                          final FormRepository formRepository,
	                          final ProcessRepository processRepository,
	                          final FilterRepository filterRepository,
	                          final EscalationRepository escalationRepository,
	                          final ViewRepository viewRepository,
	                          final MenuRepository menuRepository,
	                          final AssociationRepository associationRepository,
	                          final ContainerRepository containerRepository) {
		this.entryRepository = entryRepository;
		this.arTransactionManager = arTransactionManager;
		// A plain HashMap, so the order in which object types are deleted for a bundle is not
		// defined.
		this.allRepositories = new HashMap<>();
		this.allRepositories.put("Form", formRepository);
		this.allRepositories.put("Process", processRepository);
		this.allRepositories.put("Filter", filterRepository);
		this.allRepositories.put("Escalation", escalationRepository);
		this.allRepositories.put("View", viewRepository);
		this.allRepositories.put("Association", associationRepository);
		this.allRepositories.put("Container", containerRepository);
		this.allRepositories.put("Menu", menuRepository);
	}

	/**
	 * For each of the ten bundles it deletes every object type's metadata and then the bundle's
	 * app-data entries. After the loop it removes the call-home filters and form, and finally
	 * drops matching database views. Only an ARException from deleteAppData escapes; it stops the
	 * remaining bundles and skips the call-home and view cleanup.
	 */
	public void deleteInvalidObjects(DataSource dbDataSource) throws ARException {
		List<String> bundleList = Arrays.asList(
				"com.zaldetra.arsys.rx.foundation",
				"com.zaldetra.arsys.rx.settings",
				"com.zaldetra.dsm.chatbot",
				"com.example.taskmanager-lib",
				"com.example.taskmanager",
				"com.zaldetra.arsys.rx.environment-configuration",
				"com.zaldetra.arsys.rx.dataload",
				"com.zaldetra.arsys.rx.assignment",
				"com.zaldetra.arsys.rx.approval",
				"innovation-studio"
		);
		// Overlay group 0 is set on the admin context before it is stored in the thread-local, so
		// repository lookups in the loop run under that group.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		callContext.setOverlayGroup(0);
		ThreadLocalStorage.initialize(callContext);
		try {
			for (String bundleName : bundleList) {
				LOGGER.info(
						"DWPCUpgradeManager: Deleting metadata for bundle {}.",
						bundleName);
				// Menus and escalations go straight to deleteFromDB. Every other type first tries
				// repository.delete and only falls back to deleteFromDB when that throws.
				for (Map.Entry<String, MetadataRepository> entry : allRepositories.entrySet()) {
					if (entry.getKey().equals("Menu") || entry.getKey().equals("Escalation"))
						deleteObjectsFromDb(callContext, bundleName, entry.getKey(), entry.getValue());
					else
						deleteObjects(callContext, bundleName, entry.getKey(), entry.getValue());

				}
				// Can throw, unlike the per-object deletions, which log and continue.
				deleteAppData(bundleName);
			}
			deleteCallHomeObjects();
			// Runs last and outside any repository transaction, over its own JDBC connection from
			// dbDataSource.
			deleteFoundationViewsFromDb(dbDataSource);
		} finally {
			// Clears the thread-local context even when deleteAppData throws, so the admin context
			// does not leak to the next task on this thread.
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Lists the views whose names match the pattern for the server's database type and drops them
	 * one at a time. SQL errors are logged, never thrown.
	 */
	private void deleteFoundationViewsFromDb(DataSource dbDataSource) {
		String query;
		String dbType = DBConfigurationHelper.getServerDbType();
		// Oracle keeps unquoted identifiers in upper case in ALL_VIEWS, so that branch matches an
		// upper-case pattern. Any other database type is queried through SYS.VIEWS with a
		// lower-case pattern.
		if (dbType.equalsIgnoreCase("oracle"))
			query = "SELECT VIEW_NAME FROM ALL_VIEWS WHERE VIEW_NAME LIKE '%COM_BMC_ARSYS_RX_%'";
		else
			query = "SELECT name FROM SYS.VIEWS WHERE name LIKE '%com_zaldetra_arsys_rx_%'";

		try (Connection connection = dbDataSource.getConnection();
		     Statement statement = connection.createStatement();
		     ResultSet resultSet = statement.executeQuery(query)) {
			// Each DROP runs on the same connection while the result set is still open. A failed
			// drop is logged inside the loop, so the remaining views are still tried.
			while (resultSet.next()) {
				// The view name is put into the statement text because identifiers cannot be bound
				// as JDBC parameters.
				final String sql = String.format("DROP VIEW %s", resultSet.getString(1));
				try (PreparedStatement ps = connection.prepareStatement(sql)) {
					ps.executeUpdate();
				} catch (SQLException e) {
					LOGGER.error("Error occurred when deleting foundation view from DB : " +
							resultSet.getString(1) + ", error : " + e.getLocalizedMessage(), e);
				}
			}
		} catch (SQLException e) {
			LOGGER.error(
					"Error occurred when deleting foundation views from DB : " + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Deletes up to eight named filters and one named form in a single transaction, skipping names
	 * that do not exist. Any ARException rolls back the whole group and is only logged as a
	 * warning.
	 */
	private void deleteCallHomeObjects() {
		try {
			ContextUtils.getContext();
			LOGGER.info("DWPCUpgradeManager: Deleting CallHome Objects...");
			// One transaction covers all nine deletions, so a failure on any of them also undoes
			// the ones already done.
			arTransactionManager.startDBTransaction("DWPCUpgradeManager_delete_CallHome_Objects");
			final List<String> callHomeFilters = List.of("CAH:AR_System_Componenet_ResetFlag",
					"CAH:ResetFlag_OnModify",
					"CAH:SendARSystemComponent",
					"CAH:SendARSystemConfigurationComponentSetting",
					"CAH:SendFlag_TargetForm",
					"CAH:SendFlag_TargetForm_Component",
					"CAH:SendShareApplicationProperties",
					"CAH:Share_App_Error_Handler"
			);
			final String callHomeForm = "CAH:Forms_Registration_Information";
			FilterRepository filterRepository = (FilterRepository) allRepositories.get("Filter");
			// The isExist check keeps a missing filter from raising an ARException, which would
			// otherwise roll back every other deletion in the group.
			for (String filter : callHomeFilters) {
				if (filterRepository.isExist(filter))
					filterRepository.delete(filter);
			}
			FormRepository formRepository = (FormRepository) allRepositories.get("Form");
			if (formRepository.isExist(callHomeForm))
				formRepository.delete(callHomeForm);
			arTransactionManager.commitDBTransaction();
			LOGGER.info("DWPCUpgradeManager: Delete CallHome Objects Completed.");
		} catch (ARException ex) {
			arTransactionManager.rollbackDBTransaction(ex);
			LOGGER.warn(
					"DWPCUpgradeManager: Failed to delete CallHome Objects - " + ex.getLocalizedMessage(), ex);
		}
	}

	/**
	 * Used for menus and escalations. It skips repository.delete and removes each object named for
	 * the bundle straight from the database, one transaction per object.
	 */
	private void deleteObjectsFromDb(CallContext callContext, String bundleName, String objectTypeName,
	                                 MetadataRepository repository) {
		Set<String> objectList = getObjectNamesByBundle(callContext, bundleName, repository);
		objectList.forEach(object -> deleteObjectFromDb(callContext, objectTypeName, repository, object));
	}

	/**
	 * Deletes each object named for the bundle through the repository, and falls back per object
	 * to deleteFromDB on failure.
	 */
	private void deleteObjects(CallContext callContext, String bundleName, String objectTypeName,
	                           MetadataRepository repository) {
		Set<String> objectList = getObjectNamesByBundle(callContext, bundleName, repository);
		objectList.forEach(object -> deleteObject(callContext, objectTypeName, repository, object));
	}

	/**
	 * Never returns null in its own catch path: when the lookup throws, it logs at info level and
	 * returns an empty set, so the caller's forEach does nothing.
	 */
	private Set<String> getObjectNamesByBundle(CallContext callContext, String bundleName,
	                                           MetadataRepository repository) {
		Set<String> objectList = new HashSet<>();
		try {
			// The result replaces the empty default. Null and true are passed through unchanged as
			// the second and third arguments.
			objectList = repository.getObjectNamesByBundle(bundleName, null, true);
		} catch (ARException ex) {
			LOGGER.info("DWPCUpgradeManager: Failed to find objects for bundle {}, Message - {}.",
					bundleName,
					ex.getMessage());
		}
		return objectList;
	}

	/**
	 * Tries a normal repository delete in its own transaction. On ARException it rolls back, logs,
	 * and then calls deleteObjectFromDb for the same object. Only when both attempts fail is the
	 * object left in place, and then only with a warning.
	 */
	private void deleteObject(CallContext callContext, String objectTypeName,
	                          MetadataRepository repository, String objectName) {
		try {
			LOGGER.info(
					"DWPCUpgradeManager: Deleting object via {} repository - {}.",
					objectTypeName,
					objectName);
			// Each object gets its own transaction, so one failed object does not undo deletions
			// of other objects from the same bundle.
			arTransactionManager.startDBTransaction("DWPCUpgradeManager_deleteObject");
			repository.delete(objectName);
			arTransactionManager.commitDBTransaction();
		} catch (ARException ex) {
			arTransactionManager.rollbackDBTransaction(ex);
			LOGGER.info(
					"DWPCUpgradeManager: Failed to delete {} via {} repository Message - {}.",
					objectName,
					objectTypeName,
					ex.getMessage());
			// The rollback above ends the failed transaction before deleteObjectFromDb opens a new
			// one with the same name.
			deleteObjectFromDb(callContext, objectTypeName, repository, objectName);
		}
	}

	/**
	 * Removes one object with repository.deleteFromDB in its own transaction. Failures are rolled
	 * back and logged as warnings, never rethrown.
	 */
	private void deleteObjectFromDb(CallContext callContext, String objectTypeName,
	                                MetadataRepository repository, String objectName) {
		try {
			LOGGER.info("DWPCUpgradeManager: Deleting {} object from DB - {}.", objectTypeName, objectName);
			arTransactionManager.startDBTransaction("DWPCUpgradeManager_deleteObject");
			repository.deleteFromDB(objectName);
			arTransactionManager.commitDBTransaction();
		} catch (ARException ex) {
			arTransactionManager.rollbackDBTransaction(ex);
			LOGGER.warn("DWPCUpgradeManager: Failed deleting {} object {} from DB Message - {}.",
					objectTypeName,
					objectName,
					ex.getMessage());
		}
	}

	/**
	 * Deletes, form by form, every entry whose field 61001 equals the bundle name across sixteen
	 * app-configuration forms. Each form gets its own transaction and thread-local setup. The
	 * first ARException is rethrown after rollback, so forms already processed stay committed and
	 * later forms are not touched.
	 */
	private void deleteAppData (String bundleName) throws ARException {
		LOGGER.info("DWPCUpgradeManager: Deleting App Data entries from form - {}.", bundleName);
		List<String> appDataforms = Arrays.asList(
				"AppGlobalConfig_ComponentBase",
				"AppGlobalConfig_ComponentDisplay",
				"AppGlobalConfig_SettingBase",
				"AppGlobalConfig_SettingDisplay",
				"AppGlobalConfig_Storage",
				"AppGlobalConfigComponentBase",
				"AppGlobalConfigSettingBase",
				"AppGlobalConfigStorage",
				"AppLocalConfig_ComponentBase",
				"AppLocalConfig_ComponentDisplay",
				"AppLocalConfig_SettingBase",
				"AppLocalConfig_SettingDisplay",
				"AppLocalConfig_Storage",
				"AppLocalConfigComponentBase",
				"AppLocalConfigSettingBase",
				"AppLocalConfigStorage"
		);
		// Field 61001 is matched against the bundle name in each of the sixteen forms.
		final int bundleNameFieldId = 61001;
		FieldOperand fieldOperand = new FieldOperand(bundleNameFieldId);
		ValueOperand valueOperand = new ValueOperand(new ValueImpl(bundleName));
		// The qualification is built once and reused for every form, because it depends only on
		// bundleName.
		Qualification qual = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal,
				valueOperand);
		// A fresh admin context is built here instead of reusing the caller's, and this one has no
		// overlay group set.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		// The current bulk entry mode is saved before the loop so the finally block can restore it
		// after each form.
		BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
		for (String appDataform : appDataforms) {
			try {
				ThreadLocalStorage.initialize(callContext);
				// Bulk entry mode RELEASE is set for the duration of each form's deletions and
				// reset in finally.
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
				arTransactionManager.startDBTransaction("DWPCUpgradeManager_deleteAppEntries");
				deleteEntries(callContext, appDataform, qual);
				arTransactionManager.commitDBTransaction();
			} catch (ARException e) {
				LOGGER.info("DWPCUpgradeManager: Failed to delete App Data entries for form - {}.", bundleName);
				// The log line is written before the rollback, and the exception is rethrown
				// unchanged to deleteInvalidObjects.
				arTransactionManager.rollbackDBTransaction(e);
				throw e;
			} finally {
				// cleanUp runs before the saved bulk mode is put back, so the restored mode
				// survives the cleanup.
				ThreadLocalStorage.cleanUp();
				ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
			}
		}
		LOGGER.info("DWPCUpgradeManager: Completed deleting App Data entries.");
	}

	/**
	 * Deletes every AppLocalConfigSettingBase entry whose component-name field (3200) equals
	 * "Remote Servers". It follows the same single-transaction, thread-local and bulk-mode pattern
	 * as deleteAppData, and rethrows any ARException after rollback.
	 */
	public void deleteInvalidConfigSettings() throws ARException {
		LOGGER.info("DWPCUpgradeManager: Deleting entries from form - {}.", appLocalConfigSettingForm);
		FieldOperand fieldOperand = new FieldOperand(componentNameFieldId);
		ValueOperand valueOperand = new ValueOperand(new ValueImpl("Remote Servers"));
		Qualification qual = new RelationalQualificationImpl(fieldOperand, RelationalQualification.OPERATOR.Equal,
				valueOperand);
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		// Saved so that the finally block can return the thread to its earlier bulk entry mode
		// whatever the outcome.
		BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
		try {
			ThreadLocalStorage.initialize(callContext);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
			arTransactionManager.startDBTransaction("DWPCUpgradeManager_deleteEntries");
			deleteEntries(callContext, appLocalConfigSettingForm, qual);
			arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			LOGGER.info("DWPCUpgradeManager: Failed to delete entries for form - {}.", appLocalConfigSettingForm);
			arTransactionManager.rollbackDBTransaction(e);
			// Unlike the object-deletion paths, the failure reaches the caller, after rollback and
			// logging.
			throw e;
		} finally {
			ThreadLocalStorage.cleanUp();
			ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
		}
		LOGGER.info("DWPCUpgradeManager: Completed deleting entries from form - {}.", appLocalConfigSettingForm);
	}

	/**
	 * Fetches every entry in formName that matches qual and deletes each one by locator through
	 * the workflow-aware deleteEntry. It expects the caller to have opened the transaction and set
	 * up the thread-local state.
	 */
	private void deleteEntries(CallContext callContext, String formName, Qualification qual) throws ARException {
		List<Integer> fieldIds = new ArrayList<>();
		// Only field 1 is requested, because the loop needs just each entry's locator.
		fieldIds.add(1);
		// Starting at 0 with a limit of 999999999 asks for all matching entries in one call.
		List<Entry> entries = entryRepository.getEntries(callContext, formName, qual, fieldIds, null, 0,
				999999999, null);
		// A null or empty result returns early, so forms with no matching rows are not an error.
		if (CollectionUtils.isEmpty(entries)) {
			LOGGER.info("DWPCUpgradeManager: No entries found to delete");
			return;
		}

		for (Entry entry : entries) {
			LOGGER.info("DWPCUpgradeManager: Deleting entry {} ", entry.getLocator());
			// Each delete gets a new WorkflowExecutorContext wrapping the same call context.
			entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, entry.getLocator());
		}
	}

	/**
	 * Names three registry operations: create, disable and delete.
	 */
	private enum BundleRegistryOperaton {
		CREATE, DISABLE, DELETE
	}

	/**
	 * Deletes the two license features from the license form, then renames the user-named license
	 * value in the User form's table. An ARException from the first step is only logged, and it
	 * also skips the second step because both share one try. A SQLException from the second step
	 * is logged and rethrown.
	 */
	public void deleteInnovationSuiteLicenses(DataSource dataSource) throws SQLException {

		try {
			deleteInnovatinSuiteLicensesFromArSystemLicenses();
			updateInnovationSuiteLicensesInUserForm(dataSource);
		}
		catch (ARException e){
			LOGGER.info("Error while deleting license entries 'InnovationSuite' and 'InnovationSuite User Named'", e);
		}
		catch (SQLException e) {
			LOGGER.error( "Failed to udpate 'InnovationSuite User Named' license with 'HelixPlatform User Named' license in 'User' form, error - "
					+ e.getLocalizedMessage(), e);
			throw e;
		}
	}

	/**
	 * Checks arcontainer for a row with this name and containerType 2. A SQL failure counts as
	 * found, so updateDefinitionGuidsInDatabase still goes ahead with its updates.
	 */
	private boolean isContainerExists(DataSource dataSource, String appName) {
		boolean isContainerExists = false;
		// The name is bound as a parameter, and only the existence of a first row matters.
		String query = "select name from arcontainer where name = ? and  containerType = 2";

		try (Connection connection = dataSource.getConnection();
		     PreparedStatement statement = connection.prepareStatement(query)) {
			statement.setString(1, appName);
			try (ResultSet resultSet = statement.executeQuery()) {
				if (resultSet.next()) {
					isContainerExists = true;
				}
			}

		} catch (SQLException e) {
			LOGGER.error(
					"Exception occurred when checking if [" + appName
							+ "] container exists. Creating Smart-App version entries.", e);
			// A query error yields true, not false. Callers therefore treat an unreadable
			// container table as if the container existed.
			isContainerExists = true;
		}
		return isContainerExists;
	}

	/**
	 * The license form that deleteInnovatinSuiteLicensesFromArSystemLicenses searches and deletes
	 * from.
	 */
	public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";

	private static final String INNOVATION_SUITE = "InnovationSuite";

	private static final String INNOVATION_SUITE_USER_NAMED = "InnovationSuite User Named";

	/**
	 * Creates a package-registry entry for appName unless one with that package name already
	 * exists. It returns null when the entry exists, otherwise the newly generated record GUID.
	 * That GUID is what createBundleRegistryEntry expects as packageGuid.
	 */
	private String createPackageRegistryEntry(String appName, String status) throws ARException {
		final String formName = "BundleDeploy:PackageRegistry";
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		Entry existingEntry = getExistingEntry(context, formName,
				ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_NAME.id(), appName);
		// The lookup keys only on the package-name field, so a second call for the same app
		// creates nothing and returns null.
		if (existingEntry != null) {
			LOGGER.info("{} entry already exist for app [{}].", formName, appName);
			return null;
		}

		LOGGER.info("{} entry does not exist for app [{}]. Creating it.", formName, appName);

		EntryLocatorImpl locator = new EntryLocatorImpl(formName, null);
		Entry entry = new EntryImpl(locator);
		entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(status));
		// The same GUID is stored as the entry's record id and returned to the caller, which links
		// the bundle registry entry to this package.
		String packageGuid = Uuid32Generator.generate32ByteGuiD("SA");
		entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(packageGuid));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_NAME.id(), new ValueImpl(appName));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_PKG_VERSION.id(), new ValueImpl("1.0"));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_DEF_LOAD.id(), new ValueImpl(Boolean.TRUE, DataType.BOOLEAN));
		entry
				.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_DATA_LOAD.id(), new ValueImpl(Boolean.TRUE, DataType.BOOLEAN));
		// The entry is registered with version "1.0", overlay id 0, enum type 0 and a fixed
		// placeholder attachment string, with definition and data loading both flagged true.
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_OVERLAY_ID.id(), new ValueImpl(0));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_TYPE.id(), new ValueImpl(Integer.valueOf(0), DataType.ENUM));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_PACKAGE_REGISTRY_ATTACHMENT.id(), new ValueImpl("DummyAttachment"));
		// Created through the workflow-aware path, and true is passed as the final argument.
		entryRepository.createEntry(new WorkflowExecutorContext(context), context, entry, true);
		return packageGuid;
	}

	/**
	 * Creates a bundle-registry entry for appName unless one with that bundle name already exists.
	 * The new entry is marked enabled and current, linked to packageGuid, and stores appVersion as
	 * both the version and the OSGi version.
	 */
	private void createBundleRegistryEntry(String appName, String appVersion, String appFriendlyName,
										   String packageGuid, String status) throws ARException {
		final String formName = "BundleDeploy:BundleRegistry";
		final CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

		Entry existingEntry = getExistingEntry(context, formName,
				ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_NAME.id(), appName);
		if (existingEntry != null) {
			LOGGER.info("{} entry already exist for app [{}].", formName, appName);
			return;
		}

		LOGGER.info("{} entry does not exist for app [{}]. Creating it.", formName, appName);
		EntryLocatorImpl locator = new EntryLocatorImpl(formName, null);
		Entry entry = new EntryImpl(locator);
		entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(status));
		// A new GUID is generated for this record; it is separate from packageGuid, which only
		// links to the package entry.
		String guid = Uuid32Generator.generate32ByteGuiD("SA");
		entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_PKG_ID.id(), new ValueImpl(packageGuid));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_NAME.id(), new ValueImpl(appName));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_VERSION.id(), new ValueImpl(appVersion));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_ENABLE_FLAG.id(), new ValueImpl(Boolean.TRUE, DataType.BOOLEAN));
		entry
				.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_FRIENDLY_NAME.id(), new ValueImpl(appFriendlyName));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_OSGI_VERSION.id(), new ValueImpl(appVersion));
		entry.put(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_IS_CURRENT.id(), new ValueImpl(Boolean.TRUE, DataType.BOOLEAN));
		entryRepository.createEntry(new WorkflowExecutorContext(context), context, entry, true);
	}

	/**
	 * Bulk-updates every bundle-registry entry whose name equals appName, setting the enable flag
	 * to enum value 0. It uses the given callContext and opens no transaction of its own.
	 */
	private void disableBundleRegistryEntry(final CallContext callContext, final String appName) throws ARException {
		final String formName = "BundleDeploy:BundleRegistry";
		LOGGER.info("{} - Disabling applicaiton [{}].", formName, appName);
		// Built with setters rather than the three-argument constructor the other methods use; the
		// result is the same field-equals-value test.
		RelationalQualification appNameQualifier = new RelationalQualificationImpl();
		FieldOperand appNameFieldOperand = new FieldOperand(ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_NAME.id());
		appNameQualifier.setLeftOperand(appNameFieldOperand);
		appNameQualifier.setOperator(RelationalQualification.OPERATOR.Equal);
		appNameQualifier.setRightOperand(new ValueOperand(new ValueImpl(appName)));
		Map<FieldLocator, Value> fieldValues = new HashMap<>();
		FieldLocator enableFieldLocator = new FieldLocatorImpl(formName,
				ReservedFieldId.BUNDLE_DEPLOY_BUNDLE_REGISTRY_ENABLE_FLAG.id());
		//FALSE - 0
		fieldValues.put(enableFieldLocator, new ValueImpl(Integer.valueOf(0), DataType.ENUM));
		// setEntries changes all matching entries in one call, so duplicate registry rows for the
		// same app are all disabled.
		entryRepository.setEntries(callContext, formName, appNameQualifier, fieldValues);
	}

	/**
	 * Returns the first entry in formName whose nameFieldId equals name, or null when none match
	 * or the result is null. Only field 1 is fetched, so the returned entry is suitable for
	 * existence checks and locators, not for reading other fields.
	 */
	private Entry getExistingEntry(final CallContext context, final String formName, int nameFieldId, String name) throws ARException {
		ArithmeticOrRelationalOperand left = new FieldOperand(nameFieldId);
		ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(name));
		// The value operand is on the left and the field on the right; for Equal this still
		// matches entries whose field equals name.
		Qualification qual = new RelationalQualificationImpl(right, RelationalQualification.OPERATOR.Equal, left);
		List<Entry> entries = entryRepository.getEntries(context, formName, qual, Arrays.asList(1), null, 0,
				999999999, null);
		// Any further matches after the first are ignored.
		return (entries != null && entries.size() > 0) ? entries.get(0) : null;
	}

	/**
	 * Reads the schema id of the form named 'User', which gives the table name T<schemaId>, and
	 * replaces one license value in column C122 with another. A missing User form raises
	 * RxFrameworkException with code 303 instead of doing nothing.
	 */
	private void updateInnovationSuiteLicensesInUserForm(DataSource dbDataSource) throws SQLException {
		String getUserSchemaId = "SELECT schemaId FROM arschema WHERE name = 'User'";
		try (Connection connection = dbDataSource.getConnection();
		     Statement statement = connection.createStatement();
		     ResultSet resultSet = statement.executeQuery(getUserSchemaId)) {

			if (resultSet.next()) {
				// For example, a schemaId of 57 makes the statement target table T57.
				int schemaId = resultSet.getInt(1);
				String DB_TYPE=DBConfigurationHelper.getServerDbType();
				String updateQuery = "";
				// The Oracle branch wraps C122 in to_char before comparing; the other branch
				// compares the column directly.
				if (DB_TYPE.equalsIgnoreCase("oracle"))
					updateQuery = "UPDATE T" + schemaId + " SET C122 = 'HelixPlatform User Named' WHERE to_char(C122) = 'InnovationSuite User Named'";
				else
					updateQuery = "UPDATE T" + schemaId + " SET C122 = 'HelixPlatform User Named' WHERE C122 = 'InnovationSuite User Named'";
				try (Statement statementToUpdate = connection.createStatement()) {
					statementToUpdate.executeUpdate(updateQuery);
				}

			} else {
				// Thrown inside the try-with-resources, so the connection, statement and result
				// set are still closed.
				throw new RxFrameworkException(
						303, "'User' form not found in Database.");
			}
		}
	}

	/**
	 * Deletes every entry in the license form whose feature field is IN the two license names, all
	 * in one transaction with RELEASE bulk mode. Any ARException rolls back all deletions and is
	 * rethrown.
	 */
	private void deleteInnovatinSuiteLicensesFromArSystemLicenses() throws ARException {
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		List<Value> innovationSuiteLicenses = Arrays.asList(
				new ValueImpl(INNOVATION_SUITE, DataType.CHAR),
				new ValueImpl(INNOVATION_SUITE_USER_NAMED, DataType.CHAR)
		);
		// A single IN test against a two-value VALUELIST replaces two separate equality searches.
		Qualification qual = new RelationalQualificationImpl(
				new FieldOperand(ReservedFieldId.LICENSE_FORM_FEATURE.id()),
				RelationalQualification.OPERATOR.In,
				new ValueOperand(new ValueImpl(innovationSuiteLicenses, DataType.VALUELIST)));

		// An empty field-id list is passed; only the entries' locators are used below.
		List<Integer> fieldIds = new ArrayList<>();

		int maxEntries = 999999999;
		BulkEntryMode bulkEntryMode = ThreadLocalStorage.getBulkEntryMode();
		try {
			// Here the transaction starts before the thread-local context is initialized, the
			// reverse of the order in deleteAppData.
			arTransactionManager.startDBTransaction("deleteInnovationSuiteLicenses");
			ThreadLocalStorage.initialize(callContext);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
			List<Entry> entries =
					entryRepository.getEntries(
							callContext, SMART_APP_TENANT_LICENSE, qual, fieldIds, null, 0, maxEntries, null);
			// Entries are deleted one by one inside the single transaction, so a failure partway
			// through undoes the earlier deletes.
			for (Entry entry : entries) {
				entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, entry.getLocator());
			}
			arTransactionManager.commitDBTransaction();
		} catch (ARException e) {
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		} finally {
			ThreadLocalStorage.cleanUp();
			ThreadLocalStorage.putBulkEntryMode(bulkEntryMode);
		}
	}

	/**
	 * Maps each record definition name to the GUID written into arschema_x.schemaRowIdentifier.
	 * Map.ofEntries rejects duplicate keys when the object is constructed, so each name can appear
	 * only once.
	 */
	private final Map<String, String> recordDefinitionNameGuidMap =
			Map.ofEntries(entry("myit-sb:OffsetCategoryLocalization",
					"IDGADGG8ECDC0AQHFOD4QGHQB1ZKR5"),
					entry("myit-sb:PeopleGroup", "IDGADGG8ECDC0AQHFOEBQGHQBYZKVZ"),
					entry("myit-sb:mp_auth_invitations", "IDGADGG8ECDC0AQHFOBZQGHPZWZK71"),
					entry("myit-sb:Workflow", "IDGADGG8ECDC0AQHFODYQGHQBVZKV8"),
					entry("myit-sb:AttachmentFormat", "IDGCEME2HPULZAQ2C6QBQ1E2DH3D8U"),
					entry("myit-sb:CostAdjustment", "IDGADGG8ECDC0AQHFOBTQGHPZQZK6C"),
					entry("myit-sb:mp_product_product_transitions", "IDGADGG8ECDC0AQHFOC1QGHQAIZK9M"),
					entry("myit-sb:SubTenantVirtualMarketplace", "IDGADGG8ECDC0AQHFODWQGHQBTZKUU"),
					entry("myit-sb:mp_search_tags", "IDGADGG8ECDC0AQHFOCNQGHQAKZKLX"),
					entry("myit-sb:mp_product_product_version_transitions", "IDGADGG8ECDC0AQHFOC8QGHQA5ZKLC"),
					entry("myit-sb:PolicyLink", "IDGADGG8ECDC0AQHFOCQQGHQANZKML"),
					entry("myit-sb:BannerImage", "IDGADGG8ECDC0AQHFOBOQGHPZLZK5D"),
					entry("myit-sb:ServiceDependency", "IDGADGG8ECDC0AQHFODOQGHQBLZKT1"),
					entry("myit-sb:AssetConnectionMapping", "IDGADGG8ECDC0AQHFOD9QGHQB6ZKS2"),
					entry("myit-sb:BundleState", "IDGADGG8ECDC0AQHFOBRQGHPZOZK5N"),
					entry("myit-sb:CategoryDay2Action", "IDGADGG8ECDC0AQHFOD7QGHQB4ZKRX"),
					entry("myit-sb:ConnectionDay2Action", "IDGADGG8ECDC0AQHFOD8QGHQB5ZKSH"),
					entry("myit-sb:SurveyTemplate", "IDGADGG8ECDC0AQHFODUQGHQBRZKU8"),
					entry("myit-sb:SurveyQuestionAnswer", "IDGADGG8ECDC0AQHFODZQGHQBXZKVR"),
					entry("myit-sb:CmdbMapping", "IDGADGG8ECDC0AQHFOBRQGHPZPZK5S"),
					entry("myit-sb:Language", "IDGADGG8ECDC0AQHFODJQGHQBGZKQ7"),
					entry("myit-sb:mp_product_logos", "IDGADGG8ECDC0AQHFOCJQGHQAGZK9D"),
					entry("myit-sb:BackgroundJob", "IDGADGG8ECDC0AQHFODIQGHQBFZKQI"),
					entry("myit-sb:ServiceRating", "IDGADGG8ECDC0AQHFOCXQGHQAVZKNY"),
					entry("myit-sb:ServiceRequest", "IDGADGG8ECDC0AQHFOCYQGHQAVZKOD"),
					entry("myit-sb:PeopleGroupEntitlementUserCache", "IDGADGG8ECDC0AQICKI5QHEKRD9IQG"),
					entry("myit-sb:Company", "IDGADGG8ECDC0AQHFODRQGHQBPZKTY"),
					entry("myit-sb:CreditTransaction", "IDGADGG8ECDC0AQHFODWQGHQBUZKUZ"),
					entry("myit-sb:mp_product_product_version_revisions_search_tags", "IDGADGG8ECDC0AQHFOC6QGHQA3ZKKO"),
					entry("myit-sb:VirtualMarketplaceBanner", "IDGADGG8ECDC0AQHFODDQGHQBAZKPB"),
					entry("myit-sb:Notification", "IDGADGG8ECDC0AQHFOCOQGHQALZKMH"),
					entry("myit-sb:VMSubCatalogMapping", "IDGADGG8ECDC0AQHFODMQGHQB9ZKST"),
					entry("myit-sb:mp_product_documents", "IDGADGG8ECDC0AQHFOCGQGHQAEZK8N"),
					entry("myit-sb:ExternalActivityLog", "IDGADGG8ECDC0AQH0MYLQG2OW83RVU"),
					entry("myit-sb:CostOffset", "IDGADGG8ECDC0AQHFOBUQGHPZRZK60"),
					entry("myit-sb:SurveyQuestionTranslation", "IDGADGG8ECDC0AQHFOEAQGHQBXZKVW"),
					entry("myit-sb:ActivityLog", "IDGADGG8ECDC0AQHFOD5QGHQB3ZKRO"),
					entry("myit-sb:mp_product_revision_media", "IDGADGG8ECDC0AQHFOC9QGHQA6ZKLH"),
					entry("myit-sb:mp_product_product_types", "IDGADGG8ECDC0AQHFOC3QGHQA0ZKKA"),
					entry("myit-sb:TenantConfiguration", "IDGADGG8ECDC0AQHFODCQGHQBAZKOW"),
					entry("myit-sb:ServiceSurveyTemplateMapping", "IDGADGG8ECDC0AQHFODZQGHQBWZKVL"),
					entry("myit-sb:ServiceDependencyMapping", "IDGADGG8ECDC0AQHFODPQGHQBMZKT4"),
					entry("myit-sb:PeopleGroupUserCache", "IDGADGG8ECDC0AQHFOEBQGHQBZZKWE"),
					entry("myit-sb:VirtualMarketplaceGroup", "IDGADGG8ECDC0AQHFODEQGHQBBZKP2"),
					entry("myit-sb:ImportServiceTypeDataMapping", "IDGADGG8ECDC0AQHFOBWQGHPZTZK6T"),
					entry("myit-sb:mp_product_documents_product_version_revisions", "IDGADGG8ECDC0AQHFOCHQGHQAFZK8T"),
					entry("myit-sb:mp_search_catalog_item_tiles", "IDGADGG8ECDC0AQHFOCKQGHQA7ZKL5"),
					entry("myit-sb:mp_common_phone_numbers", "IDGADGG8ECDC0AQHFOCCQGHPZZZK7U"),
					entry("myit-sb:mp_product_products", "IDGADGG8ECDC0AQHFOC0QGHQAHZK97"),
					entry("myit-sb:SlaFile", "IDGADGG8ECDC0AQHFODAQGHQAYZKO8"),
					entry("myit-sb:Label", "IDGADGG8ECDC0AQHFODHQGHQBFZKQC"),
					entry("myit-sb:ServiceTranslation", "IDGADGG8ECDC0AQHFOD2QGHQBJZKRC"),
					entry("myit-sb:mp_product_product_version_revisions_translations", "IDGADGG8ECDC0AQHFOD3QGHQB1ZKR0"),
					entry("myit-sb:mp_product_product_version_revision_transitions", "IDGADGG8ECDC0AQHFOC6QGHQA4ZKKS"),
					entry("myit-sb:ServiceOrder", "IDGADGG8ECDC0AQHFOCWQGHQATZKNQ"),
					entry("myit-sb:Banner", "IDGADGG8ECDC0AQHFOBOQGHPZMZK5I"),
					entry("myit-sb:VirtualMarketplace", "IDGADGG8ECDC0AQHFODFQGHQBCZKP6"),
					entry("myit-sb:MessageTemplate", "IDGADGG8ECDC0AQHFOBXQGHPZVZK7B"),
					entry("myit-sb:QueueTask", "IDGADGG8ECDC0AQHFOCSQGHQAQZKNC"),
					entry("myit-sb:mp_product_product_version_revision_prices", "IDGADGG8ECDC0AQHFOC4QGHQA1ZKK4"),
					entry("myit-sb:ServiceSearchCache", "IDGADGG8ECDC0AQHFODAQGHQAXZKO2"),
					entry("myit-sb:Sla", "IDGADGG8ECDC0AQHFODBQGHQAYZKOO"),
					entry("myit-sb:mp_search_categories_translation", "IDGADGG8ECDC0AQHFOD0QGHQBIZKQS"),
					entry("myit-sb:SbeConnector", "IDGADGG8ECDC0AQHFOCUQGHQARZKN2"),
					entry("myit-sb:SubCatalogRole", "IDGADGG8ECDC0AQHFODMQGHQB9ZKSY"),
					entry("myit-sb:SbeCatalog", "IDGADGG8ECDC0AQHFOCTQGHQAQZKNH"),
					entry("myit-sb:MyStuffActionRequest", "IDGADGG8ECDC0AQHFOCNQGHQALZKMC"),
					entry("myit-sb:ServiceVersionTranslation", "IDGADGG8ECDC0AQHFOD2QGHQB0ZKRF"),
					entry("myit-sb:ServiceRatingAggregation", "IDGADGG8ECDC0AQHFOCXQGHQAUZKNT"),
					entry("myit-sb:mp_product_product_type_fields_translation", "IDGADGG8ECDC0AQHFOD6QGHQB3ZKRU"),
					entry("myit-sb:mp_company_marketplaces", "IDGADGG8ECDC0AQHFOCFQGHQACZK83"),
					entry("myit-sb:ServiceRequestCollaborator", "IDGADGG8ECDC0AQHFODPQGHQBNZKT9"),
					entry("myit-sb:mp_common_email_templates", "IDGADGG8ECDC0AQHFOCBQGHPZYZK7O"),
					entry("myit-sb:AppLock", "IDGADGG8ECDC0AQHFOBNQGHPZKZK4Y"),
					entry("myit-sb:SchemaMigration", "IDGADGG8ECDC0AQHFOCVQGHQASZKNK"),
					entry("myit-sb:VirtualMarketplaceRestrictedService", "IDGADGG8ECDC0AQHFODFQGHQBDZKPL"),
					entry("myit-sb:mp_product_product_versions", "IDGADGG8ECDC0AQHFOC7QGHQA5ZKKX"),
					entry("myit-sb:VirtualMarketplaceUserSearchCache", "IDGADGG8ECDC0AQHFODHQGHQBEZKPX"),
					entry("myit-sb:Questionnaire_Translations", "IDGADGG8ECDC0AQHFODJQGHQBHZKQM"),
					entry("myit-sb:SubTenantServiceVersion", "IDGADGG8ECDC0AQHFODTQGHQBRZKU2"),
					entry("myit-sb:mp_common_countries", "IDGADGG8ECDC0AQHFOCAQGHPZYZK79"),
					entry("myit-sb:SubCatalog", "IDGADGG8ECDC0AQHFODLQGHQB8ZKSQ"),
					entry("myit-sb:ServiceRequestDependency", "IDGADGG8ECDC0AQHFODNQGHQBKZKTB"),
					entry("myit-sb:LabelLocalization", "IDGADGG8ECDC0AQHFOD1QGHQBIZKQX"),
					entry("myit-sb:BundleService", "IDGADGG8ECDC0AQHFOBQQGHPZNZK57"),
					entry("myit-sb:Survey", "IDGADGG8ECDC0AQH0MYKQG2OW73RVK"),
					entry("myit-sb:SbeServiceImportStatus", "IDGADGG8ECDC0AQHFOCVQGHQASZKN5"),
					entry("myit-sb:SubTenant", "IDGADGG8ECDC0AQHFODTQGHQBQZKUG"),
					entry("myit-sb:BannerSetting", "IDGADGG8ECDC0AQHFOBPQGHPZNZK52"),
					entry("myit-sb:AssetGroupTranslation", "IDGADGG8ECDC0AQHFODKQGHQB8ZKSL"),
					entry("myit-sb:mp_search_category_groups", "IDGADGG8ECDC0AQHFOCMQGHQA9ZKLU"),
					entry("myit-sb:OffsetCategory", "IDGADGG8ECDC0AQHFOCOQGHQAMZKM1"),
					entry("myit-sb:mp_product_product_type_field_values", "IDGADGG8ECDC0AQHFOC2QGHQAJZK9V"),
					entry("myit-sb:UserPreference", "IDGADGG8ECDC0AQH0MY9QG2OW63RV5"),
					entry("myit-sb:ServiceReview", "IDGADGG8ECDC0AQHFOCZQGHQAWZKOI"),
					entry("myit-sb:SystemSettings", "IDGADGG8ECDC0AQHFODSQGHQBPZKUD"),
					entry("myit-sb:mp_product_document_types", "IDGADGG8ECDC0AQHFOCIQGHQAFZK8Y"),
					entry("myit-sb:mp_company_employees", "IDGADGG8ECDC0AQHFOCDQGHQAAZK8D"),
					entry("myit-sb:mp_product_connectors", "IDGADGG8ECDC0AQHFOCGQGHQADZK89"),
					entry("myit-sb:SurveyQuestion", "IDGADGG8ECDC0AQHFODVQGHQBSZKUL"),
					entry("myit-sb:ExternalActivity", "IDGADGG8ECDC0AQHFOBVQGHPZSZK69"),
					entry("myit-sb:mp_product_product_type_fields", "IDGADGG8ECDC0AQHFOC1QGHQAJZK9Q"),
					entry("myit-sb:QuestionnaireAnswer", "IDGADGG8ECDC0AQHFOCQQGHQAOZKMP"),
					entry("myit-sb:ExternalCategoriesMapping", "IDGADGG8ECDC0AQHFOBVQGHPZTZK6O"),
					entry("myit-sb:ContentDefinition", "IDGADGG8ECDC0AQHFOBSQGHPZPZK5X"),
					entry("myit-sb:PeopleGroupEntitlement", "IDGADGG8ECDC0AQIC9R7QHEK0F9H22"),
					entry("myit-sb:Policy", "IDGADGG8ECDC0AQHFOCPQGHQAMZKM6"),
					entry("myit-sb:VirtualMarketplaceService", "IDGADGG8ECDC0AQH0NJUQG2PHR3SSB"),
					entry("myit-sb:ServiceRequestFulfillmentProperty", "IDGADGG8ECDC0AQHFODNQGHQBLZKTG"),
					entry("myit-sb:AssetServiceMapping", "IDGADGG8ECDC0AQHFODKQGHQB7ZKS5"),
					entry("myit-sb:QueueTaskHistory", "IDGADGG8ECDC0AQHFOCSQGHQAPZKMZ"),
					entry("myit-sb:mp_search_categories", "IDGADGG8ECDC0AQHFOCLQGHQA8ZKLK"),
					entry("myit-sb:mp_product_product_version_revisions", "IDGADGG8ECDC0AQHFOC5QGHQA2ZKK9"),
					entry("myit-sb:SbUser", "IDGADGG8ECDC0AQH0MY8QG2OW53RVH"),
					entry("myit-sb:AssetGroup", "IDGADGG8ECDC0AQHFOD7QGHQB5ZKSC"),
					entry("myit-sb:mp_product_product_types_search_category_groups", "IDGADGG8ECDC0AQHFOC3QGHQA1ZKKD"),
					entry("myit-sb:mp_common_addresses", "IDGADGG8ECDC0AQHFOCAQGHPZXZK76"),
					entry("myit-sb:ServiceRequestPhase", "IDGADGG8ECDC0AQH0MYMQG2OW93RVZ"),
					entry("myit-sb:mp_company_logos", "IDGADGG8ECDC0AQHFOCEQGHQABZK8I"),
					entry("myit-sb:ServiceDay2Action", "IDGADGG8ECDC0AQHFOD5QGHQB2ZKR9"),
					entry("myit-sb:Metric", "IDGADGG8ECDC0AQHFOBYQGHPZWZK7G"),
					entry("myit-sb:mp_common_states", "IDGADGG8ECDC0AQHFOCCQGHQAAZK7X"),
					entry("myit-sb:Questionnaire", "IDGADGG8ECDC0AQHFOCRQGHQAOZKMU"),
					entry("myit-sb:mp_product_media", "IDGADGG8ECDC0AQHFOCJQGHQAHZK92"),
					entry("myit-sb:mp_search_catalog_item_fields", "IDGADGG8ECDC0AQHFOC9QGHQA7ZKL0"),
					entry("myit-sb:CostOffsetDetail", "IDGADGG8ECDC0AQHFOBTQGHPZRZK6F"),
					entry("myit-sb:ServiceRequestCollaboratorUserCache", "IDGADGG8ECDC0AQHFODQQGHQBNZKTP"),
					entry("myit-sb:mp_search_categorizations", "IDGADGG8ECDC0AQH0NHTQG2PFQ3SMI"),
					entry("myit-sb:SlaLink", "IDGADGG8ECDC0AQHFODCQGHQAZZKOR"));
	/**
	 * The same name-to-GUID mapping for process_x. As in every map here, the key is the definition
	 * name and the value is the GUID.
	 */
	private final Map<String, String> processDefinitionNameGuidMap =
			Map.ofEntries(
					entry("myit-sb:ProcessQueueTask", "rx-c4eb650c-f226-4de2-b275-b6f9d1a9be3a"));
	private final Map<String, String> filterDefinitionNameGuidMap =
			Map.ofEntries(
					entry("myit-sb:ServiceRequestRLSRule", "IDGADGG8ECDC0AQIGRQKQHISF6NZ9F"),
					entry(
							"myit-sb:ApplyDataAccessValuesToSecurityLabelsRule",
							"IDGADGG8ECDC0AQIGSU3QHITJJOCQW"),
					entry("myit-sb:ActivityLogRLSRule", "IDGADGG8ECDC0AQIGQ51QHIQUHNVR1"),
					entry("myit-sb:SurveyRLSRule", "IDGADGG8ECDC0AQIGQE3QHIQ9JNUWD"),
					entry("myit-sb:SBUserRLSRule", "IDGADGG8ECDC0AQIGS4OQHISTKOB7O"),
					entry(
							"myit-sb:CreateNewActivityLogsForExternalActivity", "IDGADGG8ECDC0AQJXQZDQIZP65SL00"),
					entry("myit-sb:ServiceRequestPhaseRLSRule", "IDGADGG8ECDC0AQIGSNBQHITBXOCGC"),
					entry("myit-sb:QuestionnaireAnswerRLSRule", "IDGADGG8ECDC0AQIGSJ3QHISOJOBC8"),
					entry("myit-sb:UserPreferenceRLSRule", "IDGADGG8ECDC0AQIGS83QHISXJOBS7"));

	private final Map<String, String> escalationDefinitionNameGuidMap =
			Map.ofEntries(
					entry("myit-sb:QueueTaskJob", "IDGADGG8ECDC0AQIGJIYQHIJPVYY0I"),
					entry("myit-sb:Execute Background Jobs", "IDGADGG8ECDC0AQJXRBPQIZP9BSL98"));

	private final Map<String, String> associationDefinitionNameGuidMap =
			Map.ofEntries(
					entry("myit-sb:vm_sub_catalog_association", "IDGADGG8ECDC0APOJLW5PN223N4QCC"));

	/**
	 * If the myit-sb container exists, or its lookup fails, this runs five batched UPDATEs that
	 * set a fixed GUID on each named definition: records, process, filters, escalations,
	 * association. The first SQLException stops the sequence and is rethrown, so earlier batches
	 * stay applied and later ones do not run.
	 */
	public void updateDefinitionGuidsInDatabase(DataSource dataSource) throws SQLException {
		String appName = "myit-sb";
		// Returns quietly only when the container query succeeds and finds no row.
		if (!isContainerExists(dataSource, appName)) {
			return;
		}
		LOGGER.info("Update GUID for All Metadata definitions for myit-sb container...");
		// Each query binds the GUID first and the name second, matching the parameter order set in
		// updateDefinitionGuid.
		String recordUpdateQuery = "UPDATE arschema_x SET schemaRowIdentifier = ? WHERE name = ?";
		String processUpdateQuery = "UPDATE process_x SET guid = ? WHERE name = ?";
		String filterUpdateQuery = "UPDATE filter_x SET guid = ? where name = ?";
		String escalationUpdateQuery = "UPDATE escalation_x SET guid = ? where name = ?";
		String associationUpdateQuery = "UPDATE association_x SET guid = ? where name = ?";

		LOGGER.debug("Update GUID for Record-Definitions for myit-sb container...");
		// Each call opens its own connection, so the five batches are independent of one another.
		updateDefinitionGuid(dataSource, recordDefinitionNameGuidMap, recordUpdateQuery);
		LOGGER.debug("Update GUID for Process-Definitions for myit-sb container...");
		updateDefinitionGuid(dataSource, processDefinitionNameGuidMap, processUpdateQuery);
		LOGGER.debug("Update GUID for Filter-Definitions for myit-sb container...");
		updateDefinitionGuid(dataSource, filterDefinitionNameGuidMap, filterUpdateQuery);
		LOGGER.debug("Update GUID for Escalations for myit-sb container...");
		updateDefinitionGuid(dataSource, escalationDefinitionNameGuidMap, escalationUpdateQuery);
		LOGGER.debug("Update GUID for Association-Definitions for myit-sb container...");
		updateDefinitionGuid(dataSource, associationDefinitionNameGuidMap, associationUpdateQuery);
		LOGGER.info("Update GUID for all metadata-definitions completed successfully!");
	}

	/**
	 * Adds one parameter set per map entry to a single prepared statement and runs them together
	 * as one batch. A name with no matching row simply updates nothing. Errors are logged with the
	 * query text and rethrown.
	 */
	private void updateDefinitionGuid(DataSource dataSource, Map<String, String> definitionNameGuidMap,
	                                  String updateQuery) throws SQLException {
		try (Connection connection = dataSource.getConnection();
		     PreparedStatement updatePreparedStatement = connection.prepareStatement(updateQuery); ) {

			// Map.ofEntries gives no defined iteration order; this does not matter because each
			// UPDATE touches only the row whose name it binds.
			for (Map.Entry<String, String> entry : definitionNameGuidMap.entrySet()) {
				updatePreparedStatement.setString(1, entry.getValue());
				updatePreparedStatement.setString(2, entry.getKey());
				updatePreparedStatement.addBatch();
			}
			// executeBatch is called once per map, after all parameter sets have been added, so
			// nothing runs until the loop has finished.
			updatePreparedStatement.executeBatch();

		} catch (SQLException e) {
			LOGGER.error(
					"Failed to udpate GUID for definition, query - "
							+ updateQuery +
							", error - " + e.getLocalizedMessage(),
					e);
			// Rethrown so that updateDefinitionGuidsInDatabase skips the remaining definition
			// types.
			throw e;
		}
	}
}
