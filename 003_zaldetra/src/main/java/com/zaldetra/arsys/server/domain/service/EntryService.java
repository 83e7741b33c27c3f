package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditAware;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryApiOptions;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This interface defines the basic service methods for Entry handling.
 */
public interface EntryService extends ARService, AuditAware<Entry> {

	/**
	 * Obtains the entry from some specified request id, fields and a call
	 * context.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param request
	 *            the request id.
	 * @param fields
	 *            the fields.
	 * @return the entry which corresponds to a specific entry id.
	 * @throws ARException
	 *             error occurs if any exception happens during the method
	 *             execution or no enough privileges.
	 */
	Entry getEntry(WorkflowExecutorContext executorContext, EntryLocator request,
			List<Integer> fields) throws ARException;

	/**
	 * Obtains an entry by a query against a form.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the name of the form.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param selectedFields
	 *            the fields to be retrieved.
	 * @param sortInfo
	 *            the sort information.
	 * @param strictPermissions
	 *            a boolean which indicates whether or not the permission
	 *            evaluation has been done in strict mode.
	 * @param control
	 *            the control structure used to exercise string interpretation.
	 *            Can be null.
	 * @return the entry found.
	 * @throws ARException
	 */
	Entry getEntry(WorkflowExecutorContext executorContext, String formName,
			Qualification qualification, List<Integer> selectedFields, List<SortInfo> sortInfo,
			boolean strictPermissions, Value control) throws ARException;

	/**
	 * Delete a specified entry id from the request given.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param requestId
	 *            the request id.
	 * @param entryId
	 *            the entry id.
	 * @param options
	 *            the options to be taken into consideration during the execution
	 *            of the delete.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void deleteEntry(WorkflowExecutorContext executorContext, String requestId, String entryId,
			int options) throws ARException;
	
	/**
	 * Delete the specified entry from the request given.
     * 
     * @param executorContext
     *            the executor context.
     * @param locator
     *            the entry locator which specifies the entry to be deleted.
     * @param options
     *            the options to be taken into consideration during the
     *            execution of the delete (for example, hard delete,
     *            disable notifications).
     * @throws ARException
     *             the AR exception, same as specified in fault.
     */
	void deleteEntry(WorkflowExecutorContext executorContext, 
			EntryLocator locator, int options) throws ARException;

	/**
	 * Delete a specified entry id from the form given, for a call made by the server on its own
	 * behalf: as {@link #deleteEntry(WorkflowExecutorContext, String, String, int)} run in a
	 * workflow context of the given call context, with the option bits of the given options.
	 */
	void deleteEntry(CallContext callContext, String formName, String entryId,
			EntryApiOptions options) throws ARException;

	/**
	 * Delete the specified entry from the request given.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param locator
	 *            the entry locator which specifies the entry to be deleted.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void deleteEntry(WorkflowExecutorContext executorContext,
			EntryLocator locator) throws ARException;

	/**
	 * Deletes list of entries from some specified request id using a
	 * qualification and some field options.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the form name.
	 * @param qualification
	 *            the qualification.
	 * @param options
	 *            the options to be taken into consideration during the execution
	 *            of the delete (for example, hard delete, disable notifications).
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void deleteEntries(WorkflowExecutorContext executorContext, String formName,
			Qualification qualification, int options) throws ARException;

	/**
	 * Delete the entries with the specified GUID
	 * 	
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the name of the form that is associated to the entry.
	 * @param guid
	 *            the GUID of the entry to delete.
	 * @param options
	 *            the options to be taken into consideration during the
	 *            execution of the delete (for example, hard delete,
	 *            disable notifications).
	 * @throws ARException
	 *             the ARException, same as specified in fault.
	 */
	void deleteEntryByGUID(WorkflowExecutorContext executorContext, String formName,
			String guid, int options) throws ARException;
	
