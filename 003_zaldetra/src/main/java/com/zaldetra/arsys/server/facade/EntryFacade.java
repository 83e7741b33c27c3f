package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.bulk.BulkEntryArgument;
import com.zaldetra.arsys.domain.bulk.BulkEntryResult;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This is a Facade Layer used as a bridge for all entry related operations.
 */
public abstract interface EntryFacade {
	/**
	 * Retrieves a single entry from the specified form. The entry ID specified indicates the entry to be retrieved. The
	 * list of field IDs specifies the fields that are to be part of the result set.
	 * 
	 * @param schemaName
	 *            Name of the form for which you are getting an entry.
	 * @param entryId
	 *            Identifier of the entry to retrieve.
	 * @param fieldIdList
	 *            List of Field IDs that indicate the data elements of the requested entry.
	 * @param datePrecision
	 *            Type of time precision for time stamp calculations.
	 * @see Entry
	 */
	public abstract Entry getEntry(final CallContext callContext, final String schemaName, final String entryId,
			final List<Integer> fieldIdList, final int datePrecision) throws ARException;

	/**
	 * Selects the entry by qualification and sort order instead of by entry ID; loadAll and value
	 * are passed on unchanged.
	 */
	public abstract Entry getEntry(final CallContext callContext, final String schemaName,
			final Qualification qualification, final List<Integer> fieldIdList, final List<SortInfo> sortInfoList,
			final boolean loadAll, final Value value) throws ARException;

	/**
	 * Looks the entry up by its GUID value instead of its entry ID; the other arguments are the
	 * same as in the ID-based getEntry.
	 */
	public abstract Entry getEntryByGUID(final CallContext callContext, final String schemaName,
			final String guidValue, final List<Integer> fieldIdList, final int datePrecision) throws ARException;

	/**
	 * deleteOption is a plain int that is passed on unchanged, so the compiler cannot check which
	 * values are allowed.
	 */
	public abstract void deleteEntry(final CallContext callContext, final String schemaName, final String entryId,
			final int deleteOption) throws ARException;

	/**
	 * This overload takes an int named datePrecision in the slot where the ID-based delete takes
	 * deleteOption, so a call moved between the two still compiles.
	 */
	public abstract void deleteEntryByGUID(final CallContext callContext, final String schemaName,
			final String guidValue, final int datePrecision) throws ARException;

	/**
	 * Has the same parameter list as deleteEntry, so only the method name tells the two apart and
	 * swapping them is not caught at compile time.
	 */
	public abstract void deleteEntryNoAuth(final CallContext callContext, final String schemaName,
			final String entryId, final int deleteOption) throws ARException;

	/**
	 * Creates a new entry in a specified form.
	 * 
	 * @param newEntry
	 *            Entry to be added to the form.
	 */
	public abstract String createEntry(final CallContext callContext, final Entry newEntry) throws ARException;

	/**
	 * Same shape as createEntry and also returns a String, so swapping the two is not caught at
	 * compile time.
	 */
	public abstract String createEntryNoAuth(final CallContext callContext, final Entry entry) throws ARException;

	/**
	 * The eighth argument here is the boolean loadAll; in the overload below that slot is
	 * dateCheckFlag, so boolean arguments are easy to put in the wrong place.
	 */
	public abstract List<Entry> getEntries(final CallContext callContext, final String schemaName,
			final Qualification qualification, final List<Integer> fieldIdList, final List<SortInfo> sortInfoList,
			final int firstRetrieve, final int maxRetrieve, final boolean loadAll, final Value value)
			throws ARException;

	/**
	 * Differs from the overload above only by the trailing fetchInfo, so adding or dropping that
	 * argument quietly moves the call to the other overload.
	 */
	public abstract List<Entry> getEntries(final CallContext callContext, final String schemaName,
			final Qualification qualification, final List<Integer> fieldIdList, final List<SortInfo> sortInfoList,
			final int firstRetrieve, final int maxRetrieve, final boolean dateCheckFlag, final Value value,
			boolean fetchInfo) throws ARException;

