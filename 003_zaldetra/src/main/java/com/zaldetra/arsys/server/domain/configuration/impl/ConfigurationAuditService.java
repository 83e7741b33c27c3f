/*
 * Writes change-audit entries for configuration records: it registers itself as an entry listener
 * for each form listed in the auditable-configuration system form, then records create, update and
 * delete events in the configuration change audit form. Each hook picks one of three audit paths
 * by form name. The component-join form audits one setting at a time, the AppLocalConfigStorage
 * form audits numbered fields, and every other registered form audits the field IDs loaded for it.
 * Every path builds a map of audit field values, puts old and new values in string maps with
 * secret values masked, skips the write when there is nothing to record, and calls
 * createAuditEntry.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ConfigurationAuditService extends AbstractEntryServiceListenerImpl {

	// registers and keeps map of listened configuration objects and their field ids against configuration object name
	private Map<String, int[]> registeredObjects;

	/**
	 * Injected through the setter and used only by init to attach this listener to each registered
	 * form name, so it must be set before init runs.
	 */
	private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
	private FormService formService;
	/**
	 * Mask written to the audit in place of any secret value. Old and new values of a secret both
	 * become this text, so comparing them can no longer show a change.
	 */
	private final String SECURE_DATA_FIELD_VALUE = "*****";

	// operations performed
	public enum Operation {
		/**
		 * The id, not the name, is what each audit path writes into the CONFIGURATION_OPERATION
		 * field of the audit entry.
		 */
		CREATE(10, "Create"), UPDATE(20, "Update"), DELETE(30, "Delete");

		private int id;
		private String name;

		Operation(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	private static Logger logger = PlatformLogFactory.getCommonLogger(ConfigurationAuditService.class);
	// setting names whose values are masked in the audit
	private static Set<String> passwordSettingNames = new HashSet<String>();
	static {
		//Telemetry server settings
		passwordSettingNames.add(SharedServerConfigKey.DataStreamingSuperUserPassword.getKey());
		passwordSettingNames.add(SharedServerConfigKey.DataStreamingAdminUserPassword.getKey());
		passwordSettingNames.add(SharedServerConfigKey.TelemetryUserPassword.getKey());
		passwordSettingNames.add(SharedServerConfigKey.SmartReportingUserPassword.getKey());

		//Server settings
		passwordSettingNames.add(ServerConfigKey.AppServicePassword.getKey());
		passwordSettingNames.add(ServerConfigKey.MidTierPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.LocalRemoteWorkflowPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.RemoteWorkflowTargetPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.AtriumSSOAdminPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.AtriumSSOKeystorePassword.getKey());
		passwordSettingNames.add(ServerConfigKey.DbPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.PluginPassword.getKey());
		passwordSettingNames.add(ServerConfigKey.PluginTargetPassword.getKey());

	}

	/**
	 * The map starts empty, and getRegisteredObjectForConfigChange takes an empty map to mean
	 * nothing has been loaded yet.
	 */
	public ConfigurationAuditService() {
		registeredObjects = new HashMap<String, int[]>();
	}

	public void setFormService(FormService formService) {
		this.formService = formService;
	}

	public void setEntryServiceListenerRegistrar(EntryServiceListenerRegistrar entryServiceListenerRegistrar) {
		this.entryServiceListenerRegistrar = entryServiceListenerRegistrar;
	}

	/**
	 * Loads the form-name to field-ID map once and returns the cached map after that. If the load
	 * finds no entries or fails before adding any, the map stays empty, so the next call queries
	 * again.
	 */
	private Map<String, int[]> getRegisteredObjectForConfigChange() {
		// check if listener has already been loaded
		if (!registeredObjects.isEmpty()) {
			return registeredObjects;
		}

		try {
			List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CONFIGURATION_RECORD_NAME.id(),
					ReservedFieldId.CONFIGURATION_RECORD_FIELD_IDS.id());

			// The lookup runs under an internal admin call context, because init is called without
			// a caller context of its own.
			CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

			List<Entry> entries = entryService.getEntries(context,
					SystemFormType.AUDITABLE_CONFIGURATION.getDefaultName(), null, fieldIds, null, 0, 999999999, null);

			for (Entry entry : entries) {
				Value recordDefValue = entry.get(ReservedFieldId.CONFIGURATION_RECORD_NAME.id());
				String recordDefName = recordDefValue.getStringValue();

				Value recordFieldIdValues = entry.get(ReservedFieldId.CONFIGURATION_RECORD_FIELD_IDS.id());
				String recordFieldIds = recordFieldIdValues.getStringValue();

				// The field IDs are stored as one comma-separated string, and each piece is
				// trimmed before parsing, so "7, 8,9" gives {7, 8, 9}. A piece that is not a
				// number throws here, and the catch below logs it. Forms added to the map before
				// that failure stay registered.
				int[] array = Arrays.stream(recordFieldIds.split(",")).mapToInt((num) -> Integer.parseInt(num.trim()))
						.toArray();

				registeredObjects.put(recordDefName, array);
			}
		} catch (Exception e) {
			// Load failures are logged and not thrown, so init registers whatever was loaded,
			// which may be nothing at all.
			logger.error("Error loading Auditable Configurations.", e);
		}
		return registeredObjects;
	}

	/**
	 * Must run before any audit hook. Registering here is what makes the hooks below fire for a
	 * form, and auditConfiguration reads registeredObjects directly to find each form's field IDs.
	 * The lookup joins any existing transaction as read-only.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() {
		// register this listener for every auditable configuration record
		Map<String, int[]> registeredObjectForConfigCange = getRegisteredObjectForConfigChange();
		Set<String> configDefNames = registeredObjectForConfigCange.keySet();
		for (String configDefName : configDefNames) {
			entryServiceListenerRegistrar.registerListener(configDefName, this);
		}
	}

	/**
	 * Runs before an update is saved, so the database still holds the previous values, and the
	 * audit paths read them from there as the old side of the change.
	 */
	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
			Filter.ExecutionEvent origEvent) throws ARException {
		// The superclass hook runs outside the try, so its exceptions still reach the caller. Any
		// failure in the auditing below is only logged, and the update goes ahead without an audit
		// entry.
		super.beforeSetEntry(context, entry, timestamp, origEvent);
		// Kept outside the try so the warning can name the form. It stays empty if reading the
		// locator itself fails.
		String formName = "";
		try {
			formName = entry.getLocator().getFormLocator().getFormName();

			// consider the operation type.
			Operation operation = Operation.UPDATE;

			// For the component-join form an update is audited only when the incoming entry
			// carries the setting-value field. Updates that touch only other fields of that form
			// are ignored.
			if (SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName().equals(formName)) {
				if (hasConfigurationSettingValueChanged(entry)) {
					// If configuration has been updated, then log all the fields along with values.

					auditCCSConfiguration(context, entry, operation);

				}
			} else if ("AppLocalConfigStorage".equals(formName)) {
				auditAppLocalConfigStorageConfigurations(context, entry, operation);
			} else {
				// If configuration has been updated, then log all the fields along with values.
				auditConfiguration(context, entry, operation);
			}
		} catch (Exception e) {
			logger.warn("Configurtaion: " + formName + " is not audited ", e);
		}

	}

	/**
	 * Runs after the entry exists, so auditConfiguration can read its record ID from the database.
	 * The response from the superclass is returned unchanged whether or not the audit succeeds.
	 */
	@Override
	public String afterCreateEntry(String resp, final WorkflowExecutorContext context, Entry entry) throws ARException {

		String response = super.afterCreateEntry(resp, context, entry);
		String formName = "";
		try {
			formName = entry.getLocator().getFormLocator().getFormName();
			// consider the operation type.
			Operation operation = Operation.CREATE;
			// Same three-way choice as in beforeSetEntry, with CREATE as the operation, so the
			// paths skip reading old values.
			if (SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName().equals(formName)) {
				if (hasConfigurationSettingValueChanged(entry)) {
					// If configuration has been updated, then log all the fields along with values.
					auditCCSConfiguration(context, entry, operation);
				}
			} else if ("AppLocalConfigStorage".equals(formName)) {
				auditAppLocalConfigStorageConfigurations(context, entry, operation);
			} else {
				auditConfiguration(context, entry, operation);
			}
		} catch (Exception e) {
			logger.warn("Configurtaion: " + formName + " is not audited ", e);
		}
		return response;

	}

	/**
	 * Audits before the row is removed, because every delete path reads the values it records from
	 * the database and would find nothing afterwards.
	 */
	@Override
	public void beforeDeleteEntry(final WorkflowExecutorContext context, EntryLocator locator) throws ARException

	{
		super.beforeDeleteEntry(context, locator);
		String formName = "";
		try {
			formName = locator.getFormLocator().getFormName();
			// consider the operation type.
			Operation operation = Operation.DELETE;

			// The delete hook gets only a locator, so the entry built here carries no field
			// values. The delete paths take all recorded values from the database read instead.
			final Entry entry = new EntryImpl(locator);
			// Deletes on the component-join form are audited without checking the setting-value
			// field, because the empty entry built above would always fail that check.
			if (SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName().equals(formName)) {
				// If configuration has been updated, then log all the fields along with values.
				auditCCSConfiguration(context, entry, operation);
			} else if ("AppLocalConfigStorage".equals(formName)) {
				auditAppLocalConfigStorageConfigurations(context, entry, operation);
			} else {
				auditConfiguration(context, entry, operation);
			}
		} catch (Exception e) {
			logger.warn("Configurtaion: " + formName + " is not audited ", e);
		}

	}

	/**
	 * Core audit function read object settings , updated entry and create the audit entry
	 * 
	 * @param context
	 * @param currentEntry
	 * @param operation
	 * @throws ARException
	 */
	private void auditConfiguration(WorkflowExecutorContext context, Entry currentEntry, Operation operation)
			throws ARException {

		// Reads registeredObjects directly rather than through the loader, so it depends on init
		// having put this form's field IDs into the map.
		String formName = currentEntry.getLocator().getFormLocator().getFormName();

		String changeAuditFormName = SystemFormType.CONFIGURATION_CHANGE_AUDIT.getDefaultName();
		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_RECORD_NAME.id()),
				new ValueImpl(formName));
		// operation
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OPERATION.id()),
				new ValueImpl(operation.getId()));

		// List of Field Ids whose values are to be read
		List<Integer> fieldIdList = new ArrayList<Integer>();
		fieldIdList.add(ReservedFieldId.RECORD_ID.id());

		// get the field id list to be audited
		int[] listenedFieldIds = registeredObjects.get(formName);
		// RECORD_ID is read along with the audited fields, so the audit can reference the record
		// by its GUID.
		for (int listenedFieldId : listenedFieldIds) {
			fieldIdList.add(listenedFieldId);
		}

		// field name , value
		Map<String, String> oldData = new HashMap<String, String>();
		Map<String, String> changedData = new HashMap<String, String>();

		// get object from db
		Entry oldEntryDB = entryService.getEntryFromDB(context.getCallContext(), currentEntry.getLocator(), fieldIdList);

		// Set Audit Configuration GUID
		String configSettingGUID = oldEntryDB.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
		// On CREATE this read runs after the insert, so the database row exists and has a record
		// ID.
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_ID.id()),
				new ValueImpl(configSettingGUID));

		// The form definition supplies the field names, so the audit maps are keyed by field name
		// rather than by field ID.
		Form form = formService.getForm(context.getCallContext(), formName);
		Field field;
		// for all audited field get only changed values
		for (int listenedFieldId : listenedFieldIds) {
			// Only fields present in the incoming entry are compared for create and update. An
			// unchanged field that the caller did not send is left out of both maps.
			if (operation == Operation.CREATE || operation == Operation.UPDATE) {

				Value newFieldValue = currentEntry.get(listenedFieldId);
				if (newFieldValue != null) {
					field = form.getField(listenedFieldId);
					changedData.put(field.getName(), replaceValueForPasswordFieldId(listenedFieldId,newFieldValue.getStringValue()));
					// A create has no previous values, so oldData stays empty and only the new
					// values are recorded.
					if (operation == Operation.CREATE) {
						continue;
					}
					// The old value comes from the database row read before the save. A missing
					// value is recorded as an empty string, so a field that gains a value still
					// shows as changed.
					Value oldFieldValue = oldEntryDB.get(listenedFieldId);
					oldData.put(field.getName(),
							oldFieldValue == null ? "" : replaceValueForPasswordFieldId(listenedFieldId,oldFieldValue.getStringValue()));
				}
			} else if (operation == Operation.DELETE) {

				// On delete every listed field is recorded from the database. A field ID that the
				// form no longer defines is logged and skipped instead of failing the whole audit.
				field = form.getField(listenedFieldId);
				if (field == null) {
					logger.warn("Configurtaion : " + formName + " with field id " + listenedFieldId
							+ " not found , so this field is not audited.");
					continue;
				}

				Value oldFieldValue = oldEntryDB.get(listenedFieldId);
				oldData.put(field.getName(), oldFieldValue == null ? "" : replaceValueForPasswordFieldId(listenedFieldId,oldFieldValue.getStringValue()));
			}

		}

		// check if old and new values are same nothing to audit
		if (changedData.isEmpty() && oldData.isEmpty() || changedData.equals(oldData)) {
			// && binds tighter than ||. The audit is skipped when both maps are empty, or when an
			// update leaves every sent field equal to its stored value. Example: old {Name=a} and
			// new {Name=a} are equal and nothing is written. A create always has an empty oldData,
			// so it is written whenever any audited field was sent.
			return;
		}

		// Both maps are stored as OBJECT values, so one audit entry holds every changed field of
		// the record.
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_NEW_VALUE.id()),
				new ValueImpl(changedData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OLD_VALUE.id()),
				new ValueImpl(oldData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		createAuditEntry(context, changeAuditFormName, fieldValues);
	}

	/**
	 * Audits one row of the component-join form, where each row holds a single setting. The
	 * setting name keys both maps, and the component type and name go into the setting-type field.
	 */
	private void auditCCSConfiguration(WorkflowExecutorContext context, Entry currentEntry, Operation operation)
			throws ARException {
		String formName = currentEntry.getLocator().getFormLocator().getFormName();
		// On update and delete the row is looked up again through the join form by this entry ID,
		// with only the five setting fields requested.
		String entryId = currentEntry.getEntryId();

		String changeAuditFormName = SystemFormType.CONFIGURATION_CHANGE_AUDIT.getDefaultName();

		List<Integer> fieldIdList = new ArrayList<Integer>();
		fieldIdList.add(ReservedFieldId.CONFIGURATION_SETTING_GUID.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());

		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_RECORD_NAME.id()),
				new ValueImpl(formName));
		// operation
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OPERATION.id()),
				new ValueImpl(operation.getId()));

		// setting name , value
		Map<String, String> oldData = new HashMap<String, String>();
		Map<String, String> changedData = new HashMap<String, String>();

		Entry entry = null;
		// On create the incoming entry already carries the GUID, component and setting name
		// fields, so no database read is made. A create without them fails on the lookups below,
		// and the caller logs that failure.
		if (operation == Operation.CREATE) {
			entry = currentEntry;
		} else {
			entry = entryService.getEntryFromDB(context.getCallContext(),
					new EntryLocatorImpl(SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName(), entryId),
					fieldIdList);
		}

		// Set Ccnfiguration GUID
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_ID.id()),
				new ValueImpl(entry.get(ReservedFieldId.CONFIGURATION_SETTING_GUID.id()).getStringValue()));

		// set type
		String componentTypeName = entry.get(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id()).getStringValue() + ":"
				+ entry.get(ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id()).getStringValue();

		// The setting type is "type:name". For example, component type Server and component name
		// Main give "Server:Main".
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_SETTING_TYPE.id()),
				new ValueImpl(componentTypeName));

		Value settingNameValueObject = entry.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		String settingName = settingNameValueObject.getStringValue();

		// The new value always comes from the incoming entry. Secret settings are masked by name
		// through passwordSettingNames.
		if (operation != Operation.DELETE) {
			Value newSettingValue = currentEntry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
			if (newSettingValue != null) {
				changedData.put(settingName, replaceValueForPasswordSettingName(settingName, newSettingValue.getStringValue()));
			}
		}

		// On update the database row still holds the value from before the save, so it serves as
		// the old value.
		if (operation != Operation.CREATE) {
			Value oldSettingValue = entry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
			if (oldSettingValue != null) {
				oldData.put(settingName, replaceValueForPasswordSettingName(settingName, oldSettingValue.getStringValue()));
			}
		}
		// nothing to audit when there are no values
		if (changedData.isEmpty() && oldData.isEmpty()) {
			// Unlike the other paths there is no equality check here. An update that stores the
			// same value again is still audited, as long as a value is present.
			return;
		}

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_NEW_VALUE.id()),
				new ValueImpl(changedData, com.zaldetra.arsys.domain.value.DataType.OBJECT));
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OLD_VALUE.id()),
				new ValueImpl(oldData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		createAuditEntry(context, changeAuditFormName, fieldValues);
	}

	/**
	 * Writes the audit entry as the internal audit user while keeping the caller's transaction
	 * flags, so the write takes part in the same definition or instance transaction.
	 */
	private void createAuditEntry(WorkflowExecutorContext context, String changeAuditFormName,
			Map<FieldLocator, Value> fieldValues) throws ARException {
		// The internal context is built from the incoming workflow context, which still refers to
		// the original caller's call context.
		InternalUserCallContext internalCallContext = new InternalUserCallContext(InternalUsers.AUDIT_USER,
				context.isWithinRxDefinitionTransaction(), context.isWithinRxInstanceTransaction());

		try {
			// The thread's call context is switched before the write, so the create runs as the
			// audit user. The finally block clears it even when the create throws.
			ContextUtils.setCallContext(internalCallContext);
			ThreadLocalStorage.initialize(internalCallContext);

			// set submitter field
			fieldValues.put(
					new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CORE_SUBMITTER.id()),
					new ValueImpl(context.getCallContext().getUser(), com.zaldetra.arsys.domain.value.DataType.CHAR));
			// The submitter is taken from the original caller's context, not from the audit user,
			// so the entry records who made the change.
			entryService.createEntry(new WorkflowExecutorContext(internalCallContext),
					changeAuditFormName, fieldValues);

		}

		finally {
			// Resets the thread's call context and cleans thread-local storage. Leaving either set
			// would let the audit user's context stay on the thread after this method returns.
			ContextUtils.resetCallContext();
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Returns true whenever the setting-value field is present, even if its value is the same as
	 * the stored one. It returns false only when the field is absent from the entry.
	 */
	private boolean hasConfigurationSettingValueChanged(Entry currentEntry) {
		boolean hasConfiSettingValueChange = true;

		Value value = currentEntry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
		// An entry without this field is an update that did not touch the setting value.
		if (value == null) {
			hasConfiSettingValueChange = false;
		}

		return hasConfiSettingValueChange;
	}

	/**
	 * Audits a single-setting row read from the entry's own form. It records the stored component
	 * type Value directly as the setting type, and it reads the database row for every operation,
	 * including create.
	 */
	private void auditTenantConfiguration(WorkflowExecutorContext context, Entry currentEntry, Operation operation)
			throws ARException {

		String formName = currentEntry.getLocator().getFormLocator().getFormName();

		String changeAuditFormName = SystemFormType.CONFIGURATION_CHANGE_AUDIT.getDefaultName();
		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_RECORD_NAME.id()),
				new ValueImpl(formName));
		// operation
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OPERATION.id()),
				new ValueImpl(operation.getId()));

		// List of Field Ids whose values are to be read
		List<Integer> fieldIdList = new ArrayList<Integer>();
		fieldIdList.add(ReservedFieldId.RECORD_ID.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
		fieldIdList.add(ReservedFieldId.CONFIGURATION_COMPONENT_NAME.id());

		// setting name , value
		Map<String, String> oldData = new HashMap<String, String>();
		Map<String, String> changedData = new HashMap<String, String>();

		// get object from db
		Entry oldEntryDB = entryService.getEntryFromDB(context.getCallContext(), currentEntry.getLocator(), fieldIdList);

		// The row's RECORD_ID becomes the configuration ID of the audit entry, as it does in
		// auditConfiguration.
		String configSettingGUID = oldEntryDB.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_ID.id()),
				new ValueImpl(configSettingGUID));

		// set the type field
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_SETTING_TYPE.id()),
				oldEntryDB.get(ReservedFieldId.CONFIGURATION_COMPONENT_TYPE.id()));

		// The setting name is taken from the stored row, so it is also known on delete, when the
		// incoming entry has no values.
		Value settingNameValueObject = oldEntryDB.get(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
		String settingName = settingNameValueObject.getStringValue();

		if (operation != Operation.DELETE) {
			Value newSettingValue = currentEntry.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
			if (newSettingValue != null) {
				changedData.put(settingName, replaceValueForPasswordSettingName(settingName, newSettingValue.getStringValue()));
			}
		}

		if (operation != Operation.CREATE) {

			Value oldSettingValue = oldEntryDB.get(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
			if (oldSettingValue != null) {
				oldData.put(settingName, replaceValueForPasswordSettingName(settingName, oldSettingValue.getStringValue()));
			}
		}
		// check if old and new values are same nothing to audit
		if ((changedData.isEmpty() && oldData.isEmpty()) || (changedData.equals(oldData) && !passwordSettingNames.contains(settingName))) {
			// Equal maps are skipped only for settings that are not secrets. A secret setting is
			// masked on both sides, so a changed password would also look equal. Example: changing
			// a DbPassword setting from x to y gives {k=*****} on both sides and is still audited.
			return;
		}

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_NEW_VALUE.id()),
				new ValueImpl(changedData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OLD_VALUE.id()),
				new ValueImpl(oldData, com.zaldetra.arsys.domain.value.DataType.OBJECT));
		
		createAuditEntry(context, changeAuditFormName, fieldValues);
	}
	
	/**
	 * Audits AppLocalConfigStorage rows using fixed field numbers. It reads the row twice: first
	 * only field 3270 to decide whether to audit at all, then the fields it records.
	 */
	private void auditAppLocalConfigStorageConfigurations(final WorkflowExecutorContext context, Entry currentEntry,
			Operation operation) throws ARException {

		// entries that already carry a tenant owner key (field 3270) are not audited here
		List<Integer> fieldIdList = Arrays.asList(3270);
		// On delete the row still exists. On update the database holds the values from before the
		// save.
		Entry oldEntryDb = entryService.getEntryFromDB(context.getCallContext(), currentEntry.getLocator(), fieldIdList);
		if (oldEntryDb != null) {
			// A value with any data type other than NULL ends the audit here. Only rows whose
			// field 3270 is empty or of NULL type go on to be audited.
			if(oldEntryDb.get(3270).getDataType() != null && oldEntryDb.get(3270).getDataType() != com.zaldetra.arsys.domain.value.DataType.NULL) {
				return;
			}
		}

		String formName = currentEntry.getLocator().getFormLocator().getFormName();
		String changeAuditFormName = SystemFormType.CONFIGURATION_CHANGE_AUDIT.getDefaultName();

		// List of Field Ids whose values are to be read
		fieldIdList = new ArrayList<Integer>();
		// Second read, for the record ID and fields 3200, 3204, 3205, 3206, 61001 and 3267, which
		// supply the setting name, the stored value and the parts of the setting-type text.
		fieldIdList.add(ReservedFieldId.RECORD_ID.id());
		fieldIdList.add(3200);
		fieldIdList.add(3204);
		fieldIdList.add(3205);
		fieldIdList.add(3206);
		fieldIdList.add(61001);
		fieldIdList.add(3267);

		// get object from db
		oldEntryDb = entryService.getEntryFromDB(context.getCallContext(), currentEntry.getLocator(), fieldIdList);

		Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_RECORD_NAME.id()),
				new ValueImpl(formName));

		// operation
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OPERATION.id()),
				new ValueImpl(operation.getId()));

		// The record ID from this read becomes the configuration ID of the audit entry.
		String configSettingGUID = oldEntryDb.get(ReservedFieldId.RECORD_ID.id()).getStringValue();
		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_ID.id()),
				new ValueImpl(configSettingGUID));

		// setting name , value
		Map<String, String> oldData = new HashMap<String, String>();
		Map<String, String> changedData = new HashMap<String, String>();

		// set setting name
		Value settingNameValueObject = oldEntryDb.get(3204);
		// The setting name from field 3204 keys both the old and the new value maps.
		String settingName = settingNameValueObject.getStringValue();

		// field old and new value
		boolean hasSecureFieldValue = false;
		// The new value comes from field 3205 when it holds a non-NULL value. Otherwise the
		// presence of field 3206 counts as a secret change and is recorded only as the mask.
		if (operation != Operation.DELETE) {
			Value settingValueObject = currentEntry.get(3205);
			if (settingValueObject != null && settingValueObject.getDataType() != com.zaldetra.arsys.domain.value.DataType.NULL) {
				changedData.put(settingName, settingValueObject.getStringValue());
			} else {
				// secure setting values are masked
				settingValueObject = currentEntry.get(3206);
				// hasSecureFieldValue also makes the old value masked below, and it keeps equal
				// masked values from being skipped.
				if (settingValueObject != null) {
					hasSecureFieldValue = true;
					changedData.put(settingName, SECURE_DATA_FIELD_VALUE);
				}
			}
		}

		if (operation != Operation.CREATE) {
			Value oldSettingValueObject = oldEntryDb.get(3205);
			if (oldSettingValueObject != null) {
				// When the new value was secret, the stored value is masked too. On delete
				// hasSecureFieldValue stays false, so the stored field-3205 text is recorded as it
				// is.
				if (hasSecureFieldValue) {
					oldData.put(settingName, SECURE_DATA_FIELD_VALUE);
				} else {
					oldData.put(settingName, oldSettingValueObject.getStringValue());
				}
			}
		}

		// check if old and new values are same nothing to audit
		if ((changedData.isEmpty() && oldData.isEmpty()) || (changedData.equals(oldData) && !hasSecureFieldValue)) {
			// Skips when there is nothing to record, or when plain values are unchanged. A secret
			// change always shows both sides as the mask, so it is written even though the maps
			// are equal.
			return;
		}

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_NEW_VALUE.id()),
				new ValueImpl(changedData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_OLD_VALUE.id()),
				new ValueImpl(oldData, com.zaldetra.arsys.domain.value.DataType.OBJECT));

		// Missing fields give empty strings through getValueFromEntry, so the text below is never
		// built from a null.
		String applicationName = getValueFromEntry(oldEntryDb, 61001);
		String componentName = getValueFromEntry(oldEntryDb, 3200);
		String ownerKeyValue1 = getValueFromEntry(oldEntryDb, 3267);

		// set the type field
		StringBuilder detailValue = new StringBuilder();
		// Fields 61001, 3200 and 3267 are joined with " ; ". For example, A, B and an empty third
		// field give "A ; B ; ".
		detailValue.append(applicationName);
		detailValue.append(" ; ");
		detailValue.append(componentName);
		detailValue.append(" ; ");
		detailValue.append(ownerKeyValue1);

		fieldValues.put(new FieldLocatorImpl(changeAuditFormName, ReservedFieldId.CONFIGURATION_SETTING_TYPE.id()),
				new ValueImpl(detailValue.toString()));

		createAuditEntry(context, changeAuditFormName, fieldValues);

	}

	/**
	 * Returns the field's string value, or an empty string when the entry has no value for that
	 * field ID.
	 */
	private String getValueFromEntry(Entry entry, int fieldId) {
		String value = "";
		Value valueObject = entry.get(fieldId);
		if (valueObject != null) {
			value = valueObject.getStringValue();
		}
		return value;
	}

	/**
	 * Masks by field ID: reserved password field IDs and the encrypted-string field ID return the
	 * mask, and any other field keeps its text.
	 */
	private String replaceValueForPasswordFieldId(int fieldId, String value) {
		String returnValue = value;

		if (ReservedFieldId.isReservedPasswordFieldId(fieldId) || fieldId == ReservedFieldId.ENCRYPTED_STRING.id()) {
			returnValue = SECURE_DATA_FIELD_VALUE;
		}

		return returnValue;
	}

	/**
	 * Masks by setting name, using the fixed passwordSettingNames set filled in the static block.
	 * Names outside the set keep their text.
	 */
	private String replaceValueForPasswordSettingName(String settingName, String value) {
		String returnValue = value;

		if (passwordSettingNames.contains(settingName)) {
			returnValue = SECURE_DATA_FIELD_VALUE;
		}

		return returnValue;
	}
}