	/**
	 * Delete the entry with the specified recordId
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the name of the form that is associated to the entry.
	 * @param recordId
	 *            the recordId of the entry to delete.
	 * @param options
	 *            the options to be taken into consideration during the
	 *            execution of the delete (for example, hard delete, disable
	 *            notifications).
	 * @throws ARException
	 *             the ARException, same as specified in fault.
	 */
	void deleteEntryByRecordID(WorkflowExecutorContext executorContext,
			String formName, String recordId, int options) throws ARException;
	
	/**
	 * Create an entry from the given Entry object.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entryToCreate
	 *            the entry to be created.
	 * @return the entry id of the created entry.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	String createEntry(WorkflowExecutorContext executorContext,
			Entry entryToCreate) throws ARException;

	/**
	 * Create an entry in a specified request.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param requestId
	 *            the request id.
	 * @param inputValues
	 *            the input values.
	 * @return the entry id of the created entry.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	String createEntry(WorkflowExecutorContext executorContext,
			String requestId, Map<FieldLocator, Value> inputValues)
			throws ARException;

	/**
	 * Obtains entries, from some specified request id, using a query and fields.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param requestedFields
	 *            the requested fields.
	 * @param sortInfos
	 *            the sort information.
	 * @param firstEntry
	 *            the entry where query starts.
	 * @param maxEntries
	 *            the maximum entries amount to be retrieved.
	 * @param licensed
	 *            boolean indicating whether to retrieve entries for which licenses will be
	 *            required.
	 * @param selectionMode
	 *            the selection mode chosen.
	 * @param returnCount
	 *            indicates whether on return Entry objects counts all need to be provided.
	 * @return a List of Entry objects retrieved from the database.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> apiGetEntries(WorkflowExecutorContext commonContext, String requestId,
			Qualification qualification, List<Integer> requestedFields,
			List<SortInfo> sortInfos, int firstEntry, int maxEntries,
			boolean licensed, Value selectionMode, boolean returnCount) throws ARException;
	
	/**
	 * Obtains entries, from some specified request id, using a query and fields.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param requestedFields
	 *            the requested fields.
	 * @param sortInfos
	 *            the sort information.
	 * @param firstEntry
	 *            the entry where query starts.
	 * @param maxEntries
	 *            the maximum entries amount to be retrieved.
	 * @param licensed
	 *            boolean indicating whether to retrieve entries for which licenses will be
	 *            required.
	 * @param selectionMode
	 *            the selection mode chosen.
	 * @return a List of Entry objects retrieved from the database.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> apiGetEntries(CallContext commonContext, String requestId,
			Qualification qualification, List<Integer> requestedFields,
			List<SortInfo> sortInfos, int firstEntry, int maxEntries,
			boolean licensed, Value selectionMode) throws ARException;
	
	/**
	 * Gets an Entry from system API.
	 * 
	 * @param executorContext
	 * @param requestId
	 * @param qualification
	 * @param requestedFields
	 * @param sortInfo
	 * @param strictPermissions
	 * @param value
	 * @return an Entry from system API.
	 * @throws ARException
	 */
    Entry apiGetEntry(WorkflowExecutorContext executorContext,
            String requestId, Qualification qualification,
            List<Integer> requestedFields, List<SortInfo> sortInfo,
            boolean strictPermissions, Value value) throws ARException ;

