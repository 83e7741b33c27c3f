/*
 * Performs a one-time data upgrade that, when the stored schema version is at most DB_VERSION_182,
 * rewrites configuration labels from INNOVATION_SUITE to HELIX_PLATFORM and adds
 * HELIX_PLATFORM_LICENSE licensing next to the older license. upgradeLabel drives every step in a
 * fixed order: label renames through the entry repository, application-license entries, direct SQL
 * updates of user license strings, container and form license-descriptor rewrites, tenant license
 * entries, and removal of extra global group entries. Entry-API steps run inside transactions on
 * the shared ARTransactionalManager with an internal admin call context. The SQL steps take their
 * own connection from the supplied DataSource and commit or close it themselves. Most steps check
 * for existing data before writing, so a repeated run does not add the same data twice.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Isolation;

/**
 * Holds no state besides the constructor-supplied collaborators and the previous schema version,
 * so each upgrade step works only through the repositories, the transaction manager and the
 * DataSource passed to upgradeLabel.
 */
public class HelixPlatformLabelChangeUpgradeManager {

	/**
	 * Names the application-license form; entries are created in it through the entry API, and
	 * getTableNames also resolves it to its physical table so column C2231 can be read with plain
	 * SQL.
	 */
	public static final String SMART_APP_LICENSE = "AR System Application Licenses";

	/**
	 * Names the tenant license form, which createInnovationSuiteLicenseForTenant queries by
	 * license type and writes new entries into.
	 */
	public static final String SMART_APP_TENANT_LICENSE = "AR System Licenses";

	/**
	 * Record definition whose table is updated only when arschema has a row for this name; the
	 * USER_TABLE update runs whether or not this one exists.
	 */
	private static final String PERSON_RECORDDEF_NAME =  "com.zaldetra.arsys.rx.foundation:Person";
	private static final String USER_TABLE = "User";

	private static final Log LOGGER = LogFactory.getLog(HelixPlatformLabelChangeUpgradeManager.class);
	private final ARTransactionalManager arTransactionManager;
	/**
	 * Schema version found before the upgrade; upgradeLabel does nothing unless it is at most
	 * DB_VERSION_182.
	 */
	private final int previousDbVersion;
	private final EntryRepository entryRepository;
	private final ContainerRepository containerRepository;

	private final MenuRepository menuRepository;
    private final AssociationRepository associationRepository;
	private final ViewRepository viewRepository;
	private final ProcessRepository processRepository;
	private final FilterRepository filterRepository;
	private final Configurator configurator;

	private static final String INNOVATION_SUITE = "Innovation Suite";

	private final FormRepository formRepository;

	private static final String HELIX_PLATFORM = "Helix Platform";

	/**
	 * Joined to HELIX_PLATFORM_LICENSE to form the application name stored in both new
	 * application-license entries.
	 */
	public static final String SMART_APP_LICENSE_APP_SUFFIX = " Application";
	/**
	 * Application names containing this text are left out of the custom-application scan, and it
	 * is joined with a space to HELIX_PLATFORM_LICENSE to name the user-named tenant license type.
	 */
	private static final String USER_NAMED_SUBSTRING = "User Named";
	/**
	 * The leading space lets plain concatenation with HELIX_PLATFORM_LICENSE give a
	 * space-separated user-named license name.
	 */
	public static final String SMART_APP_LICENSE_USER_NAMED = " User Named";
	/**
	 * Evaluates to 182; upgradeLabel compares with <=, so a previous version of exactly 182 still
	 * runs the upgrade.
	 */
	public static final int DB_VERSION_182 = 181 + 1;
	private static final String HELIX_PLATFORM_LICENSE = "HelixPlatform";
	/******** CONSTANTS FOR AR System Application Licenses form *************/

	public static final int BMC_APPLICATION_NAME = ReservedFieldId.SMART_APP_NAME.id();
	/**
	 * Reserved field ids used as keys when building application-license entries and as the operand
	 * of the duplicate check query.
	 */
	public static final int APPLICATION_LICENSE_NAME = ReservedFieldId.SMART_APP_LIC_NAME.id();
	public static final int APPLICATION_LICENSE_TYPE = ReservedFieldId.SMART_APP_LIC_TYPE.id();

	/**
	 * Field ids of the tenant license form: the license type is both the query key and the stored
	 * type, and the count is copied from the old user-named entry.
	 */
	public static final int AR_SYSTEM_LICENSE_LIC_TYPE = ReservedFieldId.LICENSE_FORM_FEATURE.id();
	public static final int AR_SYSTEM_LICENSE_NUM_LICENSES = ReservedFieldId.LICENSE_FORM_NUMBER.id();