	/**
	 * Returns a String-to-String map instead of Entry objects, and takes the fields to list as
	 * EntryListFieldInfo instead of plain field IDs.
	 */
	public abstract Map<String, String> getEntriesSummary(final CallContext callContext, final String schemaName,
			final Qualification qualification, final List<EntryListFieldInfo> entryListFieldInfoList,
			final List<SortInfo> sortInfoList, final int firstRetrieve, final int maxRetrieve,
			final boolean dateCheckFlag, final Value value) throws ARException;

	/**
	 * Reads a single attachment value from one entry, which is identified by form name and entry
	 * ID.
	 */
	public abstract AttachmentValue getAttachment(final CallContext callContext, final String schemaName,
			final String entryId, final int fieldValue) throws ARException;

	/**
	 * Takes the same parameter types and returns the same map type as getMultipleEntries, but they
	 * are separate methods and are not interchangeable by signature alone.
	 */
	public abstract Map<String, Entry> getEntries(final CallContext callContext, final String formName,
			final List<String> entryIds, final List<Integer> fieldIds) throws ARException;

	public abstract Map<String, Entry> getMultipleEntries(final CallContext callContext, final String formName,
			final List<String> entryList, final List<Integer> fieldIdList) throws ARException;

	/**
	 * One TopQuery spans several forms, and the result comes back as a QueryResultSet instead of a
	 * list of Entry objects.
	 */
	public abstract QueryResultSet getEntriesFromMultipleForms(final CallContext callContext,
			final TopQuery multiFormQuery, final int firstRetrieve, final int maxRetrieve, final boolean checkDate,
			final Value value) throws ARException;

	/**
	 * Checks whether a set of entries already exist in the server.
	 * 
	 * @param formName
	 *            Name of the form to check for entries
	 * @param entryIds
	 *            Entries to check
	 * @return a map from entry ID to whether that entry exists
	 * @throws ARException
	 */
	public abstract Map<String, Boolean> getEntryExistsList(final CallContext callContext, final String formName,
			final List<String> entryIds) throws ARException;

	/**
	 * &lt;code&gt;mergeEntry&lt;/code&gt; merges an entry, controlled by the given merge options.
	 * 
	 * @param entry
	 *            The entry to be merged
	 * @param MergeEntryOptions
	 *            Options to configure mergeEntry.
	 */
	public abstract String mergeEntry(final CallContext callContext, final Entry entry,
			final MergeEntryOptions MergeEntryOptions, final Qualification qualification) throws ARException;

	/**
	 * Returns nothing, so a caller that needs the stored state afterwards has to read it back or
	 * use setGetEntry.
	 */
	public abstract void setEntry(final CallContext callContext, final Entry newEntry, final Date timestamp,
			final int flags) throws ARException;

	/**
	 * Same parameter list as mergeEntry, including the MergeEntryOptions argument and the
	 * Qualification.
	 */
	public abstract String mergeEntryNoAuth(final CallContext callContext, final Entry entry,
			final MergeEntryOptions MergeEntryOptions, final Qualification qualification) throws ARException;

	/**
	 * There is no separate GUID argument, so the GUID has to be carried inside newEntry; the
	 * signature is otherwise the same as setEntry.
	 */
	public abstract void setEntryByGUID(final CallContext callContext, final Entry newEntry, final Date timestamp,
			final int flags) throws ARException;

	/**
	 * Takes an Entry and returns an Entry; fieldIdList names the fields wanted in the returned
	 * one.
	 */
	public abstract Entry serviceEntry(final CallContext callContext, final Entry entry,
			final List<Integer> fieldIdList) throws ARException;

	/**
	 * groupByFieldIds sets the grouping, statisticsType picks the statistic, and
	 * statisticsValueOperand gives the value it works on.
	 */
	public abstract List<EntryStatisticsResult> getEntryStatistics(final CallContext callContext,
			final String schemaName, final Qualification qualification, final List<Integer> groupByFieldIds,
			final StatisticEnum statisticsType, final ArithmeticOrRelationalOperand statisticsValueOperand)
			throws ARException;