	/**
	 * Retrieve entries from the specified request (enforces field security).
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param requestedFields
	 *            the requested fields.
	 * @param sortInfos
	 *            the sort information.
	 * @param indexForRange
	 *            index in the ordered list of entries that are to be used for this operation
	 *            (start of range).
	 * @param entryRangeSize
	 *            the number of entries to include (end of range).
	 * @param selectionMode
	 *            the selection mode chosen.
	 * @return a List of Entry objects retrieved.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> getEntries(CallContext commonContext, String requestId, Qualification qualification, List<Integer> requestedFields, List<SortInfo> sortInfos,
			int indexForRange, int entryRangeSize, Value selectionMode) throws ARException;
	
	/**
	 * Retrieve entries from the specified request (enforces field security).
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param requestedFields
	 *            the requested fields.
	 * @param sortInfos
	 *            the sort information.
	 * @param indexForRange
	 *            index in the ordered list of entries that are to be used for this operation
	 *            (start of range).
	 * @param entryRangeSize
	 *            the number of entries to include (end of range).
	 * @param useClientTZ
	 *            if the retrieved entries should be converted to client date time.
	 * @param selectionMode
	 *            the selection mode chosen.
	 * @return a List of Entry objects retrieved.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> getEntries(CallContext commonContext, String requestId, Qualification qualification, List<Integer> requestedFields, List<SortInfo> sortInfos,
			int indexForRange, int entryRangeSize, boolean useClientTZ, Value selectionMode) throws ARException;

	/**
	 * Obtains an entry attachment for a specified request id, field and entry id.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param entryLocator
	 *            the entry locator.
	 * @param requestedField
	 *            the requested field.
	 * @return a attachment value (byte data) for a specific entry, field and request
	 *         id.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	AttachmentValue getAttachment(CallContext commonContext,
			EntryLocator entryLocator, int requestedField) throws ARException;

	/**
	 * Obtains entries using some entry ids that belong to a specific request
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param requestId
	 *            the request it.
	 * @param entryIds
	 *            a List of entry ids to be retrieved.
	 * @param listFields
	 *            the field ids that will be retrieved for the entries.
	 * @return a Map of Entry objects, corresponding to the entry ids
	 *         received as a parameter.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Map<String, Entry> getEntries(WorkflowExecutorContext executorContext,
			String requestId, List<String> entryIds, List<Integer> listFields)
			throws ARException;

	/**
	 * Obtains entries using some entry ids that belong to a specific request.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param entryIds
	 *            the entry ids to be retrieved.
	 * @param listFields
	 *            the field ids to be retrieved for each entry.
	 * @param useClientTZ
	 *            a boolean indicating whether the retrieved entries values must
	 *            be converted to client date time.
	 * @return a Map of Entry objects, corresponding to the entry ids received
	 *         as a parameter.
	 * @throws ARException
	 */
	Map<String, Entry> getEntries(CallContext commonContext, String requestId,
			List<String> entryIds, List<Integer> listFields, boolean useClientTZ)
			throws ARException;
	
    /**
     * Obtains entries from a multi-schema query applied to multiple forms,
     * taking as input a flattened version of the query.
     *
     * @param commonContext
     *            the common context.
     * @param topQuery
     *            the query.
     * @param firstEntry
     *            the entry where query starts.
     * @param maxEntries
     *            the maximum entries amount to be retrieved.
     * @param useClientTZ
     *            a boolean indicating whether the retrieved entries values must
     *            be converted to client date time.
     * @param selectionMode
     *            the selection mode chosen.
     * @return a query result set with a List of Entry objects retrieved from the database.
     * @throws ARException
     *             the AR exception, same as specified in fault.
     */
    QueryResultSet getEntriesFromMultipleForms(CallContext commonContext,
            TopQuery topQuery, int firstEntry, int maxEntries, boolean useClientTZ, Value selectionMode)
            throws ARException;

