/*
 * Upgrades rows of the AppLocalConfigStorage form when the database being upgraded was at or below
 * a fixed version. updateAdminSettings runs three steps in a fixed order. The first sets display
 * order (field 3261) on Skinning rows. The second adds missing theme rows cloned from an existing
 * row and reorders the rows it fetched. The third adds missing Integration Service rows and
 * reorders them. Each step opens its own DB transaction, sets up thread-local storage for an
 * internal admin context in RELEASE bulk mode, and commits on success; on an exception it logs,
 * rolls back and does not rethrow. Rows are matched by the setting name in field 3204.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class AdminSettingsUpgradeManager {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(AdminSettingsUpgradeManager.class);
	/**
	 * Gate for all three steps: a database whose previous version is 197 or lower gets them, and
	 * one already past 197 skips them all.
	 */
	public static final int DB_VERSION_21_02_00 = 197; // DB Version for 21.02 release
	
	/**
	 * Maps a Skinning setting name to its display order. Groups start at multiples of 50 (1, 51,
	 * 101, 151, …, 351), so one group can grow without renumbering the next. Callers give names
	 * absent from the map order 0. A new map is built on each call.
	 */
	private Map<String, Integer> getSkinningFieldOrder(){
		Map<String, Integer> skinningFieldOrder = new HashMap<String, Integer>();
		skinningFieldOrder.put("rx-theme-main-text-color", 1);
		skinningFieldOrder.put("rx-theme-heading-color", 2);
		skinningFieldOrder.put("rx-theme-main-background-color", 3);
		skinningFieldOrder.put("rx-theme-main-border-color", 4);
		skinningFieldOrder.put("rx-theme-input-text-color", 51);
		skinningFieldOrder.put("rx-theme-input-border-color-disabled", 52);
		skinningFieldOrder.put("rx-theme-input-background-color-disabled", 53);
		skinningFieldOrder.put("rx-theme-input-text-color-disabled", 54);
		skinningFieldOrder.put("rx-theme-input-background-color", 55);
		skinningFieldOrder.put("rx-theme-input-border-color", 56);
		skinningFieldOrder.put("rx-theme-secondary-button-border-color", 101);
		skinningFieldOrder.put("rx-theme-primary-button-background-color", 102);
		skinningFieldOrder.put("rx-theme-primary-button-border-color", 103);
		skinningFieldOrder.put("rx-theme-primary-button-text-color", 104);
		skinningFieldOrder.put("rx-theme-secondary-button-background-color", 105);
		skinningFieldOrder.put("rx-theme-secondary-button-text-color", 106);
		skinningFieldOrder.put("rx-theme-nav-text-color", 151);
		skinningFieldOrder.put("rx-theme-nav-background-color", 152);
		skinningFieldOrder.put("rx-theme-nav-selected-text-color", 153);
		skinningFieldOrder.put("rx-theme-link-color", 154);
		skinningFieldOrder.put("rx-theme-selected-panel-background-color", 201);
		skinningFieldOrder.put("rx-theme-selected-panel-text-color", 202);
		skinningFieldOrder.put("rx-theme-default-panel-text-color", 203);
		skinningFieldOrder.put("rx-theme-default-panel-background-color", 204);
		skinningFieldOrder.put("rx-theme-notification-success-background-color", 251);
		skinningFieldOrder.put("rx-theme-notification-text-color", 252);
		skinningFieldOrder.put("rx-theme-notification-warning-background-color", 253);
		skinningFieldOrder.put("rx-theme-tooltip-background-color", 254);
		skinningFieldOrder.put("rx-theme-tooltip-text-color", 255);
		skinningFieldOrder.put("rx-theme-notification-info-background-color", 256);
		skinningFieldOrder.put("rx-theme-notification-error-background-color", 257);
		skinningFieldOrder.put("rx-theme-large-logo-dark", 301);
		skinningFieldOrder.put("rx-theme-large-logo-light", 302);
		skinningFieldOrder.put("rx-theme-small-logo-dark", 303);
		skinningFieldOrder.put("rx-theme-small-logo-light", 304);
		skinningFieldOrder.put("rx-theme-favicon-logo", 305);
		skinningFieldOrder.put("color-primary-custom", 351);
		skinningFieldOrder.put("useLightTextWithPrimaryColor", 352);
		skinningFieldOrder.put("color-secondary-custom", 353);
		skinningFieldOrder.put("useLightTextWithSecondaryColor", 354);
		skinningFieldOrder.put("color-active-custom", 355);
		skinningFieldOrder.put("nav-theme-custom", 356);
		return skinningFieldOrder;
	}
	
	/**
	 * Same idea for Integration Service settings, using 401 to 403, which lie past the largest
	 * Skinning value (356).
	 */
	private Map<String, Integer> getIntegrationServiceSettingOrder() {
		Map<String, Integer> integartionServiceFieldOrder = new HashMap<String, Integer>();
		integartionServiceFieldOrder.put("url", 401);
		integartionServiceFieldOrder.put("userName", 402);
		integartionServiceFieldOrder.put("password", 403);		
		return integartionServiceFieldOrder;
	}

	private final EntryRepository entryRepository;
	private final ARTransactionalManager arTransactionManager;
	/**
	 * Database version before the upgrade; it is compared against DB_VERSION_21_02_00 at the start
	 * of each step.
	 */
	private final int previousDbVersion;

	public AdminSettingsUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager,
			int previousDbVersion) {
		this.arTransactionManager = arTransactionManager;
		this.entryRepository = entryRepository;
		this.previousDbVersion = previousDbVersion;
	}

	/**
	 * The reorder step runs before addADAPTSettings, so the link-color row that addADAPTSettings
	 * clones already carries its new order value. Each call below catches its own exceptions, so a
	 * failure in one does not stop the next.
	 */
	public void updateAdminSettings() throws ARException {
		upgradeAppLocalConfigComponentForFields();
		addADAPTSettings();
		upgradeIntegrationServiceComponent();
	}

	private void addADAPTSettings() {

		// Same version gate as the other two steps; with a newer database the method does nothing.
		if (previousDbVersion <= DB_VERSION_21_02_00) {

			CallContext context = getCallContext();
			try {
				// The tree is built as ((Skinning AND rx-theme-link-color) OR primary OR secondary
				// OR active OR two light-text flags OR nav-theme). So only the link-color term is
				// tied to the Skinning component; the six custom names match in any component.
				Qualification qualAdminComponentName = new RelationalQualificationImpl(
						new FieldOperand(3200), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("Skinning")));
				Qualification qualExistingSetting = new RelationalQualificationImpl(
						new FieldOperand(3204), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("rx-theme-link-color")));
				Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAdminComponentName,
						BinaryLogicalQualification.OPERATOR.And, qualExistingSetting);

				// qualExistingSetting is reused for each added name; every reassignment is wrapped
				// into completeQualification before the next overwrite.
				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("color-primary-custom")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("color-secondary-custom")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("color-active-custom")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("useLightTextWithPrimaryColor")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("useLightTextWithSecondaryColor")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				qualExistingSetting = new RelationalQualificationImpl(new FieldOperand(3204),
						RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl("nav-theme-custom")));
				completeQualification = new BinaryLogicalQualificationImpl(completeQualification,
						BinaryLogicalQualification.OPERATOR.Or, qualExistingSetting);

				// The transaction opens before thread-local setup. Commit happens inside the inner
				// try, and cleanup runs in the inner finally before the outer catch rolls back.
				arTransactionManager.startDBTransaction("upgradeAppLocalConfigStorageForADAPTSettings");

				ThreadLocalStorage.initialize(context);
				try {
					ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
					// Full field access matters because fetched rows serve as templates: clones
					// must carry every field, such as component and application, into the new
					// rows.
					context.setAccessAllFields(true);

					// A null field list requests every field. Offset 0 with limit 999999999
					// fetches effectively all matches in one call.
					List<Entry> entries = entryRepository.getEntries(context,
							"AppLocalConfigStorage", completeQualification, null, null,
							0, 999999999, null);

					// With no matching rows, nothing is created and the reorder loop below is
					// skipped. If rx-theme-link-color is absent but a custom name is missing,
					// referenceEntry is null and createSetting's clone throws, so the catch rolls
					// back the whole step.
					if (entries != null && !entries.isEmpty()) {
						// The link-color row is the template for every new theme row.
						Entry referenceEntry = findSetting("rx-theme-link-color", entries);
						if (findSetting("color-primary-custom", entries) == null) {
							// Each missing setting is created with a fixed identifier (used as
							// both GUID and record id) and a default value. A setting already
							// present is left as is, so repeated runs add no duplicates.
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXPJI", "color-primary-custom",
									"#f86e00", context);
						}
						if (findSetting("color-secondary-custom", entries) == null) {
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXPJ0", "color-secondary-custom",
									"#f9f9fa", context);
						}
						if (findSetting("color-active-custom", entries) == null) {
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXPJ5", "color-active-custom",
									"#00a79d", context);
						}
						if (findSetting("useLightTextWithPrimaryColor", entries) == null) {
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXPJJ",
									"useLightTextWithPrimaryColor", "true", context);
						}
						if (findSetting("useLightTextWithSecondaryColor", entries) == null) {
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXPJ6",
									"useLightTextWithSecondaryColor", "false", context);
						}
						if (findSetting("nav-theme-custom", entries) == null) {
							createSetting(referenceEntry, "DDGAABDUC2YGIAOAUTKGAAAAKPXNH6", "nav-theme-custom", "0",
									context);
						}
					}
					
					// Update the field order of each fetched setting
					Map<String, Integer> skinningFieldOrder = getSkinningFieldOrder();
					if (entries != null && !entries.isEmpty()) {
						for (Entry entry : entries) {
							// The clone's field values are cleared, then only 3261 is added, so
							// the update sends the order field and none of the other fields that
							// were read.
							Entry updatedEntry = entry.clone();
							updatedEntry.getFieldValues().clear();
							
							// The lookup is case-sensitive, unlike findSetting. For example,
							// "rx-theme-link-color" gets 154, while "Rx-Theme-Link-Color" or any
							// unlisted name gets 0.
							Value settingName = entry.get(3204);
							String settingNameValue = settingName.getStringValue();
							
							int fieldOrder = 0;
							if (skinningFieldOrder.containsKey(settingNameValue)) {
								fieldOrder = skinningFieldOrder.get(settingNameValue);
							}
							Value fieldOrderValue = new ValueImpl(Integer.valueOf(fieldOrder), DataType.INTEGER);
							updatedEntry.put(3261, fieldOrderValue);
							// This loop walks only the list fetched before any creation, so rows
							// made above are not reordered here. They keep the 3261 value copied
							// from the template.
							entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null,
									false);
						} 
					}

					arTransactionManager.commitDBTransaction();

				} finally {
					ThreadLocalStorage.cleanUp();
				}

			} catch (Exception ex) {
				// Only the exception message is logged, at info level. The stack trace is not
				// recorded.
				LOGGER.info("Error while creating new ADAPT theme default values {}", ex.getMessage());
				// Undoes every insert and update of this step. updateAdminSettings then continues
				// with the next step.
				arTransactionManager.rollbackDBTransaction(ex);
			}

		}

	}

	/**
	 * Builds a new row from the template. Name goes into the short description and 3204, value
	 * into 3205, and settingId into both GUID and record id; all other fields come from the
	 * template. Exceptions propagate to the calling step's catch, which rolls back.
	 */
	private void createSetting(Entry referenceEntry, String settingId, String settingName, String settingValue,
			CallContext context) throws Exception {
		Entry newEntry = referenceEntry.clone();
		newEntry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(settingName));
		newEntry.put(3204, new ValueImpl(settingName));
		newEntry.put(3205, new ValueImpl(settingValue));
		newEntry.put(ReservedFieldId.GUID.id(), new ValueImpl(settingId));
		newEntry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(settingId));
		entryRepository.createEntry(new WorkflowExecutorContext(context), context, newEntry, true);
	}

	/**
	 * Comparison ignores case, and the loop never breaks. With duplicate names, the last matching
	 * row in list order is returned; with none, null is returned.
	 */
	private Entry findSetting(String settingName, List<Entry> entries) {
		Entry result = null;
		for (Entry entry : entries) {
			Value value = entry.get(3204);
			if (value.getStringValue().equalsIgnoreCase(settingName)) {
				result = entry;
			}
		}
		return result;
	}

	/**
	 * This function updates field order of existing/pre-installed component
	 * into AppLocalConfigStorage form, as upgrade path
	 */

	private void upgradeAppLocalConfigComponentForFields() {
		// Same version gate as the other steps.
		if (previousDbVersion <= DB_VERSION_21_02_00) {

			CallContext context = getCallContext();

			try {

				Qualification qualAdminComponentName = new RelationalQualificationImpl(
						new FieldOperand(3200), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("Skinning")));

				// Unlike addADAPTSettings, this query also requires the settings application in
				// field 61001, so Skinning rows of other applications are untouched.
				Qualification qualApplication = new RelationalQualificationImpl(
						new FieldOperand(61001), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("com.zaldetra.arsys.rx.settings")));

				Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAdminComponentName,
						BinaryLogicalQualification.OPERATOR.And, qualApplication);

				arTransactionManager.startDBTransaction("upgradeAppLocalConfigComponentForFields");

				ThreadLocalStorage.initialize(context);
				// Here thread-local setup sits in the outer try, and cleanup runs in the outer
				// finally, after any rollback in the catch.
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

				// Only the name and the order field are read, since this step creates no rows and
				// needs nothing to clone.
				List<Integer> fieldIds = new ArrayList<Integer>();
				fieldIds.add(3204);
				fieldIds.add(3261);
				List<Entry> entries = entryRepository.getEntries(context,
						"AppLocalConfigStorage", completeQualification, fieldIds, null,
						0, 999999999, null);

				Map<String, Integer> skinningFieldOrder = getSkinningFieldOrder();

				// Update the field order of each fetched setting
				if (entries != null && !entries.isEmpty()) {
					for (Entry entry : entries) {
						Entry updatedEntry = entry.clone();
						updatedEntry.getFieldValues().clear();
						
						Value settingName = entry.get(3204);
						String settingNameValue = settingName.getStringValue();
						
						int fieldOrder = 0;
						// Example: a row named "rx-theme-input-text-color" gets 51, and a row
						// whose name is not in the map is set to 0, not left unchanged.
						if (skinningFieldOrder.containsKey(settingNameValue)) {
							fieldOrder = skinningFieldOrder.get(settingNameValue);
						}
						Value fieldOrderValue = new ValueImpl(Integer.valueOf(fieldOrder), DataType.INTEGER);
						updatedEntry.put(3261, fieldOrderValue);

						entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null,
								false);
					}
				}

				arTransactionManager.commitDBTransaction();

			} catch (Exception ex) {
				// The message is appended to the text with no separator in between.
				LOGGER.info(new StringBuilder("Error while updating field order of Skinning")
						.append(ex.getMessage()).toString());
				arTransactionManager.rollbackDBTransaction(ex);
			} finally {
				ThreadLocalStorage.cleanUp();
			}

		}
	}
	
	
	
	/**
	 * This function adds new AdminSettings for Integration Service
	 */
	private void upgradeIntegrationServiceComponent() {
		// Same version gate; the step creates missing Integration Service rows and then reorders
		// the fetched ones.
		if (previousDbVersion <= DB_VERSION_21_02_00) {

			CallContext context = getCallContext();

			try {

				// Matches rows whose component is "Integration Service" and whose application
				// field 61001 is the settings application.
				Qualification qualAdminComponentName = new RelationalQualificationImpl(
						new FieldOperand(3200), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("Integration Service")));

				Qualification qualApplication = new RelationalQualificationImpl(
						new FieldOperand(61001), RelationalQualification.OPERATOR.Equal,
						new ValueOperand(new ValueImpl("com.zaldetra.arsys.rx.settings")));

				Qualification completeQualification = new BinaryLogicalQualificationImpl(qualAdminComponentName,
						BinaryLogicalQualification.OPERATOR.And, qualApplication);

				arTransactionManager.startDBTransaction("upgradeIntegrationServiceComponent");

				ThreadLocalStorage.initialize(context);
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

				// All fields are requested, so a row cloned from these results keeps the component
				// and application values of the row it is copied from.
				List<Entry> entries = entryRepository.getEntries(context,
						"AppLocalConfigStorage", completeQualification, null, null,
						0, 999999999, null);
				
				if (entries != null && !entries.isEmpty()) {
					// The password row is the template for new rows. When it is missing, the
					// first fetched row is used instead.
					Entry referenceEntry = findSetting("password", entries);
					if (referenceEntry == null) {
						referenceEntry = entries.get(0);
					}
					if (findSetting("url", entries) == null) {
						// New rows get placeholder text as their value, to be replaced with real
						// connection details later.
						createSetting(referenceEntry, "AGGAA5V0GEKK9AOMK2C6OLO6BAT8IO",
								"url", "<servername>", context);
					}
					
					if (findSetting("userName", entries) == null) {
						createSetting(referenceEntry, "AGGAA5V0GEKK9AOMK2C6OLO6BAT8IQ",
								"userName", "<username>", context);
					}
					if (findSetting("password", entries) == null) {
						// The password row is created with an empty value. It is reached only when
						// password is missing, so the template is then the first fetched row.
						createSetting(referenceEntry, "AGGAA5V0GEKK9AOMK28EOLO66OT807",
								"password", "", context);
					}					
				}	

				Map<String, Integer> integrationServiceSettingOrder = getIntegrationServiceSettingOrder();

				// Update the field order of each fetched setting
				if (entries != null && !entries.isEmpty()) {
					// As in addADAPTSettings, only rows fetched before creation are reordered.
					// Rows created above keep the template's 3261 value. For example, an existing
					// "userName" row gets 402, and an unlisted name gets 0.
					for (Entry entry : entries) {
						Entry updatedEntry = entry.clone();
						updatedEntry.getFieldValues().clear();
						
						Value settingName = entry.get(3204);
						String settingNameValue = settingName.getStringValue();
						
						int fieldOrder = 0;
						if (integrationServiceSettingOrder.containsKey(settingNameValue)) {
							fieldOrder = integrationServiceSettingOrder.get(settingNameValue);
						}
						Value fieldOrderValue = new ValueImpl(Integer.valueOf(fieldOrder), DataType.INTEGER);
						updatedEntry.put(3261, fieldOrderValue);

						entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null,
								false);
					}
				}

				arTransactionManager.commitDBTransaction();

			} catch (Exception ex) {
				// As at the Skinning step, the message is appended without a separator.
				LOGGER.info(new StringBuilder("Error while updating field order of integration service")
						.append(ex.getMessage()).toString());
				arTransactionManager.rollbackDBTransaction(ex);
			} finally {
				ThreadLocalStorage.cleanUp();
			}

		}

	}

	/**
	 * Each step builds a fresh internal admin context for the ARSERVER user. That context is used
	 * for thread-local setup and for every repository call in the step.
	 */
	private CallContext getCallContext() {
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
	}
}
