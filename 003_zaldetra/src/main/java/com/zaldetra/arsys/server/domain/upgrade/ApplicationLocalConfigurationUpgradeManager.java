/*
 * Runs one-off data upgrades on the application configuration forms through the entry repository.
 * There are three public entry points. The chatbot upgrade rewrites stored texts and then adds a
 * missing global chatbot setting. The logo upgrade swaps stored Base64 logo images in setting
 * entries and in a theme stylesheet attachment. The migration copies global configuration
 * component, setting and storage entries to their local forms, but only once. The units of work
 * written here run their repository calls inside a named DB transaction on the shared
 * transactional manager. They commit on success and on failure roll back and log or return instead
 * of rethrowing, and most of them set up thread-local storage and clear it in a finally block.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Upgrade class to perform data upgrades for the new Config Storage forms
 *
 */
public class ApplicationLocalConfigurationUpgradeManager implements  DataUpgradeManager{

	/**
	 * Connection taken from the data source while the manager is being built; it is closed again
	 * in the constructor.
	 */
	private final Connection connection;

	/**
	 * Looked up as the Spring bean named "dataSource" in the field initializer, so it is already
	 * set when the constructor body asks it for a connection.
	 */
	private DataSource dataSource = (DataSource) ContextFactory.createSpringBean("dataSource");
	/**
	 * Shared by every unit of work below; each one starts, commits or rolls back its own named DB
	 * transaction on it.
	 */
	private final ARTransactionalManager arTransactionManager ;
	/**
	 * Used for every read and write of entries and attachments, and passed into the interface
	 * helper methods that do the text and copy upgrades.
	 */
	private EntryRepository entryRepository ;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ApplicationLocalConfigurationUpgradeManager.class);

	/**
	 * Obtains a connection, turns auto-commit off and closes it, then keeps the manager and
	 * repository. If getting or configuring the connection fails, the SQLException leaves the
	 * constructor and no manager is built.
	 */
	public ApplicationLocalConfigurationUpgradeManager(ARTransactionalManager arTransactionManager, final TenantService tenantService, EntryRepository entryRepository) throws SQLException {
		this.connection = dataSource.getConnection();
		connection.setAutoCommit(false);
		connection.close();
		this.arTransactionManager = arTransactionManager;
		this.entryRepository = entryRepository;
	}

	/**
	 * Builds the filter "field 3204 equals settingName". Field 3204 is where this class stores a
	 * setting's name in AppLocalConfigStorage (see the entry built further down). For example,
	 * "DWP Catalog URL" selects only that setting's row.
	 */
	private Qualification buildSettingNameQualification(Value settingName) {
		ArithmeticOrRelationalOperand leftQualifier = new FieldOperand(3204);
		ArithmeticOrRelationalOperand rightQualifier = new ValueOperand(settingName);
		return new RelationalQualificationImpl(leftQualifier, RelationalQualification.OPERATOR.Equal, rightQualifier);
	}

	/**
	 * Runs the stored-text corrections first, then the check-and-insert of the global chatbot
	 * dropdown setting. The second step opens its own transaction and catches its own errors.
	 */
	public void upgradeChatbotEntries() {
		new ChatbotUpdater().updateChatbot();
		upgardeGlobalChatbotConfigurationSettings();

	}

	/**
	 * Inner, non-static class, so its methods reach the enclosing instance's transaction manager
	 * and repository directly.
	 */
	private class ChatbotUpdater {
		/**
		 * Runs three independent text corrections in a fixed order; none of them reads what
		 * another wrote.
		 */
		private void updateChatbot() {
			fixWorkplaceTypo();
			updateTenantDwpCatalogUrlPrompt();
			updateTenantChatbotDefaultWelcomeMessage();
		}

		/**
		 * Corrects two misspellings of "Workplace" in field 3205 of AppLocalConfigStorage. The
		 * qualification is null, so the helper is not narrowed to any one setting name here.
		 */
		private void fixWorkplaceTypo() {
			String formName = "AppLocalConfigStorage";
			Integer fieldId = 3205;
			String workplace = "Workplace";
			String workplaceTypo = "Workpace";

			// The phrase-match mode is passed so that only the misspelt phrase is targeted, rather
			// than whole values that equal it.
			compareAndSetStringValue(arTransactionManager, entryRepository, formName, fieldId, null,
					workplaceTypo, workplace, DataUpgradeManager.StringMatch.PHRASEMATCH_PHRASEREPLACE);
			// The same variable is reused for the second misspelling. The replacement "Workplace"
			// contains neither misspelt form, so the two passes cannot feed into each other.
			workplaceTypo = "Worksplace";
			compareAndSetStringValue(arTransactionManager, entryRepository, formName, fieldId, null,
					workplaceTypo, workplace, DataUpgradeManager.StringMatch.PHRASEMATCH_PHRASEREPLACE);
		}

		/**
		 * Changes the placeholder stored for the DWP Catalog URL setting in field 3205.
		 */
		private void updateTenantDwpCatalogUrlPrompt() {
			String formName = "AppLocalConfigStorage";
			Integer fieldId = 3205;
			// Narrows the change to the single setting whose name field 3204 matches, so other
			// values in field 3205 that happen to hold the same placeholder are untouched.
			Qualification qualification = buildSettingNameQualification(new ValueImpl("DWP Catalog URL"));
			// Passes the expected old value (the placeholder ending in "User>") and the new one
			// (ending in "Url>"). The helper is given the old value so that it can tell whether
			// the entry still holds it.
			compareAndSetEntry(arTransactionManager, entryRepository, formName, fieldId, qualification,
					new ValueImpl("<Please enter valid Digital Workplace Catalog User>"),
					new ValueImpl("<Please enter valid Digital Workplace Catalog Url>"));
		}

		/**
		 * Replaces the old default welcome text in field 1773 of the chatbot locale system form.
		 * The form name comes from the system form type's default name, not from a literal.
		 */
		private void updateTenantChatbotDefaultWelcomeMessage() {
			String formName = SystemFormType.CHATBOT_LOCALE.getDefaultName();
			Integer fieldId = 1773;
			// Passes the like-match, exact-replace mode with a null qualification, so every row of
			// the form is a candidate and a matching value is swapped as a whole.
			compareAndSetStringValue(arTransactionManager, entryRepository, formName, fieldId, null,
					"I am the BMC Chatbot and I am programmed to help you through your issue. At any time if we get off track, just type 'start over' to start from the beginning.",
					"I'm Helix, your BMC Chatbot here to help! What can I do for you?",
					DataUpgradeManager.StringMatch.LIKEMATCH_EXACTREPLACE);
		}
	}

	/**
	 * Public entry point for the logo replacement; all the work is in the inner updater.
	 */
	public void upgradeHelixPlatformLogo() {
		new HelixPlatformLogoUpdater().updateHelixPlatformLogo();
	}

	/**
	 * Public entry point for the one-time copy of global configuration data into the local forms.
	 */
	public void migrateAppGlobalConfigSettingsToAppLocal(){
		new MigrateAppGlobalConfigsToAppLocalTask().migrateData();
	}

	/**
	 * Implements DataUpgradeManager so that the copy helper it inherits can be called on an
	 * instance of this task.
	 */
	private class MigrateAppGlobalConfigsToAppLocalTask implements DataUpgradeManager {

		/**
		 * Runs the whole migration in one transaction. First it checks whether migrated component
		 * rows already exist, and if they do it stops. Otherwise it copies component base, setting
		 * base and storage entries from the global forms to the matching local forms.
		 */
		public void migrateData() {
			// Component names used for the component base copy and for the already-migrated check:
			// six names.
			Qualification componentNamesQualForComponentsMigration = getComponentsOperand(Arrays.asList(
					"cognitive-configuration"
					, "email-configuration-settings"
					, "sa-configuration"
					, "server-information"
					, "ServiceManagement"
					, "TenantActivation"));

			// Names used for the setting and storage copies: the same six plus
			// "centralized-configuration-settings". That component's settings and storage rows are
			// copied, but its component base row is not.
			Qualification componentNamesQualForComponentsDataMigration = getComponentsOperand(Arrays.asList(
					"centralized-configuration-settings"
					, "cognitive-configuration"
					, "email-configuration-settings"
					, "sa-configuration"
					, "server-information"
					, "ServiceManagement"
					, "TenantActivation"));

			// The copies run through a fresh instance of this task rather than through this one.
			MigrateAppGlobalConfigsToAppLocalTask task = new MigrateAppGlobalConfigsToAppLocalTask();
			try {
				// The guard read and all three copies share this transaction, so they are
				// committed together at the end or rolled back together on failure.
				arTransactionManager.startDBTransaction("migrateAppGlobalConfigsToAppLocalTask");
				// Uses the caller's current context, unlike the other upgrades, which build an
				// internal admin context.
				CallContext context = ContextUtils.getContext();
				// Thread-local storage must hold the context and release-mode bulk entry before
				// any repository call; the finally block clears it on every path.
				ThreadLocalStorage.initialize(context);
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

				// Only whether any entry comes back matters. A hit means an earlier run already
				// copied at least one of the six components.
				List<Entry> tageForm = entryRepository.getEntries(context, "AppLocalConfigComponentBase",
						componentNamesQualForComponentsMigration, null, null, 0, 1,null);
				// When migrated rows exist, the read-only transaction is committed and the method
				// returns. This keeps a rerun from creating duplicate local entries.
				if(tageForm != null && tageForm.size() > 0){
					LOGGER.info("Found existing migrated entries in AppLocalConfigComponentBase for global app config components, hence eturning. ");
					arTransactionManager.commitDBTransaction();
					return;
				}
				// Component base rows are copied first, then settings and storage rows, each from
				// the global form to the local form of the same kind.
				task.copyOverSimilarFormData(context, entryRepository, componentNamesQualForComponentsMigration,
						"AppGlobalConfigComponentBase", "AppLocalConfigComponentBase");

				task.copyOverSimilarFormData(context, entryRepository, componentNamesQualForComponentsDataMigration,
						"AppGlobalConfigSettingBase", "AppLocalConfigSettingBase");

				task.copyOverSimilarFormData(context, entryRepository, componentNamesQualForComponentsDataMigration,
						"AppGlobalConfigStorage", "AppLocalConfigStorage");
				arTransactionManager.commitDBTransaction();
			} catch (Exception ex) {
				// Rolls back first, then decides whether to log. Each failure ends here, so the
				// caller of migrateData never sees an exception.
				arTransactionManager.rollbackDBTransaction(ex);
				// An ARException that the helper judges ignorable for code 303 ends the method
				// quietly. Anything else is logged at info level and also swallowed.
				if(ex instanceof ARException && ExceptionUtil.isExceptionIgnorable((ARException)ex,303)){
					return;
				}else {
					LOGGER.info("Error while MigrateAppGlobalConfigsToAppLocalTask ", ex);
					return;
				}
			} finally {
				// Runs on the early-return, success and failure paths, so no thread-local context
				// outlives this call.
				ThreadLocalStorage.cleanUp();
			}
		}

		/**
		 * Builds "field 3200 IN (names)". Field 3200 holds the component name, as the entry built
		 * further down shows. Six names give a value list of six values.
		 */
		private Qualification getComponentsOperand(List<String> components){
			List<Value> componentValues = new ArrayList<Value>();
			// Wraps each name as a Value in list order. An empty list would give an IN over no
			// values.
			components.stream().forEach((component) ->
					componentValues.add(new ValueImpl(component))
			);
			ValueListOperand rightOperand = new ValueListOperand(componentValues);

			Qualification componentNamesQual = new RelationalQualificationImpl(new FieldOperand(3200),
					RelationalQualification.OPERATOR.In, rightOperand);

			return componentNamesQual;
		}

	}

	/**
	 * This class is responsible for updating Helix Platform Logo (Small/Large) across platform
	 * in the following places.
	 * 		1. AppLocalConfigStorage form
	 * 		2. Theme.css file in AR System Administration: ThemeContent form
	 *
	 */
	private class HelixPlatformLogoUpdater {
		private static final String THEME_CONTENT_FORM = "AR System Administration: ThemeContent";
		private static final int ATTACHMENT_FIELD_ID = 41201;
		private static final int NAME_FIELD_ID = 41202;

		/**
		 * Uses an internal admin context for all three steps. The light and dark setting updates
		 * and the stylesheet update each run in their own transaction and catch their own
		 * failures, so one step failing does not stop the next.
		 */
		private void updateHelixPlatformLogo() {
			CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
			updateLogoLight(context);
			updateLogoDark(context);
			updateThemeCss(context);
		}

		/**
		 * Dark variants: both the small and the large dark logo settings are checked against the
		 * old dark image and given the new one.
		 */
		private void updateLogoDark(CallContext context) {
			List<Value> settingNames = new ArrayList<>();
			settingNames.add(new ValueImpl("rx-theme-small-logo-dark"));
			settingNames.add(new ValueImpl("rx-theme-large-logo-dark"));

			// The same pair of strings is used for both sizes, so small and large settings are
			// matched against the same old value.
			updateLogoValueEntries(context, settingNames, getBase64OldLogoDark(), getBase64HelixLogoDark());
		}

		/**
		 * Light variants, handled exactly like the dark ones but with the light image pair.
		 */
		private void updateLogoLight(CallContext context) {
			LOGGER.info("Updating Helix platform logo Base64 encoding values");
			List<Value> settingNames = new ArrayList<>();
			settingNames.add(new ValueImpl("rx-theme-small-logo-light"));
			settingNames.add(new ValueImpl("rx-theme-large-logo-light"));

			updateLogoValueEntries(context, settingNames, getBase64OldLogoLight(), getBase64HelixLogoLight());
		}

		/**
		 * Reads field 3205 of every AppLocalConfigStorage entry whose setting name is in the given
		 * list. Each entry whose value still equals the old logo string exactly is rewritten with
		 * the new string. All changed entries commit together, and any failure rolls back all of
		 * them.
		 */
		private void updateLogoValueEntries(CallContext context, List<Value> settingNames, String logoOldValue, String logoNewValue) {
			try {
				arTransactionManager.startDBTransaction("updateHelixPlatformLogo");
				ThreadLocalStorage.initialize(context);
				// Thread-local storage is filled before the repository calls and cleared in the
				// finally block, as in the migration.
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

				// Only the value field is fetched, because that is the only field compared and
				// written.
				List<Integer> fieldIds = new ArrayList<>();
				fieldIds.add(3205);

				// The large upper bound lets all matching entries come back in one call; with two
				// setting names that is normally a handful of rows.
				List<Entry> entries = entryRepository.getEntries(context, "AppLocalConfigStorage"
						, buildLogoQualification(settingNames), fieldIds, null, 0, 999999999, null);

				if (entries != null && !entries.isEmpty()) {
					for(Entry entry : entries) {
						boolean isLogoChangeRequired = false;
						// The clone keeps the entry's identity, and clearing its field values
						// means the update carries only field 3205.
						Entry updatedEntry = entry.clone();
						updatedEntry.getFieldValues().clear();
						// Read from the original entry, because the clone's field values were just
						// cleared.
						Value logoValue = entry.get(3205);
						if (logoValue != null) {
							String logoStringValue = logoValue.getStringValue();
							// Exact equality, not containment. A customised or blank logo value
							// never equals the old string, so it is left alone.
							if (StringUtils.isNotBlank(logoStringValue) && logoOldValue.equals(logoStringValue)) {
								isLogoChangeRequired = true;
								updatedEntry.put(3205, new ValueImpl(logoNewValue));
							}
						}

						// setEntry is called only for entries that changed; an entry holding a
						// custom logo triggers no write at all.
						if(isLogoChangeRequired) {
							entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false);
						}
					}
				}
				arTransactionManager.commitDBTransaction();
			} catch (Exception e) {
				// Logs the message, then rolls back every change made in this call, including
				// entries already updated earlier in the loop.
				LOGGER.info("Error while updating the value for Helix Platform Logo. FAILED:" + e.getMessage());
				arTransactionManager.rollbackDBTransaction(e);
			} finally {
				ThreadLocalStorage.cleanUp();
			}
		}

		/**
		 * Builds "field 3204 IN (settingNames)". With the two names passed, it matches up to two
		 * settings.
		 */
		private Qualification buildLogoQualification(List<Value> settingNames) {
			ArithmeticOrRelationalOperand leftQualifier = new FieldOperand(3204);
			ArithmeticOrRelationalOperand rightQualifier = new ValueListOperand(settingNames);
			return new RelationalQualificationImpl(leftQualifier, RelationalQualification.OPERATOR.In, rightQualifier);
		}

		/**
		 * Finds the theme.css entry of the ThemeContent form and rewrites its attachment with both
		 * old logos replaced. Only the first match is handled. When there is no match the empty
		 * transaction is just committed.
		 */
		private void updateThemeCss(CallContext context) {
			try {
				arTransactionManager.startDBTransaction("updateLogoInThemeCss");

				// Fetches the name and attachment fields. The attachment's bytes themselves are
				// read later through a separate getAttachment call.
				List<Entry> entries = entryRepository.getEntries(context, THEME_CONTENT_FORM, buildThemeCssQualification(), Arrays.asList(NAME_FIELD_ID, ATTACHMENT_FIELD_ID), null, 0,
						1, null);
				if (entries != null && entries.size() > 0) {
					Entry themeCssEntry = entries.get(0);
					// The attachment is read and rewritten inside the same transaction, so a
					// failed write rolls back together with nothing else pending.
					byte[] updatedThemeCssBytes = getUpdatedThemeCssBytes(context, themeCssEntry);
					setThemeCssEntry(context, themeCssEntry, updatedThemeCssBytes);
				}
				arTransactionManager.commitDBTransaction();
			} catch (ARException e) {
				// Catches only ARException; it logs the message and rolls back the transaction.
				LOGGER.info("Error while updating Theme.css for Helix Platform Logo. FAILED:" + e.getMessage());
				arTransactionManager.rollbackDBTransaction(e);
			}
		}

		/**
		 * Puts a new attachment named "theme.css" on the fetched entry and saves it. Null or empty
		 * bytes skip the write, leaving the stored stylesheet as it was.
		 */
		private void setThemeCssEntry(CallContext context, Entry themeCssEntry, byte[] updatedThemeCssBytes) throws ARException {
			// An empty result would otherwise replace the stylesheet with an empty file.
			if (updatedThemeCssBytes != null && updatedThemeCssBytes.length > 0) {
				AttachmentValue attachmentValue = new AttachmentValueImpl("theme.css", updatedThemeCssBytes);
				themeCssEntry.put(ATTACHMENT_FIELD_ID, new ValueImpl(attachmentValue));
				entryRepository.setEntry(new WorkflowExecutorContext(context), context, themeCssEntry, null, false);
			}
		}

		/**
		 * Loads the stylesheet attachment by form name and entry id, swaps every occurrence of the
		 * old light and old dark logo strings for the new ones, and returns the bytes. When
		 * neither old string occurs, the original content comes back unchanged and is still
		 * written back.
		 */
		private byte[] getUpdatedThemeCssBytes(CallContext context, Entry themeCssEntry) throws ARException {
			AttachmentValue attachmentValue = entryRepository.getAttachment(context, new EntryLocatorImpl(THEME_CONTENT_FORM, themeCssEntry.getEntryId()), ATTACHMENT_FIELD_ID);
			byte[] themeCssBytes = attachmentValue.getValue();
			// Both this constructor and getBytes below use the platform default charset, so the
			// round trip keeps the bytes only where that charset can represent them.
			String themeCss = new String(themeCssBytes);
			// Base64 text contains '+' and '/', so it is replaced literally rather than as a regex
			themeCss = themeCss.replace(getBase64OldLogoLight(), getBase64HelixLogoLight());
			// Dark replacement runs after the light one on the already-updated text; each replace
			// changes every occurrence, not just the first.
			themeCss = themeCss.replace(getBase64OldLogoDark(), getBase64HelixLogoDark());
			return themeCss.getBytes();
		}

		private Qualification buildThemeCssQualification() {
			FieldOperand leftOperand = new FieldOperand(NAME_FIELD_ID);
			ValueOperand rightOperand = new ValueOperand(new ValueImpl("theme.css"));
			Qualification qualification = new RelationalQualificationImpl(leftOperand, RelationalQualification.OPERATOR.Equal, rightOperand);
			return qualification;
		}

		/**
		 * Old dark logo text. updateLogoValueEntries compares against it with equals and the
		 * stylesheet step with replace, so it must match the stored text character for character.
		 */
		private String getBase64OldLogoDark() {
			return "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0idXRmLTgiPz4NCjwhLS0gR2VuZXJhdG9yOiBBZG9iZSBJbGx1c3RyYXRvciAxNy4xLjAsIFNWRyBFeHBvcnQgUGx1Zy1JbiAuIFNWRyBWZXJzaW9uOiA2LjAwIEJ1aWxkIDApICAtLT4NCjwhRE9DVFlQRSBzdmcgUFVCTElDICItLy9XM0MvL0RURCBTVkcgMS4xLy9FTiIgImh0dHA6Ly93d3cudzMub3JnL0dyYXBoaWNzL1NWRy8xLjEvRFREL3N2ZzExLmR0ZCI+DQo8c3ZnIHZlcnNpb249IjEuMSIgaWQ9IkxheWVyXzEiIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgeG1sbnM6eGxpbms9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkveGxpbmsiIHg9IjBweCIgeT0iMHB4Ig0KCSB2aWV3Qm94PSIwIDAgMTUwIDUwIiBlbmFibGUtYmFja2dyb3VuZD0ibmV3IDAgMCAxNTAgNTAiIHhtbDpzcGFjZT0icHJlc2VydmUiPg0KPGc+DQoJPHBhdGggZmlsbD0iIzQxNDA0MiIgZD0iTTQ3LjEsNDBoLTUuOFY5LjZoNS44djExLjJjMC45LTEuMSwzLTIuMiw1LjItMi4yYzYuMSwwLDkuNSw1LDkuNSwxMWMwLDYtMy40LDEwLjktOS41LDEwLjkNCgkJYy0yLjIsMC00LjMtMS4xLTUuMi0yLjJWNDB6IE00Ny4xLDMzYzAuNywxLjUsMi4yLDIuNCwzLjksMi40YzMuMSwwLDUtMi41LDUtNS45YzAtMy40LTEuOS01LjktNS01LjljLTEuNywwLTMuMywxLTMuOSwyLjRWMzN6Ii8+DQoJPHBhdGggZmlsbD0iIzQxNDA0MiIgZD0iTTg3LjMsMTguNmM0LjMsMCw2LjksMyw2LjksNy43VjQwaC01LjhWMjcuNWMwLTIuMi0xLTMuNy0zLTMuN2MtMS41LDAtMi45LDAuOS0zLjIsMi43VjQwaC01LjhWMjcuNQ0KCQljMC0yLjItMC45LTMuNy0yLjktMy43Yy0xLjUsMC0yLjksMC45LTMuMywyLjdWNDBoLTUuOFYxOS4xSDcwdjEuN2MxLTEuMywzLTIuMiw1LjMtMi4yYzIuNSwwLDQuNCwxLjEsNS42LDIuNw0KCQlDODIuMywxOS44LDg0LjMsMTguNiw4Ny4zLDE4LjZ6Ii8+DQoJPHBhdGggZmlsbD0iIzQxNDA0MiIgZD0iTTEwNi41LDE4LjZjNS4zLDAsOC42LDMuMSw5LjIsNy41SDExMGMtMC4zLTEuNi0xLjYtMi42LTMuNS0yLjZjLTIuNywwLTQuMywyLjQtNC4zLDYNCgkJYzAsMy41LDEuNiw1LjksNC4zLDUuOWMxLjksMCwzLjEtMSwzLjUtMi42aDUuN2MtMC42LDQuNS0zLjksNy41LTkuMiw3LjVjLTUuOSwwLTEwLjEtNC41LTEwLjEtMTAuOQ0KCQlDOTYuNSwyMywxMDAuNiwxOC42LDEwNi41LDE4LjZ6Ii8+DQo8L2c+DQo8Zz4NCgk8Zz4NCgkJPHBhdGggZmlsbD0iI0ZFNTAwMCIgZD0iTTQuOSw0OUMzLDQ5LDEsNDcuNSwxLDQ0LjZ2LTYuOGMwLTIuNywxLjctNS44LDQuMS03LjFsOS41LTUuNmwtOS41LTUuNkMyLjgsMTgsMSwxNSwxLDEyLjNWNS40DQoJCQlDMSwyLjUsMywxLDUsMWMwLjgsMCwxLjcsMC4yLDIuNSwwLjdsMjEuNCwxMi43YzEuNSwwLjksMi4zLDIuMywyLjMsMy43YzAsMS41LTAuOSwyLjktMi4zLDMuN2wtNS4xLDNsNS4xLDMNCgkJCWMxLjUsMC45LDIuNCwyLjMsMi40LDMuN2MwLDEuNS0wLjksMi45LTIuNCwzLjdMNy41LDQ4LjNDNi42LDQ4LjgsNS44LDQ5LDQuOSw0OXogTTE5LjIsMjcuOEw3LjUsMzQuN2MtMC45LDAuNS0xLjgsMi4xLTEuOCwzLjENCgkJCXY2LjFsMjAuMy0xMkwxOS4yLDI3Ljh6IE01LjcsNi4ydjYuMWMwLDEsMC45LDIuNiwxLjgsMy4xbDExLjcsNi45bDYuOS00LjFMNS43LDYuMnoiLz4NCgk8L2c+DQo8L2c+DQo8L3N2Zz4NCg==";
		}

		/**
		 * New dark logo text written in place of the old dark value in both the settings and the
		 * stylesheet.
		 */
		private String getBase64HelixLogoDark() {
			return "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0idXRmLTgiPz4NCjwhLS0gR2VuZXJhdG9yOiBBZG9iZSBJbGx1c3RyYXRvciAyMi4xLjAsIFNWRyBFeHBvcnQgUGx1Zy1JbiAuIFNWRyBWZXJzaW9uOiA2LjAwIEJ1aWxkIDApICAtLT4NCjwhRE9DVFlQRSBzdmcgUFVCTElDICItLy9XM0MvL0RURCBTVkcgMS4xLy9FTiIgImh0dHA6Ly93d3cudzMub3JnL0dyYXBoaWNzL1NWRy8xLjEvRFREL3N2ZzExLmR0ZCI+DQo8c3ZnIHZlcnNpb249IjEuMSIgaWQ9IkxheWVyXzEiIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgeG1sbnM6eGxpbms9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkveGxpbmsiIHg9IjBweCIgeT0iMHB4Ig0KCSB2aWV3Qm94PSIwIDAgNzgwIDIwMCIgc3R5bGU9ImVuYWJsZS1iYWNrZ3JvdW5kOm5ldyAwIDAgNzgwIDIwMDsiIHhtbDpzcGFjZT0icHJlc2VydmUiPg0KPHN0eWxlIHR5cGU9InRleHQvY3NzIj4NCgkuc3Qwe2ZpbGw6I0ZFNTAwMDt9DQoJLnN0MXtmaWxsOiM0MTQwNDI7fQ0KCS5zdDJ7ZmlsbDojNDlBNUU2O30NCjwvc3R5bGU+DQo8Zz4NCgk8Zz4NCgkJPHBhdGggY2xhc3M9InN0MCIgZD0iTTM2LjUsMzh2MjEuNGMwLDMuNiwzLDguOSw2LjEsMTAuOGw0MC44LDI0LjJsMjMuOS0xNC4yTDM2LjUsMzh6IE04My40LDExMy4zbC00MC44LDI0LjINCgkJCWMtMy4xLDEuOC02LjEsNy4yLTYuMSwxMC44djIxLjJsNzAuOC00Mkw4My40LDExMy4zeiBNMzMuOCwxODcuNWMtNi44LDAtMTMuOC01LjMtMTMuOC0xNS40di0yMy43YzAtOS40LDYuMS0yMC4xLDE0LjItMjQuOQ0KCQkJbDMzLjEtMTkuNkwzNC4yLDg0LjJjLTguMS00LjgtMTQuMS0xNS41LTE0LjEtMjQuOXYtMjRDMjAuMSwyNS4zLDI3LDIwLDMzLjgsMjBjMi45LDAsNS45LDAuOSw4LjgsMi42bDc0LjgsNDQuNQ0KCQkJYzUuMiwzLjEsOC4yLDcuOSw4LjIsMTMuMWMwLDUuMi0zLDEwLTguMiwxMy4xbC0xNy45LDEwLjZsMTcuOSwxMC42YzUuMiwzLjEsOC4yLDcuOSw4LjIsMTMuMWMwLDUuMi0zLDEwLTguMiwxMy4xbC03NC44LDQ0LjMNCgkJCUMzOS42LDE4Ni42LDM2LjcsMTg3LjUsMzMuOCwxODcuNSIvPg0KCQk8cGF0aCBjbGFzcz0ic3QxIiBkPSJNMTgwLjgsMTMxLjVjMi4zLDUuMSw3LjcsOC41LDEzLjcsOC41YzEwLjksMCwxNy41LTguOCwxNy41LTIwLjRjMC0xMS44LTYuNS0yMC42LTE3LjUtMjAuNg0KCQkJYy01LjksMC0xMS41LDMuNi0xMy43LDguNVYxMzEuNXogTTE4MC44LDE1NmgtMjAuNFY0OS44aDIwLjR2MzkuMmMzLjMtMy45LDEwLjUtNy43LDE4LjMtNy43YzIxLjIsMCwzMy4yLDE3LjMsMzMuMiwzOC4yDQoJCQljMCwyMC45LTExLjksMzguMS0zMy4yLDM4LjFjLTcuOCwwLTE1LTMuOC0xOC4zLTcuN1YxNTZ6Ii8+DQoJCTxwYXRoIGNsYXNzPSJzdDEiIGQ9Ik0zMjEuMSw4MS40YzE1LDAsMjQsMTAuNSwyNCwyN1YxNTZoLTIwLjN2LTQzLjVjMC03LjktMy40LTEzLjEtMTAuNC0xMy4xYy01LjIsMC0xMCwzLjMtMTEuMyw5LjVWMTU2aC0yMC40DQoJCQl2LTQzLjVjMC03LjktMy4yLTEzLjEtMTAuMy0xMy4xYy01LjIsMC0xMC4xLDMuMy0xMS41LDkuNVYxNTZoLTIwLjJWODNIMjYxdjZjMy42LTQuNiwxMC4zLTcuNywxOC41LTcuN2M4LjYsMCwxNS41LDMuOSwxOS42LDkuMw0KCQkJQzMwMy44LDg1LjUsMzEwLjgsODEuNCwzMjEuMSw4MS40Ii8+DQoJCTxwYXRoIGNsYXNzPSJzdDEiIGQ9Ik0zODguMyw4MS40YzE4LjMsMCwyOS45LDEwLjgsMzIsMjYuM2gtMTkuOWMtMS4yLTUuNS01LjUtOS0xMi4xLTljLTkuMywwLTE1LDguNS0xNSwyMC45DQoJCQljMCwxMi4yLDUuNywyMC44LDE1LDIwLjhjNi42LDAsMTAuOS0zLjQsMTIuMS05aDE5LjljLTIuMSwxNS43LTEzLjcsMjYuMy0zMiwyNi4zYy0yMC43LDAtMzUuMS0xNS41LTM1LjEtMzguMQ0KCQkJQzM1My4xLDk2LjksMzY3LjUsODEuNCwzODguMyw4MS40Ii8+DQoJPC9nPg0KCTxnPg0KCQk8cGF0aCBjbGFzcz0ic3QyIiBkPSJNNDY0LjUsOTEuNWM1LjItNi45LDEyLjUtMTAuMSwyMC4zLTEwLjFjMTYuNSwwLDI3LjEsMTAuNCwyNy4xLDMxdjQzLjRoLTIwLjN2LTQxLjMNCgkJCWMwLTExLjUtNC45LTE2LjctMTIuOS0xNi43Yy04LjQsMC0xNC41LDYuNy0xNC41LDIwLjZ2MzcuNUg0NDRWNDkuNmgyMC4zdjQxLjlINDY0LjV6Ii8+DQoJCTxwYXRoIGNsYXNzPSJzdDIiIGQ9Ik01OTUuMSwxNTUuOFY0OS42aDIwLjN2MTA2LjJINTk1LjF6Ii8+DQoJCTxwYXRoIGNsYXNzPSJzdDIiIGQ9Ik02MjUuNSw2OS4yVjQ5LjloMjAuM3YxOS4zSDYyNS41eiBNNjI1LjUsMTU1LjhWODEuNWgyMC4zdjc0LjNINjI1LjV6Ii8+DQoJCTxwYXRoIGNsYXNzPSJzdDIiIGQ9Ik03MjUuNywxNTUuOGgtMjMuOWwtMTQuMS0yNS4yaC0wLjNsLTE0LjEsMjUuMmgtMjMuOWwyNS41LTM4LjJsLTIzLjktMzYuMmgyMy42bDEyLjcsMjEuOGgwLjNsMTIuNy0yMS44DQoJCQloMjMuNmwtMjMuOSwzNi4yTDcyNS43LDE1NS44eiIvPg0KCQk8cGF0aCBjbGFzcz0ic3QyIiBkPSJNNTg3LjIsMTA3LjdjLTMuNC0xNi43LTE2LjUtMjYuNC0zMy40LTI2LjRjLTIyLDAtMzQuOCwxNi40LTM0LjgsMzcuNmMwLDIyLjksMTIuOCwzOC43LDM1LDM4LjcNCgkJCWMxOC43LDAsMzAtMTAuOCwzMy41LTI2LjRsLTE4LjksMGMtMi4yLDcuOS03LjUsMTEuMS0xNS4zLDExLjFjLTguMywwLTE2LjEtNi43LTE2LjEtMTkuNmw1MC43LDANCgkJCUM1ODguNCwxMTUuNiw1ODcuOSwxMTEuNCw1ODcuMiwxMDcuN3ogTTU1My4zLDk2LjhoMC4zYzcuMiwwLDEyLjksNS4yLDE0LjQsMTIuOGMwLjEsMC41LDAuMiwwLjksMC4yLDEuNGgtMzAuNw0KCQkJYzAuMS0wLjUsMC4xLTAuOSwwLjItMS40QzUzOS41LDEwMi4xLDU0NS42LDk2LjgsNTUzLjMsOTYuOHoiLz4NCgk8L2c+DQo8L2c+DQo8L3N2Zz4NCg==";
		}

		/**
		 * Old light logo text, used as the match key in exactly the same two places as the old
		 * dark one.
		 */
		private String getBase64OldLogoLight() {
			return "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0idXRmLTgiPz4NCjwhLS0gR2VuZXJhdG9yOiBBZG9iZSBJbGx1c3RyYXRvciAxNy4xLjAsIFNWRyBFeHBvcnQgUGx1Zy1JbiAuIFNWRyBWZXJzaW9uOiA2LjAwIEJ1aWxkIDApICAtLT4NCjwhRE9DVFlQRSBzdmcgUFVCTElDICItLy9XM0MvL0RURCBTVkcgMS4xLy9FTiIgImh0dHA6Ly93d3cudzMub3JnL0dyYXBoaWNzL1NWRy8xLjEvRFREL3N2ZzExLmR0ZCI+DQo8c3ZnIHZlcnNpb249IjEuMSIgaWQ9IkxheWVyXzEiIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgeG1sbnM6eGxpbms9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkveGxpbmsiIHg9IjBweCIgeT0iMHB4Ig0KCSB2aWV3Qm94PSIwIDAgMTUwIDUwIiBlbmFibGUtYmFja2dyb3VuZD0ibmV3IDAgMCAxNTAgNTAiIHhtbDpzcGFjZT0icHJlc2VydmUiPg0KPGc+DQoJPHBhdGggZmlsbD0iI2ZmZmZmZiIgZD0iTTQ3LjEsNDBoLTUuOFY5LjZoNS44djExLjJjMC45LTEuMSwzLTIuMiw1LjItMi4yYzYuMSwwLDkuNSw1LDkuNSwxMWMwLDYtMy40LDEwLjktOS41LDEwLjkNCgkJYy0yLjIsMC00LjMtMS4xLTUuMi0yLjJWNDB6IE00Ny4xLDMzYzAuNywxLjUsMi4yLDIuNCwzLjksMi40YzMuMSwwLDUtMi41LDUtNS45YzAtMy40LTEuOS01LjktNS01LjljLTEuNywwLTMuMywxLTMuOSwyLjRWMzN6Ii8+DQoJPHBhdGggZmlsbD0iI2ZmZmZmZiIgZD0iTTg3LjMsMTguNmM0LjMsMCw2LjksMyw2LjksNy43VjQwaC01LjhWMjcuNWMwLTIuMi0xLTMuNy0zLTMuN2MtMS41LDAtMi45LDAuOS0zLjIsMi43VjQwaC01LjhWMjcuNQ0KCQljMC0yLjItMC45LTMuNy0yLjktMy43Yy0xLjUsMC0yLjksMC45LTMuMywyLjdWNDBoLTUuOFYxOS4xSDcwdjEuN2MxLTEuMywzLTIuMiw1LjMtMi4yYzIuNSwwLDQuNCwxLjEsNS42LDIuNw0KCQlDODIuMywxOS44LDg0LjMsMTguNiw4Ny4zLDE4LjZ6Ii8+DQoJPHBhdGggZmlsbD0iI2ZmZmZmZiIgZD0iTTEwNi41LDE4LjZjNS4zLDAsOC42LDMuMSw5LjIsNy41SDExMGMtMC4zLTEuNi0xLjYtMi42LTMuNS0yLjZjLTIuNywwLTQuMywyLjQtNC4zLDYNCgkJYzAsMy41LDEuNiw1LjksNC4zLDUuOWMxLjksMCwzLjEtMSwzLjUtMi42aDUuN2MtMC42LDQuNS0zLjksNy41LTkuMiw3LjVjLTUuOSwwLTEwLjEtNC41LTEwLjEtMTAuOQ0KCQlDOTYuNSwyMywxMDAuNiwxOC42LDEwNi41LDE4LjZ6Ii8+DQo8L2c+DQo8Zz4NCgk8Zz4NCgkJPHBhdGggZmlsbD0iI0ZFNTAwMCIgZD0iTTQuOSw0OUMzLDQ5LDEsNDcuNSwxLDQ0LjZ2LTYuOGMwLTIuNywxLjctNS44LDQuMS03LjFsOS41LTUuNmwtOS41LTUuNkMyLjgsMTgsMSwxNSwxLDEyLjNWNS40DQoJCQlDMSwyLjUsMywxLDUsMWMwLjgsMCwxLjcsMC4yLDIuNSwwLjdsMjEuNCwxMi43YzEuNSwwLjksMi4zLDIuMywyLjMsMy43YzAsMS41LTAuOSwyLjktMi4zLDMuN2wtNS4xLDNsNS4xLDMNCgkJCWMxLjUsMC45LDIuNCwyLjMsMi40LDMuN2MwLDEuNS0wLjksMi45LTIuNCwzLjdMNy41LDQ4LjNDNi42LDQ4LjgsNS44LDQ5LDQuOSw0OXogTTE5LjIsMjcuOEw3LjUsMzQuN2MtMC45LDAuNS0xLjgsMi4xLTEuOCwzLjENCgkJCXY2LjFsMjAuMy0xMkwxOS4yLDI3Ljh6IE01LjcsNi4ydjYuMWMwLDEsMC45LDIuNiwxLjgsMy4xbDExLjcsNi45bDYuOS00LjFMNS43LDYuMnoiLz4NCgk8L2c+DQo8L2c+DQo8L3N2Zz4NCg==";
		}

		/**
		 * New light logo text written in place of the old light value.
		 */
		private String getBase64HelixLogoLight() {
			return "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0idXRmLTgiPz4NCjwhLS0gR2VuZXJhdG9yOiBBZG9iZSBJbGx1c3RyYXRvciAyMi4xLjAsIFNWRyBFeHBvcnQgUGx1Zy1JbiAuIFNWRyBWZXJzaW9uOiA2LjAwIEJ1aWxkIDApICAtLT4NCjwhRE9DVFlQRSBzdmcgUFVCTElDICItLy9XM0MvL0RURCBTVkcgMS4xLy9FTiIgImh0dHA6Ly93d3cudzMub3JnL0dyYXBoaWNzL1NWRy8xLjEvRFREL3N2ZzExLmR0ZCI+DQo8c3ZnIHZlcnNpb249IjEuMSIgaWQ9IkxheWVyXzEiIHhtbG5zPSJodHRwOi8vd3d3LnczLm9yZy8yMDAwL3N2ZyIgeG1sbnM6eGxpbms9Imh0dHA6Ly93d3cudzMub3JnLzE5OTkveGxpbmsiIHg9IjBweCIgeT0iMHB4Ig0KCSB2aWV3Qm94PSIwIDAgNzgwIDIwMCIgc3R5bGU9ImVuYWJsZS1iYWNrZ3JvdW5kOm5ldyAwIDAgNzgwIDIwMDsiIHhtbDpzcGFjZT0icHJlc2VydmUiPg0KPHN0eWxlIHR5cGU9InRleHQvY3NzIj4NCgkuc3Qwe2ZpbGw6I0ZFNTAwMDt9DQoJLnN0MXtmaWxsOiNGRkZGRkY7fQ0KCS5zdDJ7ZmlsbDojNDlBNUU2O30NCjwvc3R5bGU+DQo8Zz4NCgk8Zz4NCgkJPHBhdGggY2xhc3M9InN0MCIgZD0iTTM2LjUsMzh2MjEuNGMwLDMuNiwzLDguOSw2LjEsMTAuOGw0MC44LDI0LjJsMjMuOS0xNC4yTDM2LjUsMzh6IE04My40LDExMy4zbC00MC44LDI0LjINCgkJCWMtMy4xLDEuOC02LjEsNy4yLTYuMSwxMC44djIxLjJsNzAuOC00Mkw4My40LDExMy4zeiBNMzMuOCwxODcuNWMtNi44LDAtMTMuOC01LjMtMTMuOC0xNS40di0yMy43YzAtOS40LDYuMS0yMC4xLDE0LjItMjQuOQ0KCQkJbDMzLjEtMTkuNkwzNC4yLDg0LjJjLTguMS00LjgtMTQuMS0xNS41LTE0LjEtMjQuOXYtMjRjMC0xMCw2LjktMTUuMywxMy43LTE1LjNjMi45LDAsNS45LDAuOSw4LjgsMi42bDc0LjgsNDQuNQ0KCQkJYzUuMiwzLjEsOC4yLDcuOSw4LjIsMTMuMXMtMywxMC04LjIsMTMuMWwtMTcuOSwxMC42bDE3LjksMTAuNmM1LjIsMy4xLDguMiw3LjksOC4yLDEzLjFzLTMsMTAtOC4yLDEzLjFMNDIuNiwxODUNCgkJCUMzOS42LDE4Ni42LDM2LjcsMTg3LjUsMzMuOCwxODcuNSIvPg0KCQk8cGF0aCBjbGFzcz0ic3QxIiBkPSJNMTgwLjgsMTMxLjVjMi4zLDUuMSw3LjcsOC41LDEzLjcsOC41YzEwLjksMCwxNy41LTguOCwxNy41LTIwLjRjMC0xMS44LTYuNS0yMC42LTE3LjUtMjAuNg0KCQkJYy01LjksMC0xMS41LDMuNi0xMy43LDguNVYxMzEuNXogTTE4MC44LDE1NmgtMjAuNFY0OS44aDIwLjRWODljMy4zLTMuOSwxMC41LTcuNywxOC4zLTcuN2MyMS4yLDAsMzMuMiwxNy4zLDMzLjIsMzguMg0KCQkJcy0xMS45LDM4LjEtMzMuMiwzOC4xYy03LjgsMC0xNS0zLjgtMTguMy03LjdWMTU2eiIvPg0KCQk8cGF0aCBjbGFzcz0ic3QxIiBkPSJNMzIxLjEsODEuNGMxNSwwLDI0LDEwLjUsMjQsMjdWMTU2aC0yMC4zdi00My41YzAtNy45LTMuNC0xMy4xLTEwLjQtMTMuMWMtNS4yLDAtMTAsMy4zLTExLjMsOS41VjE1NmgtMjAuNA0KCQkJdi00My41YzAtNy45LTMuMi0xMy4xLTEwLjMtMTMuMWMtNS4yLDAtMTAuMSwzLjMtMTEuNSw5LjVWMTU2aC0yMC4yVjgzSDI2MXY2YzMuNi00LjYsMTAuMy03LjcsMTguNS03LjdjOC42LDAsMTUuNSwzLjksMTkuNiw5LjMNCgkJCUMzMDMuOCw4NS41LDMxMC44LDgxLjQsMzIxLjEsODEuNCIvPg0KCQk8cGF0aCBjbGFzcz0ic3QxIiBkPSJNMzg4LjMsODEuNGMxOC4zLDAsMjkuOSwxMC44LDMyLDI2LjNoLTE5LjljLTEuMi01LjUtNS41LTktMTIuMS05Yy05LjMsMC0xNSw4LjUtMTUsMjAuOQ0KCQkJYzAsMTIuMiw1LjcsMjAuOCwxNSwyMC44YzYuNiwwLDEwLjktMy40LDEyLjEtOWgxOS45Yy0yLjEsMTUuNy0xMy43LDI2LjMtMzIsMjYuM2MtMjAuNywwLTM1LjEtMTUuNS0zNS4xLTM4LjENCgkJCUMzNTMuMSw5Ni45LDM2Ny41LDgxLjQsMzg4LjMsODEuNCIvPg0KCTwvZz4NCgk8Zz4NCgkJPHBhdGggY2xhc3M9InN0MiIgZD0iTTQ2NC41LDkxLjVjNS4yLTYuOSwxMi41LTEwLjEsMjAuMy0xMC4xYzE2LjUsMCwyNy4xLDEwLjQsMjcuMSwzMXY0My40aC0yMC4zdi00MS4zDQoJCQljMC0xMS41LTQuOS0xNi43LTEyLjktMTYuN2MtOC40LDAtMTQuNSw2LjctMTQuNSwyMC42djM3LjVINDQ0VjQ5LjZoMjAuM3Y0MS45SDQ2NC41eiIvPg0KCQk8cGF0aCBjbGFzcz0ic3QyIiBkPSJNNTk1LjEsMTU1LjhWNDkuNmgyMC4zdjEwNi4yTDU5NS4xLDE1NS44TDU5NS4xLDE1NS44eiIvPg0KCQk8cGF0aCBjbGFzcz0ic3QyIiBkPSJNNjI1LjUsNjkuMlY0OS45aDIwLjN2MTkuM0g2MjUuNXogTTYyNS41LDE1NS44VjgxLjVoMjAuM3Y3NC4zSDYyNS41eiIvPg0KCQk8cGF0aCBjbGFzcz0ic3QyIiBkPSJNNzI1LjcsMTU1LjhoLTIzLjlsLTE0LjEtMjUuMmgtMC4zbC0xNC4xLDI1LjJoLTIzLjlsMjUuNS0zOC4yTDY1MSw4MS40aDIzLjZsMTIuNywyMS44aDAuM2wxMi43LTIxLjhoMjMuNg0KCQkJTDcwMCwxMTcuNkw3MjUuNywxNTUuOHoiLz4NCgkJPHBhdGggY2xhc3M9InN0MiIgZD0iTTU4Ny4yLDEwNy43Yy0zLjQtMTYuNy0xNi41LTI2LjQtMzMuNC0yNi40Yy0yMiwwLTM0LjgsMTYuNC0zNC44LDM3LjZjMCwyMi45LDEyLjgsMzguNywzNSwzOC43DQoJCQljMTguNywwLDMwLTEwLjgsMzMuNS0yNi40aC0xOC45Yy0yLjIsNy45LTcuNSwxMS4xLTE1LjMsMTEuMWMtOC4zLDAtMTYuMS02LjctMTYuMS0xOS42aDUwLjcNCgkJCUM1ODguNCwxMTUuNiw1ODcuOSwxMTEuNCw1ODcuMiwxMDcuN3ogTTU1My4zLDk2LjhoMC4zYzcuMiwwLDEyLjksNS4yLDE0LjQsMTIuOGMwLjEsMC41LDAuMiwwLjksMC4yLDEuNGgtMzAuNw0KCQkJYzAuMS0wLjUsMC4xLTAuOSwwLjItMS40QzUzOS41LDEwMi4xLDU0NS42LDk2LjgsNTUzLjMsOTYuOHoiLz4NCgk8L2c+DQo8L2c+DQo8L3N2Zz4NCg==";
		}
	}

	/**
	 * Adds the DisplayChatbotsDropdown setting under the global chatbot component if it is
	 * missing, using an internal admin context and one transaction. Thread-local storage is set up
	 * before the try block and cleared in its finally block.
	 */
	private void upgardeGlobalChatbotConfigurationSettings() {
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		ThreadLocalStorage.initialize(callContext);
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
		LOGGER.info("Started upgardeGlobalChatbotConfigurationSettings");
		try {
			arTransactionManager.startDBTransaction("upgardeGlobalChatbotConfigurationSettings");
			// The fixed guid is passed so the created entry always gets the same group and record
			// identifiers.
			upgardeGlobalChatbotConfigurationSettings(callContext,"DisplayChatbotsDropdown", "AGGADG1AANVNMAPTZ08VPTBTZYT1AK", "true");
			arTransactionManager.commitDBTransaction();
		} catch (Exception e) {
			// Failures are logged and rolled back but not rethrown, so the chatbot upgrade caller
			// carries on either way.
			LOGGER.info("Error upgardeGlobalChatbotConfigurationSettings:" + e.getMessage());
			arTransactionManager.rollbackDBTransaction(e);
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Inserts one AppLocalConfigStorage entry for the given setting unless an entry with the same
	 * component name and setting name already exists. Running it twice therefore creates at most
	 * one entry.
	 */
	private void upgardeGlobalChatbotConfigurationSettings(CallContext callContext, String settingName, String guid, String defaultValue) throws ARException {
		String componentName = "Global Chatbot Configuration Settings";
		String componentKey ="AGGAA5V0GEKK9AOMK2C6OLO6ZYT9MO";
		// The existence check runs inside the caller's transaction, right before the insert it
		// guards.
		boolean isConfigStorageEntryExist = isConfigStorageEntryExist(callContext,componentName,settingName);
		if(!isConfigStorageEntryExist) {
			// No entry id is given in the locator; only the form name is set.
			EntryLocatorImpl appLocalConfigStorageEntryLocator = new EntryLocatorImpl("AppLocalConfigStorage", null);

			Entry entry = new EntryImpl(appLocalConfigStorageEntryLocator);
			// Core fields: submitter "Admin" and a short description equal to the setting name.
			entry.put(ReservedFieldId.CORE_SUBMITTER.id(), new ValueImpl("Admin"));
			entry.put(ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), new ValueImpl(settingName));
			// Field 3200 takes the component name that the existence check looks for; 3267 takes
			// the fixed component key.
			entry.put(3200, new ValueImpl(componentName));
			entry.put(3267, new ValueImpl(componentKey));
			entry.put(61001, new ValueImpl("com.zaldetra.arsys.rx.settings"));
			// The guid fills both the group unique id and the record id fields, so the two always
			// carry the same value for this setting.
			entry.put(ReservedFieldId.GROUP_UNIQUE_ID.id(), new ValueImpl(guid));
			entry.put(ReservedFieldId.RECORD_ID.id(), new ValueImpl(guid));
			// Field 3204 holds the setting name matched by the existence check, and field 3205
			// holds the stored value "true".
			entry.put(3204, new ValueImpl(settingName));
			entry.put(3205, new ValueImpl("true"));

			entryRepository.createEntry(null, callContext, entry, true);
		}
	}


	/**
	 * Returns true when at least one AppLocalConfigStorage entry has this component name in field
	 * 3200 and this setting name in field 3204. For example, the global chatbot component with
	 * "DisplayChatbotsDropdown" matches only that one setting row.
	 */
	private boolean isConfigStorageEntryExist(CallContext callContext, String componentName, String settingName) throws ARException {
		ArithmeticOrRelationalOperand compFieldOperand = new FieldOperand(3200);
		ArithmeticOrRelationalOperand compValueOperand = new ValueOperand(new ValueImpl(componentName));
		ArithmeticOrRelationalOperand settingFieldOperand = new FieldOperand(3204);
		ArithmeticOrRelationalOperand settingValueOperand = new ValueOperand(new ValueImpl(settingName));
		Qualification compQual = new RelationalQualificationImpl(compFieldOperand, RelationalQualification.OPERATOR.Equal, compValueOperand);
		Qualification settQual = new RelationalQualificationImpl(settingFieldOperand, RelationalQualification.OPERATOR.Equal, settingValueOperand);
		// Both conditions must hold, so the same setting name under a different component does not
		// count as existing.
		Qualification complQual = new BinaryLogicalQualificationImpl(compQual, BinaryLogicalQualification.OPERATOR.And, settQual);
		// Only two fields are requested, because the result is used only for its size.
		List<Integer> fieldIds = Arrays.asList(3200, 61001);
		Value numMatches = new ValueImpl(0);
		List<Entry> entries = entryRepository.getEntries(callContext, "AppLocalConfigStorage", complQual, fieldIds, null, 0, 0, numMatches);
		// A null or empty result both mean the entry is absent, which leads the caller to create
		// it.
		if (entries != null && entries.size()>0) {
			return true;
		}

		return false;
	}

}
