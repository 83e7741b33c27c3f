/*
 * Declares the storage operations on form entries. These cover single and bulk create, update and
 * delete, attachment access, tables built from value lists, searches with paging, sorting and
 * chunking, statistics, and value lists drawn from several forms or from set operators. Deferred
 * work is handled in two ways. The generate methods turn DeferredEntry or locator lists into
 * builder containers. The bulk methods write or delete entries grouped by form name, with a
 * parallel map from form name to Form.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Data Access Object for {@link Entry} objects.
 */
public interface EntryDAO {

    /**
     * Returns true if the implementation of this DAO is a persistent one.
     */
    boolean isPersistentDAO();

    /**
     * The submitter is passed explicitly, together with flags for approval and for commits made
     * from the background, and the result comes back as a String.
     */
    String createEntry(CallContext context, Form form, Entry entry, String submitter, boolean isApproval, boolean isBeingCommitedFromBackground) throws ARException;

    void createAttachment(CallContext context, Form form, Entry entry) throws ARException;

    /**
     * Pairs with cleanTempTables, which takes a Qualification rather than the String returned
     * here.
     */
    String createTempTable(List<Value> values) throws ARException;

    void cleanTempTables(Qualification qualification) throws ARException;

    void setEntry(CallContext context, Form form, Entry entry, Date timestamp) throws ARException;

    void setAttachment(CallContext context, Form form, Entry entry) throws ARException;

    void deleteEntry(CallContext context, Form form, EntryLocator entry) throws ARException;

    Entry getEntry(CallContext context, Form form, EntryLocator entryLocator, Qualification qualification, Set<Integer> selectedFieldIds) throws ARException;

    /**
     * Offset and retrieveLoad bound the page, previousEntryId gives another starting point, and
     * requireTotalCount and thresholdMap are passed through with the search.
     */
    List<Entry> getEntries(CallContext context, Form form, Qualification qualification, Set<Integer> fieldIds, Set<SortInfo> sortInfos,
                           int offset, int retrieveLoad, Value previousEntryId, boolean requireTotalCount, Map<String, Float> thresholdMap) throws ARException;

    /**
     * Works with getChunkLimits below: that method takes a chunkSize and returns entries, and this
     * one takes String from and to bounds, so a large search can be read range by range.
     */
    List<Entry> getEntriesForChunk(CallContext context, Form form, String from, String to, Qualification qualification, Set<Integer> fieldIds, Set<SortInfo> sortInfos,
            boolean requireTotalCount) throws ARException;

    List<Entry> getEntries(CallContext context, Form form, Set<String> entryIds, Set<Integer> fields, Qualification qualification) throws ARException;

    List<Entry> getChunkLimits(CallContext context, Form form, Qualification qualification,Set<Integer> fields, Set<SortInfo> sortInfo, int chunkSize)throws ARException;
    /**
     * Applies one map of field values to the entries matched by the qualification and returns an
     * int result.
     */
    int setEntries(CallContext context, Form form, Qualification qualification, Map<FieldLocator, Value> updateValues) throws ARException;

    /**
     * Searches across the forms described by a TopQuery, reading from the given field-aware data
     * stores. fromValue can start the results after a given value.
     */
    QueryResultSet getEntriesFromMultipleForms(CallContext context, TopQuery topQuery, int indexOfFirstRequested, int numberOfRequested, Value fromValue,List<FieldAwareDataStore> dataStores) throws ARException;

    AttachmentValue getAttachment(CallContext context, Form form, EntryLocator entryLocator, int fieldId) throws ARException;

    Map<String, AttachmentValue> getAttachments(CallContext context, Form form, List<EntryLocator> stringListEntryLocator, int fieldId) throws ARException;

    List<EntryStatisticsResult> getEntryStatistics(CallContext callContext, Form form, Qualification qualification,
                                                   List<Integer> groupByFields, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException;

    /**
     * The three generate methods return builder containers instead of writing directly. The insert
     * and update containers share SqlBuildersContainer, while the delete container has its own
     * shape.
     */
    InsertSqlBuildersContainer generateInsertSqlBuilders(CallContext context, Form form, List<DeferredEntry> entries)
            throws ARException;

    UpdateSqlBuildersContainer generateUpdateSqlBuilders(CallContext context, Form form, List<DeferredEntry> entries)
            throws ARException;

    DeleteSqlBuildersContainer generateDeleteSqlBuilders(CallContext context, Form form, List<EntryLocator> entryLocators)
            throws ARException;

    int getNumberOfEntriesInDB(Form form, Qualification qualification) throws ARException;

    /**
     * Entries are grouped by form name, and formsByFormName supplies the Form for the same keys.
     * The EntryRepositoryImpl.Operation value selects the kind of write.
     */
    void bulkPersistEntries(CallContext context, Map<String, List<DeferredEntry>> entriesByFormName,
            Map<String, Form> formsByFormName, EntryRepositoryImpl.Operation operationEnum) throws ARException;

    /**
     * Uses the same grouping as bulkPersistEntries, but with entry locators instead of deferred
     * entries.
     */
    void bulkDeleteEntries(CallContext context, Map<String, List<EntryLocator>> locatorsByFormName,
            Map<String, Form> formsByFormName) throws ARException;

    List<EntryValueList> getListValuesFromEntries(CallContext context, Form form, Qualification qualification,
            List<ArithmeticOrRelationalOperand> valueSet, Set<SortInfo> sortInfos, Qualification having, int indexOfFirstRequested,
            int numberOfRequested, Value fromValue, List<ArithmeticOrRelationalOperand> groupByList,
            boolean requireTotalCount, Map<String, Float> thresholdMap) throws ARException;

    /**
     * Returns the value lists paired with a SelectSqlBuilder, so the caller receives the built
     * statement along with the rows.
     */
    ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesFromMultiSchemaEntries(CallContext context,
            TopQuery query, int indexOfFirstRequested, int numberOfRequested, boolean requireTotalCount,
            Value aboveThisId, List<FieldAwareDataStore> dataStores) throws ARException;

    /**
     * Takes an EntryDAOFactory and nested data-store lists, so each part of the query set can draw
     * on its own list of sources.
     */
    ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesWithSetOperators(CallContext context,
            EntryDAOFactory entryDAOFactory, QuerySet querySet, TopQuery topQuery, int indexOfFirstRequested,
            int numberOfRequested, boolean requireTotalCount, Value aboveThisId,
            List<List<FieldAwareDataStore>> dataStores) throws ARException;

    /**
     * The S-table methods take a form with plain entries or field IDs and need no call context.
     */
    void bulkPersistEntriesIntoSTable(Form form, List<Entry> entries) throws ARException;

    void deleteFieldDataFromSTable(Form form, List<Integer> fieldIds) throws ARException;

    /**
     * Returns a set of field IDs taken from the IDs passed in.
     */
    Set<Integer> getFieldsWithNullValueInDB(CallContext context, Form form, List<Integer> fieldIds) throws ARException;

}
