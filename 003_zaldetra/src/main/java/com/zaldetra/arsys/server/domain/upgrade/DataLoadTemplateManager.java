/*
 * An upgrade step gated on the previous DB version. Only for versions 160 through 179, it deletes
 * the data load templates whose field 61001 names one bundle, then relabels two settings in
 * AppLocalConfigSettingBase. The delete and each of the two relabels run in separate DB
 * transactions, each with its own internal admin context and thread-local bulk mode. A failure
 * therefore rolls back only its own step. Every step logs and swallows its exception, so later
 * steps still run and the caller returns normally.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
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

public class DataLoadTemplateManager {

	private static final String FOUNDATION_BUNLDE = "com.zaldetra.arsys.rx.foundation";
	/**
	 * Form name used both for the query and for each delete locator.
	 */
	private static final String DATA_LOAD_TEMPLATE_FORM = "com.zaldetra.arsys.rx.dataload:Data Load Template";
	private static final int TEMPLATE_NAME_FIELD_ID = 8;
	private static final int DATALOAD_VERSION_ID = 304412331;
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxEmailUpgradeManager.class);
	private final ARTransactionalManager arTransactionManager;
	/**
	 * Compared against 159 and 179 to decide whether any step runs.
	 */
	private final int previousDbVersion;
	private final EntryRepository entryRepository;

	public DataLoadTemplateManager(final EntryRepository entryRepository, final ARTransactionalManager arTransactionManager, final int previousDbVersion) {
		this.arTransactionManager = arTransactionManager;
		this.previousDbVersion = previousDbVersion;
		this.entryRepository = entryRepository;
	}

	/**
	 * Public entry point. It is a no-op unless the stored previous version falls in the gated
	 * range.
	 */
	public void deleteTemaplates(){
		deleteOldDataLoadTemplates();
	}
	
	private void deleteOldDataLoadTemplates() {
		/**
		 * Remove old data load templates if previous DB version is above 159
		 * and at most 179
		 */

		if (previousDbVersion > 159 && previousDbVersion <= 179) {

			deleteDataLaodOldTemplate();
			// Runs after the template deletion even if that deletion failed, because the deletion
			// swallows its own exception.
			renameRemedyforceSettings();

		}

	}

	private void deleteDataLaodOldTemplate() {

		CallContext context = getCallContext();

		// The transaction starts before the try, so the finally block clears the thread-local
		// state after both commit and rollback.
		arTransactionManager.startDBTransaction("deleteDataLaodOldTemplate");
		ThreadLocalStorage.initialize(context);
		ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

		// Selects templates whose field 61001 equals the foundation bundle constant.
		Qualification qualApplication = new RelationalQualificationImpl(new FieldOperand(61001), RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(FOUNDATION_BUNLDE)));
		try {

			List<Integer> fieldIds = new ArrayList<>();
			// Only the request id is fetched, since deletion needs just the entry id.
			fieldIds.add(CoreField.REQUEST_ID.id());
			int maxEntries = 999999999;
			List<Entry> entries = entryRepository.getEntries(context, DATA_LOAD_TEMPLATE_FORM, qualApplication, fieldIds, null, 0, maxEntries,
					null);
			// With no matches, the empty transaction is still committed.
			if (entries != null && !entries.isEmpty()) {
				for (Entry entry : entries) {
					entryRepository.deleteEntry(new WorkflowExecutorContext(context), context,
							new EntryLocatorImpl(DATA_LOAD_TEMPLATE_FORM, entry.getEntryId()));
				}
			}
			arTransactionManager.commitDBTransaction();
		} catch (Exception e) {
			LOGGER.info("Error while deleting old Data Laod Template" + e.getMessage());
			arTransactionManager.rollbackDBTransaction(e);
			// The exception is not rethrown, which lets the settings relabel run next.
			return;
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}

	private CallContext getCallContext() {
		return AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

	}

	/**
	 * The two relabels are independent transactions, so the second runs even if the first rolls
	 * back.
	 */
	private void renameRemedyforceSettings() {
		/**
		 * Relabel the Remedyforce client ID and client secret settings.
		 */ 
		renameRemedyforceSettings("Client ID", "Consumer Key");
		renameRemedyforceSettings("Client Secret", "Consumer Secret");
	}

	/**
	 * Sets field 3266 to the given label on every AppLocalConfigSettingBase entry that matches
	 * three conditions: field 3200 is "Remedyforce", field 3204 is the given setting name, and
	 * field 61001 is "com.zaldetra.dsm.chatbot". Field 3204 itself is not changed, so a repeated run
	 * matches the same rows and writes the same label again.
	 */
	private void renameRemedyforceSettings(final String settingClinetName, final String settingLabel) {
		CallContext context = getCallContext();
		Qualification qualComp = new RelationalQualificationImpl(new FieldOperand(3200), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl("Remedyforce")));

		Qualification qualSettingName = new RelationalQualificationImpl(new FieldOperand(3204), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl(settingClinetName)));

		Qualification completeQualification = new BinaryLogicalQualificationImpl(qualComp, BinaryLogicalQualification.OPERATOR.And, qualSettingName);

		Qualification qualBunldeScope = new RelationalQualificationImpl(new FieldOperand(61001), RelationalQualification.OPERATOR.Equal,
				new ValueOperand(new ValueImpl("com.zaldetra.dsm.chatbot")));

		// The nested And requires all three conditions: (3200 And 3204) And 61001.
		completeQualification = new BinaryLogicalQualificationImpl(completeQualification, BinaryLogicalQualification.OPERATOR.And, qualBunldeScope);
		try {

			// Unlike the template deletion, the transaction starts inside the try, so a failure
			// while starting it also reaches the rollback call.
			arTransactionManager.startDBTransaction("updateRxEmailSettingData-TemplateInfo");
			ThreadLocalStorage.initialize(context);
			ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);

			Map<FieldLocator, Value> fieldValues = new HashMap<>();
			// The map holds only field 3266, so no other field of the matched rows is written.
			fieldValues.put(new FieldLocatorImpl(3266), new ValueImpl(settingLabel));

			// A single bulk update applies the map to every row matching the qualification, with
			// no fetch-and-loop. Zero matches simply change nothing.
			entryRepository.setEntries(context, "AppLocalConfigSettingBase", completeQualification, fieldValues);
			arTransactionManager.commitDBTransaction();
		} catch (Exception e) {
			LOGGER.info("Error while renaming 'Text Template Information' to 'Templates' FAILED:" + e.getMessage());
			arTransactionManager.rollbackDBTransaction(e);
			// The failure is logged and swallowed after rollback, so the caller and the other
			// relabel are unaffected.
			return;
		} finally {
			ThreadLocalStorage.cleanUp();
		}
	}
}