	/**
	 * Only stores collaborators; no database work happens until upgradeLabel is called.
	 */
	public HelixPlatformLabelChangeUpgradeManager(EntryRepository entryRepository,
			ARTransactionalManager arTransactionManager, int previousDbVersion,
			ContainerRepository containerRepository, FormRepository formRepository,
			MenuRepository menuRepository, AssociationRepository associationRepository,
			ViewRepository viewRepository, ProcessRepository processRepository, FilterRepository filterRepository, Configurator configurator) {
		this.arTransactionManager = arTransactionManager;
		this.previousDbVersion = previousDbVersion;
		this.entryRepository = entryRepository;
		this.containerRepository = containerRepository;
		this.formRepository = formRepository;
		this.menuRepository = menuRepository;
		this.associationRepository = associationRepository;
		this.viewRepository = viewRepository;
		this.processRepository = processRepository;
		this.filterRepository = filterRepository;
		this.configurator = configurator;

	}

	/*
	 * Renames Innovation Suite labels and licenses to Helix Platform when upgrading from DB version 182 or older
	 */
	public void upgradeLabel(DataSource dataSource) throws ARException {
		// Component labels are renamed before setting labels, and local forms before global ones;
		// each rename commits or rolls back on its own and only logs failures, so later steps run
		// even if a rename failed.
		if (previousDbVersion <= DB_VERSION_182) {
			renameToHelixPlatformLabelComponentBase(false);
			renameToHelixPlatformLabelSettingBase(false);

			renameToHelixPlatformLabelComponentBase(true);
			renameToHelixPlatformLabelSettingBase(true);
			
			// An ARException from the application-license, custom-application, tenant-license or
			// group steps stops the remaining steps and propagates to the caller, while
			// renameToHelixPlatformLicense only logs its SQL errors.
			createInnovationSuiteApplicationLicenseTag();
			renameToHelixPlatformLicense(dataSource);
			updateCustomApplicationWithLicenseName(dataSource);
			createInnovationSuiteLicenseForTenant();
			removeDuplicateGlobalGroup();
		}
	}

	/**
	 * Builds a new internal admin context for the server user on every call; each step keeps the
	 * returned instance so one context is used throughout its transaction.
	 */
	private CallContext getCallContext() {
		CallContext callContext = null;
		callContext = AccessControlServiceImpl
				.createInternalAdminUser(InternalUsers.ARSERVER);
		return callContext;
	}

	/**
	 * Rewrites field 3266 of every entry in the local or global setting-base form, replacing each
	 * INNOVATION_SUITE occurrence with HELIX_PLATFORM, within one DB transaction.
	 */
	private void renameToHelixPlatformLabelSettingBase(final boolean global) {

		// The local form is the default, and the global flag switches to the global form;
		// upgradeLabel calls this once with each value.
		String formName = "AppLocalConfigSettingBase";
		if (global) {
			formName = "AppGlobalConfigSettingBase";

		}
		CallContext context = getCallContext();
		try {

			// The transaction starts before thread-local storage is set up, and cleanUp in finally
			// runs after either commit or rollback, so the thread does not keep this context.
			arTransactionManager
					.startDBTransaction("renameToHelixPlatformLabelSettingBase");
			ThreadLocalStorage.initialize(context);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

			// Only field 3266 is requested, so each returned entry carries that one value.
			List<Integer> fieldIds = new ArrayList<>();

			fieldIds.add(3266);

			/*
			 * Get the list of all the entries for the given RecordDefinition
			 */

			List<Entry> entries= entryRepository
					.getEntries(context, formName, null, fieldIds, null, 0,
							999999999, null);

			if (entries != null && !entries.isEmpty()) {
				Value labelValue = null;
				for (Entry entry : entries) {
					// Cloning keeps the entry's identity while clearing drops the fetched values,
					// so the update carries only the field put below.
					Entry updatedEntry = entry.clone();
					updatedEntry.getFieldValues().clear();
					labelValue = entry.get(3266);
					if(labelValue!=null){
						String compTitle = labelValue.getStringValue();
						// isNotBlank skips null, empty and whitespace-only titles, and contains
						// avoids a write when the old label is absent, which makes a rerun change
						// nothing. replaceAll reads INNOVATION_SUITE as a regex, but it holds only
						// letters and a space so it matches literally; a title holding the label
						// twice gets both replaced.
						if(StringUtils.isNotBlank(compTitle) && compTitle.contains(INNOVATION_SUITE)){
							compTitle =compTitle.replaceAll(INNOVATION_SUITE, HELIX_PLATFORM);
							LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
							localizedFieldValue.setValue(compTitle);
							// The new text is stored as LOCALIZED_CHAR by wrapping it in a
							// LocalizedFieldValue.
							updatedEntry.put(3266, new ValueImpl(localizedFieldValue, DataType.LOCALIZED_CHAR));
							// Each changed entry is written at once, inside the same open
							// transaction.
							entryRepository.setEntry(
									new WorkflowExecutorContext(context), context,
									updatedEntry, null, false);
						}
					}
				}
			}
			arTransactionManager.commitDBTransaction();

		} catch (Exception e) {
            LOGGER.info("Error while renaming 'Innovation Suite' to 'Helix Platform' FAILED:"+e.getMessage());
			arTransactionManager.rollbackDBTransaction(e);
		} finally {
			ThreadLocalStorage.cleanUp();
		}

	}