	/**
	 * Merge the input values into an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param mergeOptions
	 *            the merge options to use when the entry is created/merged.
	 * @param qualification
	 *            the qualification.
	 * @return the entry id.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	String mergeEntry(WorkflowExecutorContext executorContext, Entry entry,
			MergeEntryOptions mergeOptions, Qualification qualification) throws ARException;

	/**
	 * Merge the input values into an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param mergeOptions
	 *            the merge options to use when the entry is created/merged.
	 * @param guid
	 *            the guid.
	 * @return the entry id.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	String mergeEntryByGUID(WorkflowExecutorContext executorContext, Entry entry,
			MergeEntryOptions mergeOptions, String guid) throws ARException;

	/**
	 * Update an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param previousModTime
	 *            the previous modified time.
	 * @param updateOptions
	 *            the update options to use when the entry is created/merged.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void setEntry(WorkflowExecutorContext executorContext, Entry entry, Date previousModTime, int updateOptions) throws ARException;

	/**
	 * Update an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param previousModTime
	 *            the previous modified time.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void setEntry(WorkflowExecutorContext executorContext, Entry entry, Date previousModTime) throws ARException;

	/**
	 * Update an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param previousModTime
	 *            the previous modified time.
	 * @param updateOptions
	 *            the update options to use when the entry is created/merged.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void setEntryByGUID(WorkflowExecutorContext executorContext, Entry entry,
			Date previousModTime, int updateOptions) throws ARException;

	/**
	 * Update an existing entry.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param entryToUpdate
	 *            the entry holding the input values.
	 * @param previousModTime
	 *            the previous modified time.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void setEntryByGUID(WorkflowExecutorContext executorContext,
			Entry entryToUpdate, Date previousModTime) throws ARException;
	
	/**
	 * Create or update an existing entry.
	 * 
	 * @param context
	 *            the workflow executor context.
	 * @param entryPopulatedMap
	 *            the fully populated entry.
	 * @param serviceOptions
	 *            the service options to use when handling the service.
	 * @return the entry that has been created/updated.
	 * @throws ARException
	 *             the exception, same as specified in fault.
	 */
	Entry serviceEntry(WorkflowExecutorContext context, Entry entryPopulatedMap,
			List<Integer> serviceOptions) throws ARException;

	/**
	 * Checks which of the given entry ids exist in a form.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param formName
	 *            the form name.
	 * @param entryIds
	 *            a List of entry ids to be checked.
	 * @return a Map of existence flags with the entry id as a key.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Map<String, Boolean> getEntryExistsList(CallContext commonContext,
			String formName, List<String> entryIds) throws ARException;

	/**
	 * Get entry based on entry record id.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the form name.
	 * @param recordId
	 *            the entry record id.
	 * @param requestedFields
	 *            the field ids to be retrieved.
	 * @return an entry by entry record id.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Entry getEntryByRecordID(WorkflowExecutorContext executorContext,
			String formName, String recordId, List<Integer> requestedFields)
			throws ARException;

	/**
	 * Get entry based on entry GUID.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the form name.
	 * @param entryGUID
	 *            the entry GUID.
	 * @param requestedFields
	 *            the field ids to be retrieved.
	 * @return an entry by entry GUID.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Entry getEntryByGUID(WorkflowExecutorContext executorContext,
			String formName, String entryGUID,
			List<Integer> requestedFields) throws ARException;
	
	/**
	 * Obtains entries summary using a query and fields.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param requestId
	 *            the request id.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param requestedFields
	 *            the requested fields.
	 * @param sortInfos
	 *            the sort information.
	 * @param indexForRange
	 *            the entry where query starts.
	 * @param entryRangeSize
	 *            the maximum entries amount to be retrieved.
	 * @param useClientTZ
	 *            a boolean indicating whether the retrieved entries values must
	 *            be converted to client date time.
	 * @param selectionMode
	 *            the selection mode chosen.
	 * @return a Map of entry id's and their summaries.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Map<String, String> getEntriesSummary(CallContext commonContext,
			String requestId, Qualification qualification,
			List<EntryListFieldInfo> requestedFields,
			List<SortInfo> sortInfos, int indexForRange, int entryRangeSize,
			boolean useClientTZ, Value selectionMode) throws ARException;

	/**
	 * Splits a join view entry into two separate entries.
	 * 
	 * @param joinSchema
	 *            the join view form name.
	 * @param entryToCreate
	 *            the join view entry.
	 * @param baseTableEntry
	 *            the base table entry.
	 * @param joinTableEntry
	 *            the join table entry.
	 * @param mode
	 *            the filter enum mode.
	 * @return a boolean which indicates if the split join entry occured or not.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	boolean splitJoinEntry(JoinForm joinSchema,
			Entry entryToCreate, Entry baseTableEntry, Entry joinTableEntry,
			Filter.ExecutionEvent mode) throws ARException;
	
	/**
	 * Splits a join view entry into two separate entries.
	 * 
	 * @param joinSchema
	 *            the join schema.
	 * @param joinEntry
	 *            the join entry.
	 * @param useLocale
	 *            the use locale.
	 * @param mode
	 *            the execution mode.
	 * @return a List of join entries that are split.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> splitJoinEntry(JoinForm joinSchema, Entry joinEntry,
			boolean useLocale, Filter.ExecutionEvent mode) throws ARException;

	/**
	 * Obtains a list of Entry Statistics.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param schemaName
	 *            the schema name.
	 * @param qualification
	 *            the qualification.
	 * @param groupBy
	 *            the group by field ids.
	 * @param statisticEnum
	 *            the statistic enum.
	 * @param auxField
	 *            the aux field.
	 * @return an entry's statistics result list.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<EntryStatisticsResult> getEntryStatistics(
			CallContext commonContext, String schemaName,
			Qualification qualification, List<Integer> groupBy,
			StatisticEnum statisticEnum, ArithmeticOrRelationalOperand auxField)
			throws ARException;

	/**
	 * Obtain from the database the number of Entries in a Form using a
	 * Qualification.
	 * 
	 * @param commonContext
	 *            the common context. 
	 * @param formName
	 *            the form name.
	 * @param qual
	 *            the qualification used to limit the number of entries counted.
	 * @return the number of entries.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	int getNumberOfEntriesInDB(CallContext commonContext,
			String formName, Qualification qual)  throws ARException;
	
	/**
	 * Invokes a custom code in a single db transaction using a TransactionWorker.
	 * 
	 * @param commonContext the common context. 
	 * @param worker the TransactionWorker that has an encapsulated code block that will be called withing the single transaction.
	 * @throws ARException the ARException if any error occurred.
	 */
	void invokeTransactionWorker(CallContext commonContext, TransactionWorker worker) throws ARException;

