/*
 * Caps two integer fields of "Chatbot Configuration" entries at 100. One OR qualification selects
 * the entries where either field exceeds 100, and those entries are fetched with an internal admin
 * context. Whichever field is over the cap is lowered, and every fetched entry is written back.
 * All of this runs in one database transaction that commits after the last write and rolls back on
 * the first ARException.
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
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

public class UpdateChatbotConfigurationManager {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(UpdateChatbotConfigurationManager.class);

	private final ARTransactionalManager arTransactionManager;
	private final EntryRepository entryRepository;

	private final String CHATBOT_CONFIGURATION = "Chatbot Configuration";

	private final int SUMMARIATION_FIELD_ID = 1834;
	private final int TONE_ANALYZER_FIELD_ID = 1836;
	private final int MAX_VALUE = 100;

	public UpdateChatbotConfigurationManager(ARTransactionalManager arTransactionManager, EntryRepository entryRepository) {
		this.arTransactionManager = arTransactionManager;
		this.entryRepository = entryRepository;
	}

	/**
	 * Sets the Maximum value to fields <br/>
	 * 'Minimum Statements to trigger Summarization'<1834> and 'Minimum Statements to
	 * trigger Tone Analyzer'<1836> if existing value is greater than 100.
	 *
	 * @throws ARException
	 */
	public void correctSummarizationAndToneAnalyzerMaxStatementsValue() throws ARException {
		LOGGER.info("Updating fields 'Minimum sentences to trigger Summarization'<1834> and 'Minimum sentences to trigger Tone Analyzer'<1836> to 100");

		// configure field ids to get entries by
		List<Integer> fieldIds = new ArrayList<Integer>();
		// The core entry ID is read along with the two capped fields, so each returned entry
		// carries its identifying value when it is written back.
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		fieldIds.add(SUMMARIATION_FIELD_ID);
		fieldIds.add(TONE_ANALYZER_FIELD_ID);

		// With a start index of 0 and this cap, the matching entries are read in one getEntries
		// call rather than page by page.
		int maxEntries = 999999999;

		CallContext context = getCallContext();

		// Each relational test compares one field with the literal 100. OR-ing the two tests means
		// an entry qualifies when at least one field is above the cap, for example 1834=250 with
		// 1836=40.
		Qualification summarizationQualification = new RelationalQualificationImpl(
				new FieldOperand(SUMMARIATION_FIELD_ID), RelationalQualification.OPERATOR.GreaterThan,
				new ValueOperand(new ValueImpl(MAX_VALUE)));

		Qualification toneAnalyzerQualification = new RelationalQualificationImpl(
				new FieldOperand(TONE_ANALYZER_FIELD_ID), RelationalQualification.OPERATOR.GreaterThan,
				new ValueOperand(new ValueImpl(MAX_VALUE)));

		// bin-or 'Minimum sentences to trigger Summarization' and 'Minimum sentences to trigger Tone Analyzer' .
		Qualification qual = new BinaryLogicalQualificationImpl(summarizationQualification,
				BinaryLogicalQualification.OPERATOR.Or, toneAnalyzerQualification);

		try {
			// The transaction is started inside the try, so a failure in the fetch or in any write
			// reaches the rollback below.
			arTransactionManager.startDBTransaction("updateChatbotConfigurations");

			List<Entry> entries = entryRepository.getEntries(context, CHATBOT_CONFIGURATION, qual, fieldIds, null, 0,
					maxEntries, null);

			// Because the qualification is an OR, each field is checked again on its own. In the
			// 250/40 example only 1834 is set to 100 and 1836 keeps 40. A null value is left as it
			// is.
			for (Entry entry : entries) {
				Value summarizationFieldValue = entry.get(SUMMARIATION_FIELD_ID);
				if (summarizationFieldValue != null && summarizationFieldValue.getIntValue() > MAX_VALUE) {
					entry.put(SUMMARIATION_FIELD_ID, new ValueImpl(MAX_VALUE));

				}

				Value toneAnalyzerFieldValue = entry.get(TONE_ANALYZER_FIELD_ID);
				if (toneAnalyzerFieldValue != null && toneAnalyzerFieldValue.getIntValue() > MAX_VALUE) {
					entry.put(TONE_ANALYZER_FIELD_ID, new ValueImpl(MAX_VALUE));

				}

				// Each fetched entry is written back, even when neither check above changed it.
				entryRepository.setEntry(new WorkflowExecutorContext(context), context, entry, new Date(), false);

			}
			// The commit comes only after every write, so a failure on any entry also undoes the
			// changes made to earlier ones.
			arTransactionManager.commitDBTransaction();

		} catch (ARException e) {
			LOGGER.error("Update Max field value for 'Minimum Statements to trigger Summarization' and 'Minimum Statements to trigger Tone Analuzer' failed for Base tenant :"
					+ e.getMessage(), e);
			arTransactionManager.rollbackDBTransaction(e);
			throw e;
		}
	}

	/**
	 * gets the CallContext
	 * @return CallContext
	 */
	CallContext getCallContext() {
		// Each call builds a new internal admin context for the ARSERVER user. The correction
		// method gets one and uses it for both the read and the writes.
		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		return context;
	}

}