	/**
	 * Same pattern as the setting-base rename but over three fields of the component-base form
	 * (3255, 3253, 3254), with whichever fields changed sent in a single setEntry per entry.
	 */
	private void renameToHelixPlatformLabelComponentBase(final boolean global) {

		String formName = "AppLocalConfigComponentBase";
		if (global) {
			formName = "AppGlobalConfigComponentBase";
		}
		CallContext context = getCallContext();
		try {

			arTransactionManager
					.startDBTransaction("renameToHelixPlatformLabelComponentBase");
			ThreadLocalStorage.initialize(context);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

			// Only these three fields are requested, so each entry's values are limited to the
			// ones that may be rewritten.
			List<Integer> fieldIds = new ArrayList<>();

			fieldIds.add(3255);
			fieldIds.add(3253);
			fieldIds.add(3254);


			/*
			 * Get the list of all the entries for the given RecordDefinition
			 */

			List<Entry> entries= entryRepository
					.getEntries(context, formName, null, fieldIds, null, 0,
							999999999, null);

			if (entries != null && !entries.isEmpty()) {
				Value labelValue = null;
				for (Entry entry : entries) {
					// Set when any of the three fields is rewritten; for example, if only 3253
					// holds the old label, the update carries 3253 alone, and an entry with none
					// of them is not written.
					boolean isLabelChangeRequired = false;
					Entry updatedEntry = entry.clone();
					updatedEntry.getFieldValues().clear();
					// Each field is checked independently with the same blank and contains guards,
					// so one null or blank field does not stop the others from being updated.
					labelValue = entry.get(3255);
					if(labelValue!=null){
						String compTitle = labelValue.getStringValue();
						if(StringUtils.isNotBlank(compTitle) && compTitle.contains(INNOVATION_SUITE)){
							isLabelChangeRequired = true;
							compTitle =compTitle.replaceAll(INNOVATION_SUITE, HELIX_PLATFORM);
							LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
							localizedFieldValue.setValue(compTitle);
							updatedEntry.put(3255, new ValueImpl(localizedFieldValue, DataType.LOCALIZED_CHAR));

						}
					}
					labelValue = entry.get(3253);
					if(labelValue!=null){
						String group1 = labelValue.getStringValue();
						if(StringUtils.isNotBlank(group1) && group1.contains(INNOVATION_SUITE)){
							isLabelChangeRequired = true;
							group1 =group1.replaceAll(INNOVATION_SUITE, HELIX_PLATFORM);
							LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
							localizedFieldValue.setValue(group1);
							updatedEntry.put(3253, new ValueImpl(localizedFieldValue, DataType.LOCALIZED_CHAR));

						}
					}
					labelValue = entry.get(3254);
					if(labelValue!=null){
						String group2 = labelValue.getStringValue();
						if(StringUtils.isNotBlank(group2) && group2.contains(INNOVATION_SUITE)){
							isLabelChangeRequired = true;
							group2 =group2.replaceAll(INNOVATION_SUITE, HELIX_PLATFORM);
							LocalizedFieldValue localizedFieldValue = new LocalizedFieldValueImpl();
							localizedFieldValue.setValue(group2);
							updatedEntry.put(3254, new ValueImpl(localizedFieldValue, DataType.LOCALIZED_CHAR));

						}
					}
					// Writing only when something changed keeps untouched entries out of the
					// transaction.
					if(isLabelChangeRequired){
						entryRepository.setEntry(
								new WorkflowExecutorContext(context), context,
								updatedEntry, null, false);
					}

				}
			}
			arTransactionManager.commitDBTransaction();

		} catch (Exception e) {
            LOGGER.info("Error while renaming 'Innovation Suite' to 'Helix Platform' FAILED:"+e.getMessage());
			arTransactionManager.rollbackDBTransaction(e);
		} finally {
			ThreadLocalStorage.cleanUp();
		}

	}