	/**
	 * Initialize the entry service.
	 */
	void init();
	
	/**
	 * Obtains entries together with their attachments.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param executorContext
	 *            the executor context.
	 * @param formName
	 *            the name of the form.
	 * @param qualification
	 *            the qualification to be applied when the query is made.
	 * @param selectedFields
	 *            the fields to be retrieved.
	 * @param sortInfos
	 *            the sort information.
	 * @param firstEntry
	 *            the entry where query starts.
	 * @param maxEntries
	 *            the maximum entries amount to be retrieved.
	 * @param useClientTZ
	 *            the client time zone.
	 * @param selectionMode
	 *            the selection mode.
	 * @return a list of Entries.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Entry> getEntriesWithAttachments(CallContext commonContext,
			WorkflowExecutorContext executorContext, String formName,
			Qualification qualification, List<Integer> selectedFields, List<SortInfo> sortInfos,
			int firstEntry, int maxEntries, boolean useClientTZ, Value selectionMode) throws ARException;
	
    /**
     * Obtains entries together with their attachments.
     * 
     * @param commonContext
     *            the common context.
     * @param executorContext
     *            the executor context.
     * @param formName
     *            the name of the form.
     * @param qualification
     *            the qualification to be applied when the query is made.
     * @param selectedFields
     *            the fields to be retrieved.
     * @param sortInfos
     *            the sort information.
     * @param firstEntry
     *            the entry where query starts.
     * @param maxEntries
     *            the maximum entries amount to be retrieved.
     * @param useClientTZ
     *            the client time zone.
     * @param selectionMode
     *            the selection mode.
     * @param returnCount
     *            indicates whether on return Entry objects counts all need to be
     *            provided.
     * @return a list of Entries.
     * @throws ARException
     *             the AR exception, same as specified in fault.
     */
    List<Entry> getEntriesWithAttachments(CallContext commonContext,
            WorkflowExecutorContext executorContext, String formName,
            Qualification qualification, List<Integer> selectedFields, List<SortInfo> sortInfos,
            int firstEntry, int maxEntries, boolean useClientTZ, Value selectionMode,
            boolean returnCount) throws ARException;

