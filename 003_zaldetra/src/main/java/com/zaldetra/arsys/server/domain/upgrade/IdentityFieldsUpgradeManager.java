/*
 * Adds field 379 to forms, fills its value in each form's T table, and later adds a unique index
 * on it. init opens a non-auto-commit connection and snapshots the schemaType 1 forms with and
 * without field 379, filtered by the overlayProp rule chosen by processBaseForms; both execute
 * phases rely on that state, so init must run first. executePreUpgrade adds the field, marks
 * configured identifying fields, then fills C379 on a ten-thread pool whose threads each cache
 * their own connection. executeUpgrade changes field 379's fOption, builds unique indexes in
 * parallel, and adds the field to vendor, view and join forms. Tasks report failure through shared
 * exception fields that stop further submissions and are rethrown after the pool is waited on.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.common.utils.HashGenerator;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.form.impl.JoinFormImpl;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.form.impl.ViewFormImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper.DatabaseType;
import com.zaldetra.arsys.server.persistence.sql.TableExistsSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class IdentityFieldsUpgradeManager {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(IdentityFieldsUpgradeManager.class);
	/**
	 * Commit interval for the per-row hashing path only; the range-based paths commit once per
	 * range instead.
	 */
	private static final int UPDATE_STATEMENT_CHUNK_SIZE = 1000;
	/**
	 * Size of both fixed pools, so at most this many forms are processed at once in either phase.
	 */
	private static final int THREAD_POOL_SIZE  = 10; 
	/**
	 * Total width of a C1 entry id string, prefix included; the zero padding in range queries is
	 * this minus the prefix length.
	 */
	private static final int ENTRYID_LENGTH  = 15; 
	
	private FormRepository formRepository;
	private Configurator configurator;
	private DataSource dataSource;
	private ARTransactionalManager arTransactionalManager;
	/**
	 * Main connection opened by init with auto-commit off; metadata queries and the fOption update
	 * run on it, while UpdateEntryTask threads use their own connections.
	 */
	private Connection connection;
	private DeferredSQLService deferredSQLService;

	/**
	 * Keyed by pool thread name so each thread reuses one connection across the forms it handles;
	 * destroy closes every connection stored here.
	 */
	private Map<String,  Connection> updateEntryTaskConnections = new ConcurrentHashMap<String, Connection>();;
	/**
	 * Both pools are built with the object and shut down by their wait method, so each phase can
	 * submit work only once per instance.
	 */
	private ExecutorService updateEntryTaskExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	private ExecutorService createIndexTaskExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
	
	/**
	 * Set by any failing task; once non-null, the submit loop stops, queued tasks skip their work,
	 * and the wait method rethrows it.
	 */
	private Exception updateEntryTaskException;
	private Exception createIndexTaskException;

	/**
	 * Snapshot taken in init; it is not refreshed after field 379 is added, which is what lets
	 * addOrCopyDataTo379Field target exactly the forms that just received the field.
	 */
	private Map<Integer, String> allRegularSchemaIds;
	private Map<Integer, String> schemaIdsWith379Field;
	private String guidPrefix;
	/**
	 * Form name to the field id strings read from the properties; stays null when no properties
	 * were given, and every reader checks for that.
	 */
	private Map<String, List<String>> identifyingFormsFieldMap;
	private boolean processBaseForms;
	/**
	 * SQL predicate on overlayProp built in init and appended to every arschema query, so all form
	 * lists share the same filter.
	 */
	private String overlayPropQual;
	/**
	 * Chooses the SQL expression that makes a fresh GUID: PostgreSQL and ORACLE get their own, any
	 * other type gets the NEWID form.
	 */
	private DatabaseType dbType;
	private SQLHelper sqlHelper;

	/**
	 * Only parses the identifying-field properties and stores collaborators; no database work
	 * happens until init.
	 */
	public IdentityFieldsUpgradeManager(DataSource dataSource, FormRepository formRepository, 
			Configurator configurator, ARTransactionalManager arTransactionalManager,
			DeferredSQLService deferredSQLService, SQLHelper sqlHelper, 
			Properties identifyingFields, DatabaseType dbType, boolean processBaseForms) {
		this.dataSource = dataSource;
		this.formRepository = formRepository;
		this.configurator = configurator;
		this.arTransactionalManager = arTransactionalManager;
		this.deferredSQLService = deferredSQLService;
		this.identifyingFormsFieldMap = readIdentifyingFieldsForm(identifyingFields);
		this.dbType = dbType;
		this.processBaseForms = processBaseForms;
		this.sqlHelper = sqlHelper;
	}

	public void init() throws SQLException {
		LOGGER.info("Entering IdentityFieldsUpgradeManager:Init..");
		// Must be set before the two queries below, since both concatenate it into their SQL.
		overlayPropQual = (processBaseForms) ? "(overlayProp=0 or overlayProp=1)" : "overlayProp=4" ;
		connection = dataSource.getConnection();
		connection.setAutoCommit(false);
		// Both maps are read later by getSchemaIdsWithout379Field; their difference is the set of
		// regular forms that lacked field 379 at init time.
		this.allRegularSchemaIds = this.getAllRegularSchemaIds();
		this.schemaIdsWith379Field = this.getSchemaIdsHaving379Field();
		// May be null when the configuration lookup fails; the null is then passed on to GUID
		// generation.
		guidPrefix = getPrefixFromServerConfig();
		LOGGER.info("Exiting IdentityFieldsUpgradeManager:Init..");
	}

	/**
	 * Errors while closing are logged and swallowed, so every cached task connection gets a close
	 * attempt even if an earlier one fails; the executors are not touched here.
	 */
	public void destroy() {
		LOGGER.info("Entering IdentityFieldsUpgradeManager:destroy..");
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				LOGGER.info("Exception in closing database connectins.", e);
			}
		}
		
		for (Connection updateEntryTaskConnection : updateEntryTaskConnections.values()) {
			try {
				updateEntryTaskConnection.close();
			} catch (SQLException e) {
				LOGGER.info("Exception in closing database connectin.", e);
			}
		}
		LOGGER.info("Exiting IdentityFieldsUpgradeManager:destroy..");
	}

	public void executePreUpgrade(boolean initFormRepo) throws SQLException, ARException {
		LOGGER.info("Entering IdentityFieldsUpgradeManager:executePreUpgrade..");
		// Repository initialization errors are logged and swallowed, so the upgrade goes on with
		// whatever state the repository already has.
		if(initFormRepo) {
			try {
				formRepository.init();
				formRepository.initLocalCacheMode();
			}catch (Exception e) {
				LOGGER.error("Error while initializing Form Repository...");
			}
		}
		// Adds the field definition before data is filled; addOrCopyDataTo379Field writes C379 in
		// the T tables, so the column must exist first.
		add379FieldToRegularForms();
		System.gc();  //forcing JVM to free up some space in heap. 
		// Runs before data population because the hashing branch reads the form's identity fields
		// back from the repository when choosing how to fill C379.
		updateIdentifyingFieldsToForms();
		addOrCopyDataTo379Field();
		LOGGER.info("Exiting IdentityFieldsUpgradeManager:executePreUpgrade..");
	}

	public void executeUpgrade(boolean initFormRepo) throws SQLException, ARException {
		LOGGER.info("Entering IdentityFieldsUpgradeManager:executeUpgrade..");
		// The direct SQL change comes first and the repository is reinitialized afterwards, so any
		// forms it loads reflect the new fOption.
		change379FieldOptionFromOPTIONALToSYSTEM();
		if(initFormRepo) {
			try {
				formRepository.init();
				formRepository.initLocalCacheMode();
			}catch (Exception e) {
				LOGGER.error("Error while initializing Form Repository...");
			}
		}
		// Only regular forms get the unique index; the vendor, view and join steps that follow add
		// the field without any index.
		addUniqueIndexOn379FieldForRegularForms();
		add379FieldToVendorForms();
		add379FieldToViewForms();
		add379FieldToJoinForms();
		LOGGER.info("Exiting IdentityFieldsUpgradeManager:executeUpgrade..");
	}

	/**
	 * Each property key is a form name and its value a comma-separated list of field ids, for
	 * example key FormA with value 1001,1002 becomes FormA mapped to the list [1001, 1002].
	 * Returns null when the properties are null.
	 */
	private Map<String, List<String>> readIdentifyingFieldsForm(Properties identifyingFields) {
		Map<String, List<String>> tempMap = null;
		if(identifyingFields != null) {
			tempMap = new HashMap<String, List<String>>();
			Set<String> keys = identifyingFields.stringPropertyNames();
			for (String key : keys) {
				// Values are split only on commas; surrounding spaces stay in each piece and later
				// fail Integer.parseInt.
				String[] value = identifyingFields.getProperty(key).split(",");
				tempMap.put(key, new ArrayList<String>(Arrays.asList(value)));
			}
			return tempMap;
		}
		return tempMap;
	}

	private void change379FieldOptionFromOPTIONALToSYSTEM() throws SQLException {
		LOGGER.info("Entering change379FieldOptionFromOPTIONALToSYSTEM..");

		// Touches every field 379 row whose option is neither 3 nor 4; rows already at 3 or 4 are
		// left as they are, so a rerun updates nothing.
		String updateSql = "update field set fOption=3 where fieldId=379 and fOption<>3 and fOption<>4";
		LOGGER.info("change379OptionaFieldOptionToSystemFieldOptions: " + updateSql);

		// The update is committed on its own; on failure it is rolled back and rethrown, which
		// aborts executeUpgrade before any index work starts.
		try (Statement updateStatement = connection.createStatement()) {
			int rowsAffected = updateStatement.executeUpdate(updateSql);
			connection.commit();
			LOGGER.info("[" + rowsAffected + "] rows(s) updated!");
		}catch(SQLException e) {
			connection.rollback();
			LOGGER.error("Exception in change379OptionaFieldOptionToSystemFieldOptions while updating field option for 379 with query: " + updateSql);
			throw e;
		}

		LOGGER.info("Exiting change379FieldOptionFromOPTIONALToSYSTEM..");
	}

	/**
	 * Returns schemaType 1 forms, with no dataSourceSchemaId and matching the overlay filter, that
	 * have a field row with id 379, keyed by schemaId with the form name as value.
	 */
	private Map<Integer, String> getSchemaIdsHaving379Field() throws SQLException {

		LOGGER.info("Entering getSchemaIdsHaving379Field..");
		Map<Integer, String> schemaIds = new HashMap<Integer, String>();

		// The nested exists only checks that the same schema has a field 379; the distinct list of
		// such schema ids is what the outer query filters on.
		String sql = String.format("Select schemaId, name from arschema sch where schemaType = 1 and dataSourceSchemaId is null and " + overlayPropQual + " and schemaId in (select distinct schemaId from field fld where exists " +
				"(select 1 from field fld1 where fld1.fieldId = 379 and fld.schemaId = fld1.schemaId)) " +
				"order by schemaId");

		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					schemaIds.put(resultSet.getInt(1), resultSet.getString(2));
				}
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch schema ids with query : %s", sql));
				connection.rollback();
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch schema ids with query : %s", sql));
			connection.rollback();
			throw e;
		}
		LOGGER.info("Exiting getSchemaIdsHaving379Field..");
		return schemaIds;
	}

	/**
	 * Same filter as above without the field 379 condition; together the two maps give the forms
	 * still missing the field.
	 */
	private Map<Integer, String> getAllRegularSchemaIds() throws SQLException {
		LOGGER.info("Entering getAllRegularSchemaIds..");
		Map<Integer, String> schemaIds = new HashMap<Integer, String>();
		
		String sql = String.format("Select schemaId, name from arschema where schemaType = 1 and dataSourceSchemaId is null and " + overlayPropQual + " order by schemaId");

		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					schemaIds.put(resultSet.getInt(1), resultSet.getString(2));
				}
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch schema ids with query : %s", sql));
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch schema ids with query : %s", sql));
			throw e;
		}
		LOGGER.info("Exiting getAllRegularSchemaIds..");
		return schemaIds;
	}

	/**
	 * Selects forms that lack a unique index whose first column is 379 and which has no second
	 * column, so a composite index that starts with 379 does not count. The TreeSet keeps
	 * submission order ascending by schemaId.
	 */
	private Set<Integer> getAllRegularSchemaIdsWithoutUniqueIndexOn379Field() throws SQLException {
		LOGGER.info("Entering getAllRegularSchemaIdsWithoutUniqueIndexOn379Field..");
		Set<Integer> schemaIds = new TreeSet<Integer>();
		
		String sql = String.format("select schemaId from arschema where schemaType=1 and dataSourceSchemaId is null and " + overlayPropQual + " and " + 
				"schemaId not in (select schemaId from schema_index where f1 = 379 and f2 is null and uniqueFlag=1) order by schemaId");

		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					schemaIds.add(resultSet.getInt(1));
				}
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
			throw e;
		}
		LOGGER.info("Exiting getAllRegularSchemaIdsWithoutUniqueIndexOn379Field..");
		return schemaIds;
	}

	/**
	 * Unlike the regular-form sets, this one is queried live, so forms given field 379 earlier in
	 * the same run are already excluded.
	 */
	private Set<Integer> getAllSchemaIdsWithout379FieldForGivenSchemaType(int schemaType) throws SQLException {
		LOGGER.info("Entering getAllSchemaIdsWithout379FieldForGivenSchemaType..");
		Set<Integer> schemaIds = new TreeSet<Integer>();

		// The schema type is formatted straight into the SQL rather than bound as a parameter.
		String sql = String.format("Select schemaId from arschema sch where schemaType = %s and dataSourceSchemaId is null and " + overlayPropQual + " and schemaId not in (select distinct schemaId from field fld where exists" + 
				" (select 1 from field fld1 where fld1.fieldId = 379 and fld.schemaId = fld1.schemaId))" + 
				" order by schemaId", schemaType);

		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					schemaIds.add(resultSet.getInt(1));
				}
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
			throw e;
		}
		LOGGER.info("Exiting getAllSchemaIdsWithout379FieldForGivenSchemaType..");
		return schemaIds;
	}

	/**
	 * A fresh set minus the forms that had field 379 at init; for example all ids {10, 11, 12}
	 * with {11} having the field gives {10, 12}.
	 */
	private Set<Integer> getSchemaIdsWithout379Field(){
		Set<Integer> result = new TreeSet<Integer>(this.allRegularSchemaIds.keySet());
		result.removeAll(schemaIdsWith379Field.keySet());
		return result;
	}

	/**
	 * For each configured form, sets IS_IDENTITY_FIELD to 1 on each listed field and saves the
	 * form with only those field ids marked as modified. A form that cannot be fetched is logged
	 * and skipped.
	 */
	private void updateIdentifyingFieldsToForms() throws ARException {
		LOGGER.info("Entering updateIdentifyingFieldsToForms...");
		if(identifyingFormsFieldMap == null) {
			return;
		}

		Set<String> formsWithIdentifyingFields = identifyingFormsFieldMap.keySet();
		for (String formName : formsWithIdentifyingFields) {

			Set<Integer> modifiedIds = new TreeSet<Integer>();
			RegularFormImpl originalForm = null;
			try {
				originalForm =  (RegularFormImpl) this.formRepository.get(formName);
				// When overlay property 2 is set, the form is fetched again with a second argument
				// of 0, and that result is what gets edited.
				if(originalForm.isOverlayPropertySet(2)) {
					originalForm =  (RegularFormImpl) this.formRepository.get(formName , 0);
				}
			}catch(ARException e) {
				LOGGER.error(String.format("Failed to get form : %s from repository for identifying fields", formName));
				LOGGER.error(e.getMessage());
				continue;
			}
			
			LOGGER.info(String.format("Updating form %s with identifying fields.", formName));
			for (String fieldId : identifyingFormsFieldMap.get(formName)) {
				// Each listed id must parse as an integer and name a field of this form; the loop
				// has no guard for either.
				Integer id = Integer.parseInt(fieldId);
				Field field = originalForm.getField(id);
				ObjectPropertyMap fieldProperties = field.getProperties();
				// A field with no property map gets a new one, so the flag can always be stored.
				if(fieldProperties == null) {
					fieldProperties = new ObjectPropertyMap();
				}
				fieldProperties.put(ObjectPropertyName.IS_IDENTITY_FIELD, new ValueImpl(1));
				field.setProperties(fieldProperties);
				modifiedIds.add(id);
			}
			updateForm(originalForm, modifiedIds);
		}
		LOGGER.info("Exiting updateIdentifyingFieldsToForms...");
	}

	/**
	 * Regular forms get the field with the OPTIONAL option here; executeUpgrade later changes its
	 * fOption in SQL, after C379 has been filled.
	 */
	private void add379FieldToRegularForms() throws ARException {
		LOGGER.info("Entering add379FieldToRegularForms...");
		Set<Integer> formsWithout379Field = getSchemaIdsWithout379Field();
		for (Integer formID : formsWithout379Field) {
			RegularFormImpl originalForm = (RegularFormImpl) getOriginalForm(formID);
			LOGGER.info(String.format("Updating form %s with new field 379", originalForm.getName()));
			// The field is created with the server user, the current time and the permissions of
			// CoreField.RECORD_ID.
			originalForm.addAppGuidCoreField(InternalUsers.ARSERVER.getName(), new Date(), CoreField.RECORD_ID.permission());
			originalForm.getField(CoreField.RECORD_ID.id()).setFieldOption(Field.FieldOption.OPTIONAL);
			updateForm(originalForm, null);
		}
		LOGGER.info("Exiting add379FieldToRegularForms...");
	}

	private void add379FieldToVendorForms() throws ARException, SQLException {
		LOGGER.info("Entering add379FieldToVendorForms...");
		// The form type value is passed as schemaType, so only forms of that type that still lack
		// field 379 are returned.
		Set<Integer> formsWithout379Field = getAllSchemaIdsWithout379FieldForGivenSchemaType(Form.FormType.VENDOR.value());

		for (Integer formID : formsWithout379Field) {
			VendorFormImpl originalForm = (VendorFormImpl) getOriginalForm(formID);
			LOGGER.info(String.format("Updating form %s with new field 379", originalForm.getName()));
			originalForm.addAppGuidCoreField(InternalUsers.ARSERVER.getName(), new Date(), CoreField.RECORD_ID.permission());
			updateForm(originalForm, null);
		}
		LOGGER.info("Exiting add379FieldToVendorForms...");
	}

	private void add379FieldToViewForms() throws ARException, SQLException {
		LOGGER.info("Entering add379FieldToViewForms...");
		Set<Integer> formsWithout379Field = getAllSchemaIdsWithout379FieldForGivenSchemaType(Form.FormType.VIEW.value());

		for (Integer formID : formsWithout379Field) {
			ViewFormImpl originalForm = (ViewFormImpl) getOriginalForm(formID);
			LOGGER.info(String.format("Updating form %s with new field 379", originalForm.getName()));
			originalForm.addAppGuidCoreField(InternalUsers.ARSERVER.getName(), new Date(), CoreField.RECORD_ID.permission());
			updateForm(originalForm, null);
		}
		LOGGER.info("Exiting add379FieldToViewForms...");
	}

	private void add379FieldToJoinForms() throws ARException, SQLException {
		LOGGER.info("Entering add379FieldToJoinForms...");
		Set<Integer> formsWithout379Field = getAllSchemaIdsWithout379FieldForGivenSchemaType(Form.FormType.JOIN.value());

		for (Integer formID : formsWithout379Field) {
			JoinFormImpl originalForm = (JoinFormImpl) getOriginalForm(formID);
			LOGGER.info(String.format("Updating form %s with new field 379", originalForm.getName()));
			originalForm.addAppGuidCoreField(InternalUsers.ARSERVER.getName(), new Date(), CoreField.RECORD_ID.permission());
			// Unlike the vendor and view loops, a failing join form does not stop the loop; the
			// next join form is still processed.
			try {
				updateForm(originalForm, null);
			}catch(Exception e) {
				//Failures while updating join forms are ignored.
			}			
		}
		LOGGER.info("Exiting add379FieldToJoinForms...");
	}

	/**
	 * Each form is submitted as its own CreateIndexTask; once a task has recorded an exception, no
	 * further forms are submitted and the wait rethrows it.
	 */
	private void addUniqueIndexOn379FieldForRegularForms() throws ARException, SQLException {
		LOGGER.info("Entering addUniqueIndexOn379FieldForRegularForms...");
		Set<Integer> formsWithout379UniqueIndex = getAllRegularSchemaIdsWithoutUniqueIndexOn379Field();
		for (Integer formId : formsWithout379UniqueIndex) {

			if(createIndexTaskException != null) {
				LOGGER.info("Stopping submitting of further CreateIndexTasks, since exception occured in one of previous tasks.", createIndexTaskException);
				break;
			}else {
				LOGGER.info("Submitting CreateIndexTask for form id " + formId);
				createIndexTaskExecutor.submit(new CreateIndexTask(formId));
			}
		}
		LOGGER.info("Exiting addUniqueIndexOn379FieldForRegularForms...");

		// Blocks until the pool drains or times out, which also shuts the pool down.
		waitForCreateIndexTasks();
	}

	private void addIndexToForm(int formId) throws ARException, SQLException {
		LOGGER.info("Entering addIndexToForm...");
		RegularFormImpl originalForm = (RegularFormImpl) getOriginalForm(formId);
		LOGGER.info(String.format("Updating form %s with unique index on field 379", originalForm.getName()));
		// The index is attached to the form object first, then persisted together with the form by
		// updateForm.
		this.formRepository.addUniqueIndexForField(originalForm, 379);
		updateForm(originalForm, null);
		LOGGER.info("Exiting addIndexToForm...");
	}

	/**
	 * Saves the form in its own transaction, then runs the deferred SQL queued during the update.
	 * On failure the transaction is rolled back; the error is rethrown only when the form's table
	 * or view exists, otherwise a warning is logged and the upgrade moves on.
	 */
	private void updateForm(Form form, Set<Integer> modifiedFields) throws ARException {
		LOGGER.info(String.format("Start db transaction for updating form %s ", form.getName()));
		try {
			this.arTransactionalManager.startDBTransaction("updateForm");
			this.formRepository.update(form, modifiedFields, false, false, true);
			this.arTransactionalManager.commitDBTransaction();
			// Deferred SQL runs only after the commit succeeds, and the queue is cleared in
			// finally so leftovers never carry over into the next form's update.
			this.deferredSQLService.executeDeferredSQLs();
		} catch (Exception e) {
			arTransactionalManager.rollbackDBTransaction(e);
			if(isDbTableExists(form)) {
				LOGGER.error("DB transaction rolled back while updating form : " + form.getName());
				LOGGER.error(e.getMessage());

				throw e;
			}else {				
				LOGGER.warn("DB Table or view missing for form, which MUST BE corrected after upgrade : " + form.getName());
			}
		}finally {
			deferredSQLService.clearDeferredSQLs();
		}
		
		LOGGER.info(String.format("After commiting db transaction for updating form %s ", form.getName()));
	}

	/**
	 * Builds existence-check SQL for the form's main data table: a view form may produce several
	 * source SQLs, or none, and any other form produces one. The first SQL that runs without
	 * throwing sets the result to true; errors and empty SQL strings move on to the next one, and
	 * false is returned if none succeed.
	 */
	private boolean isDbTableExists(Form form) {
		TableExistsSqlBuilder tableExistsSqlBuilder = sqlHelper.getSqlBuilderFactory().getTableExistsSqlBuilder();
		Table formTable = MainDataTableSQLConvertor.convertToTable(form.getId());
		tableExistsSqlBuilder.setTable(formTable);
		List<String> sqls = new ArrayList<>();
		if(form instanceof ViewForm) {
			List<String> sqlQueries = tableExistsSqlBuilder.generateViewFormSourceSQL(sqlHelper);
			if(sqlQueries != null) {
				sqls.addAll(sqlQueries);
			}
		}else {
			String sql = tableExistsSqlBuilder.generateSQL(sqlHelper);
			sqls.add(sql);
		}
		
		boolean isDbTableExists = false;
		for (String sql : sqls) {
			try {
				if(!sql.isEmpty()) {
					List<HashMap<String, Value>> rows = sqlHelper.getListResults(sql, 1, null);
					if(rows.size() >= 0) {
						isDbTableExists = true;
						break;
					}
				}
			}catch(Throwable e) {
				// a failing query means the table or view is missing
			}
		}
		return isDbTableExists;
	}

	/**
	 * Submits one UpdateEntryTask per form from the init-time snapshot, stopping early once any
	 * task has failed, then waits for all of them.
	 */
	private void addOrCopyDataTo379Field() throws SQLException, ARException {
		LOGGER.info("Entering addOrCopyDataTo379Field...");
		for (Integer formId : getSchemaIdsWithout379Field()) {
			if(updateEntryTaskException != null) {
				LOGGER.info("Stopping submitting of further UpdateEntryTasks, since exception occured in one of previous tasks.", updateEntryTaskException);
				break;
			}else {
				LOGGER.info("Submitting UpdateEntryTask for form id " + formId);
				updateEntryTaskExecutor.submit(new UpdateEntryTask(formId));
			}
		}
		waitForUpdateEntryTasks();
		LOGGER.info("Exiting addOrCopyDataTo379Field...");
	}

	/**
	 * Two paths: if a task has already failed, running work is interrupted, the pool gets two
	 * minutes to stop, and the exception is rethrown. Otherwise the pool is shut down and given up
	 * to two days, with a forced stop on timeout. In both paths only SQLException and ARException
	 * are rethrown, and those are the only types tasks store.
	 */
	private void waitForUpdateEntryTasks() throws SQLException, ARException {
		LOGGER.info("Waiting for UpdateEntryTasks...");
		try {
			if(updateEntryTaskException != null) {
				LOGGER.error("Some or all UpdateEntryTasks have been failed.");
				updateEntryTaskExecutor.shutdownNow();
				if(!updateEntryTaskExecutor.awaitTermination(2, TimeUnit.MINUTES)) {
					LOGGER.error("Could not shutdown the pool in time.");
				}
				
				if(updateEntryTaskException instanceof SQLException) {
					throw (SQLException) updateEntryTaskException;
				}else if (updateEntryTaskException instanceof ARException){
					throw (ARException) updateEntryTaskException;
				}
			}else {
				LOGGER.info("Waiting for 2 days for UpdateEntryTasks... ");
				updateEntryTaskExecutor.shutdown();
				if (!updateEntryTaskExecutor.awaitTermination(2, TimeUnit.DAYS)) {
					LOGGER.error("Some or all UpdateEntryTasks have not been completed yet.");
					updateEntryTaskExecutor.shutdownNow();
					if(!updateEntryTaskExecutor.awaitTermination(2, TimeUnit.MINUTES)) {
						LOGGER.error("Could not shutdown the pool in time.");
					}
				} else {
					LOGGER.info("All UpdateEntryTasks have been completed successfully.");
				}
				// A task can fail during the long wait, so the shared exception is checked again
				// after the pool has stopped.
				if(updateEntryTaskException instanceof SQLException) {
					throw (SQLException) updateEntryTaskException;
				}else if (updateEntryTaskException instanceof ARException){
					throw (ARException) updateEntryTaskException;
				}
			}
		} catch (InterruptedException e) {
			LOGGER.error("Waiting on updateEntryTaskExecutor got interrupted..");
			updateEntryTaskExecutor.shutdownNow();
		}
		LOGGER.info("Waiting for UpdateEntryTasks is completed.");
	}

	/**
	 * Same two-path wait as for the update tasks, applied to the index pool and its exception
	 * field.
	 */
	private void waitForCreateIndexTasks() throws SQLException, ARException {
		LOGGER.info("Waiting for CreateIndexTasks...");
		try {
			if(createIndexTaskException != null) {
				LOGGER.error("Some or all CreateIndexTasks have been failed.");
				createIndexTaskExecutor.shutdownNow();
				if(!createIndexTaskExecutor.awaitTermination(2, TimeUnit.MINUTES)) {
					LOGGER.error("Could not shutdown the pool in time.");
				}
				if(createIndexTaskException instanceof SQLException) {
					throw (SQLException) createIndexTaskException;
				}else if (createIndexTaskException instanceof ARException){
					throw (ARException) createIndexTaskException;
				}
			}else {
				LOGGER.info("Waiting for 2 days for CreateIndexTasks... ");
				createIndexTaskExecutor.shutdown();
				if (!createIndexTaskExecutor.awaitTermination(2, TimeUnit.DAYS)) {
					LOGGER.error("Some or all createIndexTasks have not been completed yet.");
					createIndexTaskExecutor.shutdownNow();
					if(!createIndexTaskExecutor.awaitTermination(2, TimeUnit.MINUTES)) {
						LOGGER.error("Could not shutdown the pool in time.");
					}
				} else {
					LOGGER.info("All CreateIndexTasks have been completed successfully.");
				}
				if(createIndexTaskException instanceof SQLException) {
					throw (SQLException) createIndexTaskException;
				}else if (createIndexTaskException instanceof ARException){
					throw (ARException) createIndexTaskException;
				}
			}
		}catch (InterruptedException e) {
			LOGGER.error("Waiting on createIndexTaskExecutor got interrupted..");
			createIndexTaskExecutor.shutdownNow();
		}
		LOGGER.info("Waiting for createIndexTasks is completed.");
	}

	/**
	 * Picks one of three ways to fill C379 for a form. If column 179 has a unique index and the
	 * form has no configured identifying fields, values are copied from C179. A form with
	 * identifying fields gets hashes of those field values. Any other form gets database-generated
	 * GUIDs.
	 */
	private void addOrCopyDataTo379Field(Connection connection, int formID) throws ARException, SQLException {
		RegularFormImpl originalForm = (RegularFormImpl) this.formRepository.get(formID);
		String formName = originalForm.getName();
		LOGGER.info("Updating entries with 379 field value for form {}", formName);
		
		boolean isFormWithIdentifyingFields = false;
		if(identifyingFormsFieldMap != null) {
			isFormWithIdentifyingFields = identifyingFormsFieldMap.containsKey(formName);
		}
		
		// The unique-index check on 179 is made only to choose the copy path; a configured
		// identifying-field entry overrides it.
		boolean is179UniqueIndex = formRepository.checkIfUniqueIndexExistsOnForm(originalForm, 179);
		if(is179UniqueIndex && !isFormWithIdentifyingFields) {
			copyDataFrom179To379ChunkWise(connection, formID);
		}else {
			//form with identifying fields
			if(isFormWithIdentifyingFields) {
				Map<Integer, Field> identifyingFields = originalForm.getIdentityFields();
				updateFormsWithEmpty379GuidEntriesHavingIdentifyingFields(connection, formID, identifyingFields.keySet());
			}else {
				//database generated GUID
				update379ChunkByChunkWithDatabaseGUID(connection, formID);
			}
		}
		
		LOGGER.info("Updating entries with 379 field value for form {} is completed.", formName);
	}

	/**
	 * Walks C1 in padded string ranges of 10001 ids up to nextId, setting C379 from C179 and
	 * committing each range that changed rows. The range that reaches nextId also runs a sweep
	 * over every row whose C379 is still null, which catches ids outside the padded ranges.
	 */
	private void copyDataFrom179To379ChunkWise(Connection connection, int formId) throws ARException, SQLException {
		LOGGER.info("Entering copyDataFrom179To379ChunkWise for form " + formId);
		long totalEntryId = getNextEntryId(connection, formId);
		String entryIdPrefix = getEntryIdPrefix(connection, formId);
		Statement updateStmt = connection.createStatement();
		
		// For nextId 25000, ranges start at 1, 10002 and 20003; only the third satisfies
		// startId+10000 >= 25000 and triggers the sweep. With nextId 0 the loop does not run, so
		// no rows are updated.
		for(long startId=1; startId<=totalEntryId ; startId+=10001) {
			String updateSql = composeQueryWithPrefixAndPadding(formId, startId, entryIdPrefix, true);
			try {
				int updatedRecordsCount = 0;
				updatedRecordsCount = updateStmt.executeUpdate(updateSql);
				LOGGER.info(updateSql);
				if(updatedRecordsCount > 0) {
					connection.commit();
					LOGGER.info(String.format("Updated %d rows, copied data from 179 to 379 for form id %d", updatedRecordsCount, formId));
				}

				if(startId+10000 >= totalEntryId ) {
					updateSql = String.format("update T%s set C379=C179 where C379 is null", formId);
					updatedRecordsCount = 0;
					updatedRecordsCount = updateStmt.executeUpdate(updateSql);
					if(updatedRecordsCount > 0) {
						connection.commit();
						LOGGER.info(String.format("Updated %d rows, copied data from 179 to 379 for form id %s", updatedRecordsCount, formId));
					}
				}
			}catch(SQLException e) {
				connection.rollback();
				LOGGER.error(String.format("Exception in addCopyDataTo379Field while copying data from 179 to 379 with query: " + updateSql));
				throw e;
			}
		}
		if (updateStmt != null) {
			try {
				updateStmt.close();
			}catch(SQLException e) {
				LOGGER.error(String.format("Exception in closing statment.. : %s", e));
			}
		}
		LOGGER.info("Exiting copyDataFrom179To379ChunkWise for form " + formId);
	}

	/**
	 * Reads C1 and the identifying columns for rows whose C379 is null or empty. It concatenates
	 * the non-null values in the map's key order and hashes the result; for example "ABC" and 42
	 * join to "ABC42". Rows where all values are null, or where hashing is unavailable, get a
	 * prefixed 32-byte GUID instead. Each row is updated by C1, with a commit every
	 * UPDATE_STATEMENT_CHUNK_SIZE rows and once more at the end.
	 */
	private void updateFormsWithEmpty379GuidEntriesHavingIdentifyingFields(Connection connection, int formId, Set<Integer> identifyingFields) throws SQLException {
		LOGGER.info("Entering updateFormsWithEmpty379GuidEntriesHavingIdentifyingFields for formId {}", formId);
		
		int chunkSize = 0;
		int identitySetSize = identifyingFields.size();
		StringBuilder builder = new StringBuilder();
		builder.append("select C1");
		for (int fieldId : identifyingFields) {
			builder.append(", C" + fieldId);
		}
		// The %s left in the built text is filled with the form id just below; the column names
		// are built into the text, not bound.
		builder.append(" from T%s where C379 is null or C379 = ''");
		String query = builder.toString();

		String sql = String.format(query, formId);
		try(PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					chunkSize++;
					String result = null;
					String entryId = resultSet.getString(1);
					String recordID =null;
					// Result columns start at 2 because column 1 is C1, so the identifying values
					// occupy columns 2 through size plus 1.
					for(int i=2 ; i<=(identitySetSize+1) ; i++) {
						Object value = resultSet.getObject(i);
						if(value == null) {
							continue;
						}
						if(result == null) {
							result = value.toString();
						}else {
							result += value.toString();
						}
					}

					if(result != null) {
						try {
							recordID = HashGenerator.createDigestForString(result);
						}catch(NoSuchAlgorithmException e) {
							LOGGER.info(String.format("Failed to generate HASH string for form id %d for NoSuchAlgorithm Exception.", formId));
							LOGGER.info(String.format("Generating Record Id guid in the regular way."));
							recordID = CommonUuid32Generator.generate32ByteGuiD(guidPrefix);
						}					
					}else {
						LOGGER.warn(String.format("No identity field value was set for the entry id %s for formId %d. Generating Record ID the regular way. ", entryId, formId));
						recordID = CommonUuid32Generator.generate32ByteGuiD(guidPrefix);
					}
					String updateSql = String.format("update T%s set C379=? where C1=?", formId);
					try(PreparedStatement preparedStatement = connection.prepareStatement(updateSql)){
						preparedStatement.setString(1, recordID);
						preparedStatement.setString(2, entryId);
						preparedStatement.execute();
					}catch(SQLException e) {
						// The rollback undoes only updates since the last chunk commit; earlier
						// chunks stay committed.
						LOGGER.error(String.format("Failed to update 379 field of form %s with new Guid for entryid %s", formId, entryId), e);
						if (connection != null) {
							try {
								connection.rollback();
							} catch(SQLException rollbackException) {
								LOGGER.error("connection.rollback faild" ,rollbackException);
							}
						}
						throw e;
					}
					if (chunkSize >= UPDATE_STATEMENT_CHUNK_SIZE) {
						connection.commit();
						chunkSize = 0;
						LOGGER.info(String.format("Updated 50 rows with new Record ID for form id %d", formId));
					} 
				}
				connection.commit();
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch entries with empty or null 379 field of form id %s \r\n and query : %s", formId, sql), e);
			throw e;
		}

		LOGGER.info("Exiting updateFormsWithEmpty379GuidEntriesHavingIdentifyingFields for formId {}", formId);
	}

	/**
	 * Same range walk and final null sweep as the copy path, but C379 is set from a database GUID
	 * expression chosen by dbType instead of from C179.
	 */
	private void update379ChunkByChunkWithDatabaseGUID(Connection connection, int formId) throws SQLException {
		LOGGER.info("Entering update379ChunkByChunkWithDatabaseGUID for form " + formId);
		long totalEntryId = getNextEntryId(connection, formId);
		String entryIdPrefix = getEntryIdPrefix(connection, formId);
		Statement updateStmt = connection.createStatement();
		
		for(long startId=1; startId<=totalEntryId ; startId+=10001) {
			String updateSql = composeQueryWithPrefixAndPadding(formId, startId, entryIdPrefix, false);
			try {
				int updatedRecordsCount = 0;
				updatedRecordsCount = updateStmt.executeUpdate(updateSql);
				if(updatedRecordsCount > 0) {
					connection.commit();
					LOGGER.info(String.format("Updated %d rows with new database guids for form id %s", updatedRecordsCount, formId));
				}

				if(startId+10000 >= totalEntryId ) {
					String dbSpecificSql = null;
					if(dbType.equals(DatabaseType.PostgreSQL)) {
						dbSpecificSql = "UPPER(md5(''||now()::text||random()::text))";
					}else if(dbType.equals(DatabaseType.ORACLE)) {
						dbSpecificSql = "SYS_GUID()";
					}else {
						dbSpecificSql = "REPLACE(NEWID(), '-', '')" ;
					}

					updateSql = String.format("update T%s set C379=%s where C379 is null", formId, dbSpecificSql);
					updatedRecordsCount = 0;
					updatedRecordsCount = updateStmt.executeUpdate(updateSql);
					if(updatedRecordsCount > 0) {
						connection.commit();
						LOGGER.info(String.format("Updated %d rows with new database guids for form id %s", updatedRecordsCount, formId));
					}
				}
			}catch(SQLException e) {
				LOGGER.error(String.format("Failed to update entries with empty or null 379 field for form id %s", formId), e);
				throw e;
			}
		}
		
		if (updateStmt != null) {
			try {
				updateStmt.close();
			}catch(SQLException e) {
				LOGGER.error(String.format("Exception in closing statment.. : %s", e));
			}
		}
		LOGGER.info("Exiting update379ChunkByChunkWithDatabaseGUID for form " + formId);
	}
	
	/**
	 * Reads nextId for the schema and keeps the largest value if several rows come back; returns 0
	 * when there is none, which makes the callers' range loops do nothing.
	 */
	private long getNextEntryId(Connection connection, int formId) throws SQLException {
		LOGGER.info("Entering getNextEntryId..");
		String sql = String.format("select nextId from arschema where schemaId = %s", formId);
		long nextEntryId = 0;
		long previousEntryId = 0;
		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					previousEntryId = resultSet.getLong(1);
					if(nextEntryId < previousEntryId) {
						nextEntryId = previousEntryId;
					}
				}
				// Commits even after a read, ending the transaction that the non-auto-commit
				// connection opened for the query.
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch nextId for given schema id with query : %s", sql));
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch nextId for given schema id with query : %s", sql));
			throw e;
		}
		LOGGER.info("Exiting getNextEntryId..");
		return nextEntryId;
	}
	
	/**
	 * Returns the default value of field 1, taking the last row if several come back, or null if
	 * there is none; callers use it as the literal prefix of C1.
	 */
	private String getEntryIdPrefix(Connection connection, int formId) throws SQLException {
		LOGGER.info("Entering getEntryIdPrefix..");
		String sql = String.format("select defaultValue from field where fieldId=1 and schemaid=%s", formId);
		String entryIdPrefix = null;

		try ( PreparedStatement pstmt = connection.prepareStatement(sql)){
			try(ResultSet resultSet = pstmt.executeQuery()) {
				while(resultSet.next()) {
					entryIdPrefix = resultSet.getString(1);
				}
				connection.commit();
			} catch (SQLException sqlFailure) {
				LOGGER.error(String.format("Failed to fetch entryId Prefix for given schema id with query : %s", sql));
				throw sqlFailure;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch entryId Prefix for given schema id with query : %s", sql));
			throw e;
		}
		LOGGER.info("Exiting getEntryIdPrefix..");
		return entryIdPrefix;
	}

	/**
	 * Builds an update over one C1 range, written as zero-padded strings that match
	 * ENTRYID_LENGTH. With prefix "AB", numberOfZeros becomes 13 and the format becomes AB%013d,
	 * so start 1 gives 'AB0000000000001' through 'AB0000000010001'. Without a prefix the width
	 * stays 15.
	 */
	private String composeQueryWithPrefixAndPadding(int formId, long startEntryId, String entryIdPrefix, boolean isCopy) {
		String dbSpecificSql = null;
		if(isCopy) {
			dbSpecificSql = "C179";
		}else {
			if(dbType.equals(DatabaseType.PostgreSQL)) {
				dbSpecificSql = "UPPER(md5(''||now()::text||random()::text))";
			}else if(dbType.equals(DatabaseType.ORACLE)) {
				dbSpecificSql = "SYS_GUID()";
			}else {
				dbSpecificSql = "REPLACE(NEWID(), '-', '')" ;
			}
		}

		String result = null;
		String format = null;
		int numberOfZeros = ENTRYID_LENGTH;

		// A blank prefix is treated the same as null, giving plain 15-digit padding.
		if(entryIdPrefix != null && !entryIdPrefix.isBlank()) {
			numberOfZeros -= entryIdPrefix.length();
			format = entryIdPrefix + "%0" + numberOfZeros + "d";
		}else {
			format = "%0" + numberOfZeros + "d";
		}

		long endEntryId = startEntryId + 10000;
		// The prefix becomes part of the format string itself, so a % in it would be read as a
		// format directive.
		result = String.format("update T%s set C379=%s where C1 between '" + format +"' and '"+ format + "'", formId, dbSpecificSql, startEntryId, endEntryId);

		return result;   
	}

	/**
	 * Any ARException from the configuration lookup is swallowed and null is returned.
	 */
	private String getPrefixFromServerConfig() {
		String guidPrefix = null;
		try {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			guidPrefix = commonConfig.getGuidPrefix();
		} catch (ARException e) {
		}
		return guidPrefix;
	}

	/**
	 * Uses the same overlay-property-2 refetch rule as updateIdentifyingFieldsToForms, but goes
	 * through getModifiableCopy.
	 */
	private FormImpl getOriginalForm(int formId) throws ARException {
		FormImpl form = (FormImpl) this.formRepository.getModifiableCopy(formId);
		if(form.isOverlayPropertySet(2)) {
			form =  (FormImpl) this.formRepository.getModifiableCopy(formId, 0);
		}

		return form;
	}

	/**
	 * Fills C379 for one form on a pool thread, using that thread's cached connection, which is
	 * created with auto-commit off on the thread's first task.
	 */
	private class UpdateEntryTask implements Runnable {

		private int formId;

		UpdateEntryTask(int formId) {
			this.formId = formId;
		}

		@Override
		public void run() {
			// Once a previous task has failed, queued tasks do nothing, so work already queued
			// drains quickly.
			if(updateEntryTaskException != null ) {
				LOGGER.error("UpdateEntryTask failed for some form, not executing UpdateEntryTask for form id - " + formId);
			}else {
				try {
					String threadName = Thread.currentThread().getName();
					Connection connection = updateEntryTaskConnections.get(threadName);
					if(connection == null) {
						LOGGER.info("Creating connection for thread - " + threadName);
						connection = dataSource.getConnection();
						connection.setAutoCommit(false);
						updateEntryTaskConnections.put(threadName, connection);
					}
					addOrCopyDataTo379Field(connection, formId);
				}catch (ARException | SQLException e) {
					LOGGER.error("UpdateEntryTask failed for form id - " + formId, e);
					updateEntryTaskException = e;
				}
			}
		}
	}	

	/**
	 * Adds the unique 379 index for one form through the form repository and the transactional
	 * manager, with no per-thread connection.
	 */
	private class CreateIndexTask implements Runnable {

		private int formId;

		CreateIndexTask(int formId) {
			this.formId = formId;
		}

		@Override
		public void run() {
			// Same skip rule as UpdateEntryTask: after any failure, tasks still in the queue do no
			// work.
			if(createIndexTaskException != null ) {
				LOGGER.error("CreateIndexTask failed for some form, not executing CreateIndexTask for form id - " + formId);
			}else {
				try {
					addIndexToForm(formId);
				}catch (ARException | SQLException e) {
					LOGGER.error("CreateIndexTask failed for form id - " + formId, e);
					createIndexTaskException = e;
				}
			}
		}
	}	

}