	/**
	 * Appends the new user-named license token after the old one in three places with direct SQL
	 * on one connection, committing once after all three updates.
	 */
	private void renameToHelixPlatformLicense(DataSource dataSource
			)  {
		
		Connection connection = null;
		try {

			connection = dataSource.getConnection();
			// Autocommit is off so the three updates take effect together at the single commit
			// below.
			connection.setAutoCommit(false);

			String updateSQL = null;

			String[] formNames = new String[] {PERSON_RECORDDEF_NAME, USER_TABLE};

			// Form names are resolved to physical table names; a name missing from arschema has no
			// map entry.
			Map<String, String> schemaIds= getTableNames(connection, formNames);

			// The Person record table is optional, and its update is skipped when arschema does
			// not list it.
			if (schemaIds.get(PERSON_RECORDDEF_NAME)!= null) {
				// REPLACE keeps the old token and adds a semicolon plus the new one, so a value
				// 'A;<old>' becomes 'A;<old>;<new>'.
				updateSQL= String.format("UPDATE %s  set C430000001 = REPLACE(C430000001, 'InnovationSuite User Named', 'InnovationSuite User Named;HelixPlatform User Named') " , schemaIds.get(PERSON_RECORDDEF_NAME)) ;

				// The not-like guard skips rows that already hold the new token, so a rerun does
				// not append it a second time.
				updateSQL= updateSQL + " where C430000001 like '%InnovationSuite User Named%'"
						+ " and C430000001 not like '%HelixPlatform User Named%'";
				LOGGER.info(PERSON_RECORDDEF_NAME+" SQL "+ updateSQL);

				try (Statement statement = connection
						.createStatement();) {
					statement.executeUpdate(updateSQL);
				} catch (SQLException e) {
					LOGGER.error(e);
					throw new RuntimeException("Error in updating table " + PERSON_RECORDDEF_NAME, e);
				}
			}

			// The user table's C122 column gets the same append with the same guard.
			updateSQL= String.format("UPDATE %s  set C122 = REPLACE(C122, 'InnovationSuite User Named', 'InnovationSuite User Named;HelixPlatform User Named') " , schemaIds.get(USER_TABLE)) ;

			updateSQL= updateSQL + " where C122 like '%InnovationSuite User Named%'"
					+ " and C122 not like '%HelixPlatform User Named%'";
			LOGGER.info(USER_TABLE+" SQL "+ updateSQL);
			try (Statement statement = connection
					.createStatement();) {
				statement.executeUpdate(updateSQL);
			} catch (SQLException e) {
				LOGGER.error(e);
				throw new RuntimeException("Error in updating table " + USER_TABLE, e);
			}

			// user_cache is addressed by its table name directly rather than through arschema,
			// using the same REPLACE and guard on lictypeapp.
			updateSQL= "update user_cache set lictypeapp = REPLACE(lictypeapp, 'InnovationSuite User Named', 'InnovationSuite User Named;HelixPlatform User Named') where lictypeapp like '%InnovationSuite User Named%'"
					+ " and lictypeapp not like '%HelixPlatform User Named%'";
			LOGGER.info("user_cache SQL "+ updateSQL);
			try (Statement statement = connection
					.createStatement();) {
				statement.executeUpdate(updateSQL);
			} catch (SQLException e) {
				LOGGER.error(e);
				throw new RuntimeException("Error in updating table " + "user_cache", e);
			}
			// Reached only after all three statements succeed.
			connection.commit();
		} catch (SQLException e) {
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					LOGGER.error(e1);
				}
			}
			LOGGER.error(e);
		} finally {
			// The connection is closed on every path, and a failure to close is only logged.
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					LOGGER.error(e);
				}
			}
		}

	}
	
	/*
	 * Maps each found form name to its table name, "T" followed by the schema id
	 */
	private Map<String, String> getTableNames(Connection connection, String[] formNames){
		// Names that arschema does not know are absent from the map, so callers get null when they
		// look them up.
		Map<String,String> schemaIds = getSchemaIds(connection, formNames);
		
		if(schemaIds.isEmpty()) {
			return schemaIds;
		}
		
		// Each value is replaced under a key that already exists, so the map keeps its size; a
		// schema id of 57 becomes the table name T57.
		for(String name : schemaIds.keySet()) {
			String	schemaid = schemaIds.get(name);
			schemaid = "T" + schemaid;
			schemaIds.put(name, schemaid);
		}
		
		return schemaIds;
	}

	/**
	 * Looks up arschema for the given form names with one parameterized IN query and returns each
	 * found name mapped to its schema id as text. formNames must hold at least one name, because
	 * the trim below removes a trailing comma.
	 */
	private Map<String,String>  getSchemaIds(Connection connection, String[] formNames){

		Map<String,String> schemaIds = new HashMap<String,String>() ;
		StringBuffer formNamesInClause = new StringBuffer("");
		// One placeholder per name; for two names the buffer becomes "?,?," and the trim leaves
		// "?,?".
		for (int formNameCounter = 0; formNameCounter < formNames.length; formNameCounter++) {
			formNamesInClause.append("?,");
		}
		String formNamesIn = formNamesInClause.substring(0,
				formNamesInClause.length() - 1);

		String sql= String.format("select name, schemaId from arschema where name in ("+formNamesIn+")");

		try (PreparedStatement pstmt = connection
				.prepareStatement(sql);) {


			// JDBC parameter indexes start at 1, hence the +1 offset.
			for (int formNameCounter = 0; formNameCounter < formNames.length; formNameCounter++) {
				pstmt.setString(formNameCounter + 1, formNames[formNameCounter]);
			}

			try (ResultSet resultSet = pstmt.executeQuery();) {
				while (resultSet.next()) {
					schemaIds.put(resultSet.getString(1), String
							.valueOf(resultSet.getInt(2)));
				}
			} catch (Exception e) {
				LOGGER.error(e);
				connection.rollback();
			}
		} catch (SQLException e) {
			LOGGER.error(e);
		} 

		return schemaIds;
	}

	/**
	 * Reads application names from the application-license table and resolves container ids
	 * through arcontainer. Containers whose license descriptor is the old value are switched to
	 * HELIX_PLATFORM_LICENSE, along with each form whose bundleScope equals the container name,
	 * all in one entry-API transaction.
	 */
	private void updateCustomApplicationWithLicenseName(DataSource dataSource) throws ARException 
	 {

		getCallContext();
		Connection connection = null;
		// A set, so each container id is loaded and updated once even if several rows return it.
		Set<Integer> licensedApplicationsSet = new HashSet<Integer>();
		try {
			List<String> licensedApplications = new ArrayList<String>();
			connection = dataSource.getConnection();
			String[] formNames = new String[] { SMART_APP_LICENSE };
			// Resolves the application-license form to its physical table for the plain SQL read
			// below.
			Map<String, String> schemaIds = getTableNames(connection, formNames);

			//Get Custom Licensed Applications
			String sql = String.format(
					"Select C2231 from %s ", schemaIds.get(SMART_APP_LICENSE));
			LOGGER.info("updateCustomApplicationWithLicenseName  SQL "
					+ sql);
			try (PreparedStatement pstmt = connection.prepareStatement(sql);) {
				try (ResultSet resultSet = pstmt.executeQuery();) {
					while (resultSet.next()) {
						String applicationName = resultSet.getString(1);
						// StringUtils.contains returns false for null, so a null name passes both
						// checks; names containing HELIX_PLATFORM_LICENSE or USER_NAMED_SUBSTRING
						// are left out.
						if (!StringUtils.contains(applicationName, HELIX_PLATFORM_LICENSE) && 
								!StringUtils.contains(applicationName, USER_NAMED_SUBSTRING)) {
							licensedApplications.add(applicationName);
						}
					}
				} catch (Exception e) {
					LOGGER.error(e);
				}
			} catch (SQLException e) {
				LOGGER.error(e);
			}  
			//Replace Licensed Application name with Container Ids

			StringBuffer bundleIdInClause = new StringBuffer("");

			for (int bundleIdCounter = 0; bundleIdCounter < formNames.length; bundleIdCounter++) {
				bundleIdInClause.append("?,");
			}
			String bundleIdIn = bundleIdInClause.substring(0,
					bundleIdInClause.length() - 1);

			String sqlContainer = String
					.format("Select name, containerId from arcontainer  where name in ("
							+ bundleIdIn + ")");
			LOGGER.info("updateCustomApplicationWithLicenseName  SQL "
					+ sqlContainer);
            try (PreparedStatement pstmt = connection.prepareStatement(sqlContainer);) {

				for (int bundleIdCounter = 0; bundleIdCounter < formNames.length; bundleIdCounter++) {
					pstmt.setString(bundleIdCounter + 1, formNames[bundleIdCounter]);
				}

				try (ResultSet resultSet = pstmt.executeQuery();) {
					while (resultSet.next()) {
						// Only the container id column is kept from each row.
						int containerid = resultSet.getInt(2);
						if (!licensedApplicationsSet.contains(containerid)) {
							licensedApplicationsSet.add(containerid);
						}
					}
				} catch (Exception e) {
					LOGGER.error(e);
				}
			} catch (SQLException e) {
				LOGGER.error(e);
			}

			//Replace container Id to application license
			if (!licensedApplicationsSet.isEmpty()) {

				try {
					arTransactionManager
					.startDBTransaction("updateCustomApplicationWithLicenseName");
					List<Container> containers = new ArrayList<Container>();

					// Containers are read straight from the database, and ids with no container
					// are skipped.
					for (int containerid : licensedApplicationsSet) {
						Container container = containerRepository
								.getFromDBOnly(containerid);
						if (container != null) {
							SMObjectPropertyMap smPropMapLicense = container
									.getServerManagedProperties();
							Value applicationLicence = smPropMapLicense
									.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);

							if (applicationLicence != null) {
								String appLicenseName = applicationLicence.getStringValue();
								// Only an exact match on the old descriptor text triggers a
								// change, and only changed containers are collected for the update
								// pass.
								if ("InnovationSuite".equals(appLicenseName)) {
									applicationLicence.setValue(HELIX_PLATFORM_LICENSE);
									smPropMapLicense
									.put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR,
											applicationLicence);
									if (!smPropMapLicense.isEmpty()) {
										container.setServerManagedProperties(smPropMapLicense);
									}
									containers.add(container);
								}
							}
						}
					}
					// Update Record Definations
					if (!containers.isEmpty()) {
						// The six repositories are initialized once, and only when at least one
						// container changed, before any form is loaded or updated.
						formRepository.init();
						viewRepository.init();
						menuRepository.init();
						associationRepository.init();
						processRepository.init();
					    filterRepository.init();
					    
						for (Container container : containers) {
							// Forms belonging to a container are found by matching bundleScope to
							// the container's name.
							String sqlSchema = "select schemaId from arschema where bundleScope = ?";
							LOGGER.info("Record Definations of licensed app  SQL "
									+ sqlSchema);

							List<Integer> schemaIDs = new ArrayList<Integer>();

							try (PreparedStatement pstmt = connection.prepareStatement(sqlSchema);) {
								pstmt.setString(1, container.getName());
								try (ResultSet resultSet = pstmt.executeQuery();) {
									while (resultSet.next()) {
										int schemaId = resultSet.getInt(1);
										schemaIDs.add(schemaId);
									}
								} catch (Exception e) {
									LOGGER.error(e);
								}
							} catch (SQLException e) {
								LOGGER.error(e);
							}

							// For each form whose descriptor equals the old value, the descriptor
							// value taken from the form's properties is set to
							// HELIX_PLATFORM_LICENSE and formRepository.update saves the form;
							// forms with any other descriptor are skipped.
							for (Integer schemaID : schemaIDs) {
								Form form = formRepository
										.getFromDBOnly(schemaID);
								SMObjectPropertyMap smPropMapLicense = form
										.getServerManagedProperties();
								Value applicationLicence = smPropMapLicense
										.get(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR);
								if (applicationLicence != null) {
									String appLicenseName = applicationLicence.getStringValue();
									if ("InnovationSuite".equals(appLicenseName)) {
										applicationLicence
										.setValue(HELIX_PLATFORM_LICENSE);
										smPropMapLicense
										.put(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR,
												applicationLicence);
										if (!smPropMapLicense.isEmpty()) {
											container.setServerManagedProperties(smPropMapLicense);
											formRepository.update(form);
										}
									}
								}
							}
							// The container is saved after all of its forms, inside the same
							// transaction.
							containerRepository.update(container);
						}
					}
					arTransactionManager.commitDBTransaction();
				} catch (ARException ex) {
					arTransactionManager.rollbackDBTransaction(ex);
					LOGGER.error(ex);
					throw ex;
				}
			}
		} catch (ARException ex) {
			LOGGER.error(ex);
			throw ex;
		} catch (SQLException ex) {
			LOGGER.error(ex);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					LOGGER.error(e);
				}
			}
		}
	}

	/**
	 * Creates the two application-license entries for HELIX_PLATFORM_LICENSE unless the
	 * application-license form already has an entry with that license name, so a rerun adds
	 * nothing.
	 */
	private void createInnovationSuiteApplicationLicenseTag() throws ARException {
		
		CallContext callContext = getCallContext();

		Qualification qual = new RelationalQualificationImpl(
				new FieldOperand(APPLICATION_LICENSE_NAME),
				RelationalQualification.OPERATOR.Equal,
				new
				ValueOperand(new ValueImpl(HELIX_PLATFORM_LICENSE, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(AR_SYSTEM_LICENSE_NUM_LICENSES);
			int maxEntries = 999999999;

			List<Entry> entries = entryRepository.getEntries(callContext,
					SMART_APP_LICENSE, qual,
					fieldIds, null, 0, maxEntries, null);
			// Null and empty results both count as none found. The base license entry gets type 0
			// and the user-named entry type 1, both under the same application name.
			if (entries == null || entries.isEmpty()) {
				String applicationName = HELIX_PLATFORM_LICENSE + SMART_APP_LICENSE_APP_SUFFIX;
				createApplicationLicenseEntry(callContext, applicationName, HELIX_PLATFORM_LICENSE, 0);
				createApplicationLicenseEntry(callContext, applicationName, HELIX_PLATFORM_LICENSE + SMART_APP_LICENSE_USER_NAMED, 1);
			}
		} catch (ARException e) {
            LOGGER.info("Error in updating license " + HELIX_PLATFORM_LICENSE + " tags ");
			throw e;
		}
	}

	/**
	 * Builds one application-license entry from the given application name, license name, type and
	 * the context's overlay group, then creates it. A duplicate is logged and ignored, while any
	 * other status is rethrown.
	 */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class })
	private void createApplicationLicenseEntry(CallContext context,
			String applicationName, String applicationLicenseName,
			int applicationLicenseType) throws ARException {

		Entry entry = new EntryImpl(new EntryLocatorImpl(
				SMART_APP_LICENSE, null));
		try {

			ValueImpl appName = new ValueImpl(applicationName, DataType.CHAR);
			entry.put(BMC_APPLICATION_NAME, appName);

			ValueImpl appLicenseName = new ValueImpl(applicationLicenseName,
					DataType.CHAR);
			entry.put(APPLICATION_LICENSE_NAME, appLicenseName);

			ValueImpl appLicenseType = new ValueImpl(Integer.valueOf(applicationLicenseType),
					DataType.INTEGER);
			entry.put(APPLICATION_LICENSE_TYPE, appLicenseType);

			ValueImpl overlayGroupValueImpl = new ValueImpl(
					Integer.valueOf(context.getOverlayGroup()), DataType.CHAR);
			entry.put(ReservedFieldId.SMART_APP_LIC_OVERLAY_GRP.id(),
					overlayGroupValueImpl);

			entryRepository.createEntry(
					new WorkflowExecutorContext(context),
					context, entry, true);

		} catch (ARException e) {
			int errNum = 0;
			// Only the first status of the exception's last status list decides whether the error
			// is treated as a duplicate.
			StatusInfo status = e.getLastStatus().first();
			errNum = status.getMessageNum();
			// 382: the entry already exists
			if (errNum != 382) {
				LOGGER.error("InnovationSuite Application License entry creation failed for "
						+ "Application License Name= "
						+ applicationLicenseName);
				throw e;
			} else {
				LOGGER.info("InnovationSuite Application License entry already exists for "
						+ "Application License Name=  "
						+ applicationLicenseName);
			}
		}

	}
	
	/**
	 * Adds tenant license entries for HELIX_PLATFORM_LICENSE only when the tenant license form has
	 * no entry whose license type equals it, so a rerun adds nothing.
	 */
	private void createInnovationSuiteLicenseForTenant() throws ARException {
		
		CallContext callContext = getCallContext();

		Qualification qual = new RelationalQualificationImpl(
				new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE),
				RelationalQualification.OPERATOR.Equal, new
				ValueOperand(new ValueImpl(HELIX_PLATFORM_LICENSE, DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(CoreField.REQUEST_ID.id());
			int maxEntries = 999999999;

			List<Entry> entries = entryRepository.getEntries(callContext,
					SMART_APP_TENANT_LICENSE, qual,
					fieldIds, null, 0, maxEntries, null);
			// Null and empty results both count as none found.
			if (entries == null || entries.isEmpty()) {
				createInnovationSuiteLicenseForTeanant(callContext);
			}
		} catch (ARException e) {
            LOGGER.error("Error in configuring Helix Platform Licenses");
			throw e;
		}
	}
	
	/**
	 * Creates the base tenant license with a count of 1, then copies the count of the old
	 * user-named license into a new user-named entry. numLicenses starts at "0", and when several
	 * old entries match, the last one with a value wins; counts 5 then 8 give 8.
	 */
	@EntryApiTransactional(readOnly = false, isolation = Isolation.DEFAULT, rollbackFor = { ARException.class })
	private void createInnovationSuiteLicenseForTeanant(CallContext callContext) throws ARException{
		createInnovationSuiteSystemLicenseEntry(callContext, HELIX_PLATFORM_LICENSE, "1");
		Qualification qual = new RelationalQualificationImpl( new FieldOperand(AR_SYSTEM_LICENSE_LIC_TYPE), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl("InnovationSuite User Named", DataType.CHAR)));

		String numLicenses = "0";
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(AR_SYSTEM_LICENSE_NUM_LICENSES);
			int maxEntries = 999999999;
			List<Entry> entries = entryRepository.getEntries(callContext,
					SMART_APP_TENANT_LICENSE, qual,
					fieldIds, null, 0, maxEntries, null);
			Value value = null;
			if (entries != null && !entries.isEmpty()) {

				for (Entry entry : entries) {
					Entry updatedEntry = entry.clone();
					updatedEntry.getFieldValues().clear();
					value = entry.get(AR_SYSTEM_LICENSE_NUM_LICENSES);
					if (value != null) {
						numLicenses = value.getStringValue();
					}
				}

			}

			// The license type is built as HELIX_PLATFORM_LICENSE, a space, and
			// USER_NAMED_SUBSTRING.
			createInnovationSuiteSystemLicenseEntry(callContext,  HELIX_PLATFORM_LICENSE + " "
					+ USER_NAMED_SUBSTRING, numLicenses);

		} catch (Exception e) {
			LOGGER.info("Error while fetching number of licenses "
					+ e.getMessage());
		}
	}

	/**
	 * Creates one tenant license entry. The license type also fills the short description, and one
	 * generated GUID fills both the group unique id and the record id. numLicenses is passed as
	 * text but stored as DataType.INTEGER.
	 */
	private void createInnovationSuiteSystemLicenseEntry(CallContext callContext, String licenseType, String numLicenses) throws ARException {

		Entry entry = new EntryImpl(new
				EntryLocatorImpl(SMART_APP_TENANT_LICENSE, null));
		try {
			new Uuid32Generator(configurator);
			String guid = Uuid32Generator.generate32ByteGuiD(null);
			ValueImpl licenseTypeVal = new ValueImpl (licenseType, DataType.CHAR);
			ValueImpl numLicensesVal = new ValueImpl(numLicenses,DataType.INTEGER );
			entry.put(AR_SYSTEM_LICENSE_LIC_TYPE, licenseTypeVal);
			entry.put(AR_SYSTEM_LICENSE_NUM_LICENSES, numLicensesVal);
			entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), licenseTypeVal);
			entry.put(ReservedFieldId.GROUP_UNIQUE_ID.id(), new ValueImpl(guid, DataType.CHAR));
			entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid, DataType.CHAR));
			entryRepository.createEntry(
					new WorkflowExecutorContext(callContext), callContext, entry, true);
		} catch (ARException e) {
			int errNum = 0;
			// Only the first status of the last status list is checked, and a duplicate is logged
			// without rethrowing.
			StatusInfo status = e.getLastStatus().first();
			errNum = status.getMessageNum();
			// 382: the entry already exists
			if (errNum != 382) {
				LOGGER.error("AR System License entry creation for InnovationSuite License failed for "
						+ "License Type= "
						+ licenseType);
				throw e;
			} else {
				LOGGER.info(" AR System License InnovationSuite License entry already exists. " + "License Type= "
						+ licenseType);
			}
		}
	}
	
	/**
	 * Deletes all but the last of the Group entries whose field 105 equals "- Global -", so at
	 * most one such entry remains.
	 */
	private void removeDuplicateGlobalGroup() throws ARException {
		
		CallContext callContext = getCallContext();
		// The transaction starts before the try, so the rollback in the catch covers only failures
		// after it has started.
		arTransactionManager
		.startDBTransaction("removeDuplicateGlobalGroup");
		Qualification qual = new RelationalQualificationImpl(
				new FieldOperand(105),
				RelationalQualification.OPERATOR.Equal,
				new
				ValueOperand(new ValueImpl("- Global -", DataType.CHAR)));
		try {
			List<Integer> fieldIds = new ArrayList<>();
			fieldIds.add(CoreField.REQUEST_ID.id());
			int maxEntries = 999999999;

			List<Entry> entries = entryRepository.getEntries(callContext,
					"Group", qual,
					fieldIds, null, 0, maxEntries, null);
			
			// Keep only the last "- Global -" group
			if(entries!= null && entries.size() > 1) {
				for (int cnt = 0; cnt < (entries.size() - 1); cnt++) {
					Entry entry  =  entries.get(cnt);
					entryRepository.deleteEntry(new WorkflowExecutorContext(callContext), callContext, new EntryLocatorImpl("Group",entry.getEntryId()));
				}
			}
			arTransactionManager.commitDBTransaction();
		} catch (ARException ex) {
			LOGGER.info("Error while removing Duplicate Global Group"
					+ ex.getMessage());
			arTransactionManager.rollbackDBTransaction(ex);
			throw ex;
		} 
	}

}