	/**
	 * Retrieve a database entry using the general interface.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param entryMatching
	 *            the entry matching data.
	 * @param requestedFields
	 *            the field ids being requested from the entry.
	 * @return the entry retrieved from the database.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Entry getEntryFromDB(CallContext commonContext,
			EntryLocator entryMatching, List<Integer> requestedFields) throws ARException;

	/**
	 * Associate two entries given the ruleset/follow pair object using the Association service interface. 
	 * @param executorContext - the executor context.
	 * @param follow	- The follow association definition
	 * @param entryFollow - The follow entry object
	 * @param entryBeingFollowed - The entry object being followed by the follow pair
	 * @throws ARException - if an error occurred
	 */
	void associateEntries(WorkflowExecutorContext executorContext,
			AssociationsToFollow follow, Entry entryFollow, Entry entryBeingFollowed)
			 throws ARException;

	/**
	 * Disassociate two entries given the ruleset/follow pair object using the Association service interface. 
	 * @param executorContext - the executor context.
	 * @param follow	- The follow association definition
	 * @param entryFollow - The follow entry object
	 * @param entryBeingFollowed - The entry object being followed by the follow pair
	 * @throws ARException - if an error occurred
	 */
	void disassociateEntries(WorkflowExecutorContext executorContext,
			AssociationsToFollow follow, Entry entryFollow, Entry entryBeingFollowed)
			 throws ARException;	
	
	/**
	 * Get a list of EntryValueList objects retrieved by a query.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param schemaName
	 *            the schema name matching the query.
	 * @param qual
	 *            the qualification used to limit the number of entry lists counted.
	 * @param fieldsList
	 *            a list of fieldsList used from the form with a display tag.
	 * @param sortInfo
	 *            the sort information.
	 * @param fieldsForGroupBy
	 *            a list of fieldsList used for group by.
	 * @param aggregateQual
	 *            a qualification list that performs as a filter on the aggregate.
	 * @param firstRetrieve
	 *            the first number of entry list objects to retrieve.
	 * @param maxRetrieve
	 *            the maximum number of entry list objects to retrieve.
	 * @param useQualifiedIndexes
	 *            the use qualified indexes when executing.
	 * @param returnCount
	 *            return a count of the total matching entries.
	 * @param control
	 *            the control structure used to exercise string interpretation (can be null).
	 * @return a list of Entry lists.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<EntryValueList> getListValuesFromEntries(
			CallContext commonContext, String schemaName,
			Qualification qual,
			List<ArithmeticOrRelationalOperand> fieldsList, List<SortInfo> sortInfo,
			List<ArithmeticOrRelationalOperand> fieldsForGroupBy, Qualification aggregateQual,
			int firstRetrieve, int maxRetrieve, boolean useQualifiedIndexes,
			boolean returnCount, Value control) throws ARException;
	
	/**
	 * Get a list of EntryValueList objects retrieved by a multi schema query.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param topQuery
	 *            the query.
	 * @param firstRetrieve
	 *            the first retrieve.
	 * @param maxRetrieve
	 *            the max retrieve.
	 * @param useQualifiedIndexes
	 *            the use qualified indexes.
	 * @param returnCount
	 *            the return count.
	 * @param control
	 *            the control (can be null).
	 * @return a list of Entry value lists.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<EntryValueList> getListValuesFromMultiSchemaEntries(
			CallContext commonContext, TopQuery topQuery,
			int firstRetrieve, int maxRetrieve, boolean useQualifiedIndexes,
			boolean returnCount, Value control) throws ARException;
	
	/**
	 * Return a list of ids of all fields in the data table only,
	 * it can be used for assign action only.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param schemaName
	 *            the schema name.
	 * @return a list of data field ids for assign action.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	List<Integer> buildDataFieldList(CallContext commonContext,
			String schemaName) throws ARException;
	
	/**
	 * Check and set a join form with base form info if not set.
	 * 
	 * @param form
	 *            the join form.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	void setJoinFormWithBaseFormInfoIfNotSet(JoinForm form) throws ARException;
	
	/**
	 * Obtains entry by searching with GUID.
	 * 
	 * @param executorContext
	 *            the executor context.
	 * @param schemaName
	 *            the schema name.
	 * @param guid
	 *            the GUID.
	 * @param selectedFields
	 *            the requested fields.
	 * @return an entry by searching with GUID.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
	Entry searchEntryByGUID(
			WorkflowExecutorContext executorContext, String schemaName,
			String guid, List<Integer> selectedFields) throws ARException;
	
	/**
	 * Obtains field permissions, a map with field id as key and field permission as value.
	 * 
	 * @param commonContext
	 *            the common context.
	 * @param schemaName
	 *            the schema name.
	 * @param fields
	 *            the fields to get the permissions for.
	 * @param baseEntry
	 *            the entry to evaluate the permissions against.
	 * @return a map with field id as key and field permission as value.
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 */
    Map<Integer, Integer> getFieldPermissionTypeByFieldId(CallContext commonContext, String schemaName, Collection<Integer> fields, Entry baseEntry)
			throws ARException;
	