	/**
	 * Combines a set and a get in one call: setEntryId, entry, timestamp and flags describe the
	 * update, and getFieldIdList and getDatePrecision describe what is read back.
	 */
	public abstract Entry setGetEntry(final CallContext callContext, final String schemaName, final String setEntryId,
			final List<Integer> getFieldIdList, final int getDatePrecision, final Entry entry, final Date timestamp,
			final int flags) throws ARException;

	/**
	 * Invokes a transactional worker that performs a bulk of activities.
	 * @param callContext
	 * @param workerInterfaceName
	 */
	public abstract void invokeTransactionWorkerBulk(CallContext callContext, TransactionWorker workerInterfaceName)
			throws ARException;

	/**
	 * Invokes a transactional worker with required transaction propagation.
	 * @param callContext
	 * @param workerInterfaceName
	 */
	public abstract void invokeTransactionWorkerRequired(CallContext callContext,
			TransactionWorker workerInterfaceName) throws ARException;

	/**
	 * Invokes a transactional worker in a new transaction.
	 * @param callContext
	 * @param workerInterfaceName
	 */
	public abstract void invokeTransactionWorkerNew(CallContext callContext, TransactionWorker workerInterfaceName)
			throws ARException;

	/**
	 * Invokes a transactional worker in a nested transaction.
	 * @param callContext
	 * @param workerInterfaceName
	 */
	public abstract void invokeTransactionWorkerNested(CallContext callContext, TransactionWorker workerInterfaceName)
			throws ARException;

	/**
	 * Bulk Entry Interface
	 * @param arguments
	 * @return List of Bulk Entry Results
	 * @throws ARException
	 */
	public abstract List<com.zaldetra.arsys.domain.bulk.BulkEntryResult> bulkEntry(final CallContext callContext,
			final List<BulkEntryArgument> arguments) throws ARException;

	/**
	 * Keeps setEntry's argument order, a Date followed by an int, so values can be passed in the
	 * same positions.
	 */
	public abstract void setEntryNoAuth(final CallContext callContext, final Entry setEntry, final Date datePrecision,
			final int idGetOption) throws ARException;

	/**
	 * Same parameter list as the ID-based getEntry, so only the method name tells the two apart.
	 */
	public abstract Entry getEntryNoAuth(final CallContext callContext, final String schemaName,
			final String entryId, final List<Integer> fieldIdList, final int datePrecision) throws ARException;

	/**
	 * Associate the entries
	 * @param callContext
	 * @param sourceEntry
	 * @param destinationEntry
	 * @param associationsToFollow
	 * @throws ARException
	 */
	public abstract void associateEntries(final CallContext callContext, final Entry sourceEntry,
			Entry destinationEntry, final AssociationsToFollow associationsToFollow) throws ARException;

	/**
	 * Dis-Associate the entries
	 * @param callContext
	 * @param sourceEntry
	 * @param destinationEntry
	 * @param associationsToFollow
	 * @throws ARException
	 */
	public abstract void disassociateEntries(final CallContext callContext, final Entry sourceEntry,
			Entry destinationEntry, final AssociationsToFollow associationsToFollow) throws ARException;

	/**
	 * Two Qualification arguments, two operand lists, two ints and two booleans sit next to each
	 * other, so a swapped argument still compiles.
	 */
	public abstract List<EntryValueList> getListValuesFromEntries(final CallContext callContext,
			final String schemaName, final Qualification qualification,
			final List<ArithmeticOrRelationalOperand> valueOperands, final List<SortInfo> sortFields,
			final List<ArithmeticOrRelationalOperand> groupByValueOperand,
			final Qualification groupByQualification, final int firstRetrieve, final int maxRetrieve,
			final boolean accessOption, final boolean sortOptionPresent, final Value value) throws ARException;

	/**
	 * Here sortOption comes before accessOption, while getListValuesFromEntries puts accessOption
	 * first; keep the order straight when moving a call between them.
	 */
	public abstract List<EntryValueList> getListValuesFromMultiSchemaEntries(final CallContext callContext,
			final TopQuery topQueryList, final int firstRetrieve, final int maxRetrieve, final boolean sortOption,
			final boolean accessOption, final Value value) throws ARException;

}
