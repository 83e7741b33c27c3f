package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.objectversion.DataItemInfo;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;

import java.util.Collections;
import java.util.Date;

/**
 * Checks the data reservation of the records of the forms eligible for it (the forms with the
 * data tag field) before they are created, changed or deleted. The records that share a data tag
 * are reserved together, as the data item form name plus data tag; a record with no data tag is
 * not reserved.
 */
public class DataReservationEntryListenerImpl extends AbstractEntryServiceListenerImpl {

	/**
	 * The field that holds the data tag of a record.
	 */
	public static final int DATA_TAG_FIELD_ID = 301600300;

	private final ObjectVersionService objectVersionService;

	public DataReservationEntryListenerImpl(final ObjectVersionService objectVersionService, final EntryRepository entryRepository) {
		this.objectVersionService = objectVersionService;
		setEntryRepository(entryRepository);
	}

	@Override
	public void beforeCreateEntry(final WorkflowExecutorContext context, final Entry entry) throws ARException {
		verifyDataItemReservation(entry.getParentLocator().getFormName(), getDataTag(entry), null, ModificationType.CREATE);
	}

	/**
	 * The record is checked under the data tag it has now, and under the new one when the change
	 * gives it another.
	 */
	@Override
	public void beforeSetEntry(final WorkflowExecutorContext context, final Entry entry, final Date timestamp, final Filter.ExecutionEvent origEvent)
			throws ARException {
		final String formName = entry.getParentLocator().getFormName();
		final String storedDataTag = getStoredDataTag(context, entry.getLocator());
		verifyDataItemReservation(formName, storedDataTag, null, ModificationType.MODIFY);

		final String newDataTag = getDataTag(entry);
		if (newDataTag != null && !newDataTag.equals(storedDataTag)) {
			verifyDataItemReservation(formName, newDataTag, null, ModificationType.MODIFY);
		}
	}

	/**
	 * A merge creates the record or replaces the one of its request ID, so it is checked as a
	 * change under the data tag it brings.
	 */
	@Override
	public void beforeMergeEntry(final WorkflowExecutorContext context, final Entry entry, final MergeEntryOptions mergeEntryOptions)
			throws ARException {
		verifyDataItemReservation(entry.getParentLocator().getFormName(), getDataTag(entry), null, ModificationType.MODIFY);
	}

	/**
	 * The record's request ID goes with the check, so the reservation names the record that is
	 * deleted.
	 */
	@Override
	public void beforeDeleteEntry(final WorkflowExecutorContext context, final EntryLocator entryLocator) throws ARException {
		verifyDataItemReservation(entryLocator.getFormLocator().getFormName(), getStoredDataTag(context, entryLocator),
				entryLocator.getEntryId(), ModificationType.DELETE);
	}

	private void verifyDataItemReservation(final String formName, final String dataTag, final String requestId, final ModificationType modType) {
		if (dataTag == null) {
			return;
		}
		final DataItemInfo dataItem = new DataItemInfo(formName, dataTag);
		if (requestId != null) {
			dataItem.setRequestId(requestId);
		}
		objectVersionService.verifyDataItemReservation(dataItem, modType);
	}

	/**
	 * The data tag the record has in the database, or null when the record or its data tag is not
	 * there.
	 */
	private String getStoredDataTag(final WorkflowExecutorContext context, final EntryLocator entryLocator) throws ARException {
		if (entryLocator == null || entryLocator.getEntryId() == null) {
			return null;
		}
		final Entry storedEntry = entryRepository.getEntry(context.getCallContext(), entryLocator,
				Collections.singletonList(Integer.valueOf(DATA_TAG_FIELD_ID)));
		return storedEntry == null ? null : getDataTag(storedEntry);
	}

	/**
	 * The data tag of the entry, or null when it has none.
	 */
	private static String getDataTag(final Entry entry) {
		final Value value = entry.get(DATA_TAG_FIELD_ID);
		if (value == null || value.getValue() == null) {
			return null;
		}
		final String dataTag = value.toString().trim();
		return dataTag.isEmpty() ? null : dataTag;
	}
}