	/**
	 * Validates confidential data access permissions for the schema.
	 * If user does not have such permissions it throws an exception.
	 * 
	 * @param commonContext
	 * 			the common context
	 * @param schemaName
	 * 			the schema name
	 * @throws ARException
	 *             the AR exception, same as specified in fault.
	 * 
	 */
	void validateConfidentialDataAccess(CallContext commonContext, String schemaName) throws ARException;

	/**
     * Executes the given SQL query on the database.
     * 
     * @param query
     *            the query.
	 * @throws ARException
	 *             the exception if any error occurred.
     */
	void executeSql(String query) throws ARException;
	
    /**
     * Replace the input values for an existing entry.
     * 
     * @param context
     *            the workflow executor context.
     * @param entryToUpdate
     *            the entry.
     * @param previousModTime
     *            the previous modified time.
     * @param updateOptions
     *            the update options.
     * @throws ARException
     *             the exception, same as specified in fault.
     */
	void setEntryByRecordID(WorkflowExecutorContext context, Entry entryToUpdate, Date previousModTime, int updateOptions)
			throws ARException;

    /**
     * Replace the input values for an existing entry.
     * 
     * @param context
     *            the workflow executor context.
     * @param entryToUpdate
     *            the entry.
     * @param previousModTime
     *            the previous modified time.
     * @throws ARException
     *             the exception, same as specified in fault.
     */
	void setEntryByRecordID(WorkflowExecutorContext context, Entry entryToUpdate, Date previousModTime)
			throws ARException;

	/**
	 * Updates an existing entry or create a new one in case the entry does not exist  
	 * 
	 * @param context
	 *            the workflow executor context.
	 * @param entry
	 *            the entry holding the input values.
	 * @param options
	 *            the merge options.
	 * @param recordId
	 *            the recordId.
	 * @return the entry id.
	 * @throws ARException
	 *             the exception, same as specified in fault.
	 */
	String mergeEntryByRecordID(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options, String recordId)
			throws ARException;
	
    /**
     * Executes the given SQL query with parameters on the database
     *
     * @param query
     * @param params
     * @throws ARException
     */
    void executeSql(String query, List<String> params) throws ARException;
   }
