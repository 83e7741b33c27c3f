/*
 * Declares the operations on form entries: raw SQL execution, reading, creating, updating and
 * deleting entries, attachments, statistics, bulk persistence, temp tables and join-form support.
 * Methods that take a WorkflowExecutorContext (deleteEntry, createEntry,
 * createEntryInNewTransaction, setEntry, setBulkEntryMode) are separate from those that take only
 * a CallContext. All methods except init, getEboRegistry, getBulkEntryMode, the two threshold
 * getters and executePostSelectSQL declare ARException. The signatures tie the contract to
 * EntryRepositoryImpl through its nested Operation type.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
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
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

public interface EntryRepository
{
    /**
     * Takes a raw SQL string with an int offset and a Value secKey, and returns a list of
     * String-keyed maps of Value.
     */
    List<HashMap<String, Value>> getSqlResults(String sql, int offset, Value secKey)  throws ARException;

    void executeSql(String sql) throws ARException;

    /**
     * Same as the overload above, but also takes a list of string binds with the SQL text.
     */
    void executeSql(String sql, List<String> binds) throws ARException;

    void executeSqlForgivingViewErrors(String sql)  throws ARException;

    Entry getEntry(CallContext callContext, EntryLocator entryLocator, List<Integer> retrieveFields) throws ARException;

    /**
     * Adds a Qualification restriction to the same locator and retrieve-field list as the overload
     * above.
     */
    Entry getEntry(CallContext callContext, EntryLocator entryLocator, Qualification restriction, List<Integer> retrieveFields) throws ARException;

    void deleteEntry(WorkflowExecutorContext context, CallContext callContext, EntryLocator locator) throws ARException;

    String createEntry(WorkflowExecutorContext context, CallContext callContext, Entry entry, boolean reserve) throws ARException;

    /**
     * Has the same parameters and String result as createEntry, so callers choose between the two
     * by name alone.
     */
    String createEntryInNewTransaction(WorkflowExecutorContext context, CallContext callContext, Entry entry, boolean reserve) throws ARException;

    List<Entry> getEntries(CallContext callContext, String formName, Qualification restriction, List<Integer> retrieveFields, List<SortInfo> sorts, int offset, int maxObjects, Value secKey)
        throws ARException;

    /**
     * Bounds the read by startId and endId strings instead of by offset and maxObjects.
     */
    List<Entry> getEntriesForChunk(CallContext callContext, String formName, String startId, String endId, Qualification restriction, List<Integer> retrieveFields, List<SortInfo> sorts)
        throws ARException;

    /**
     * Matches the first getEntries overload except for the extra out_times map of String to Float.
     */
    List<Entry> getEntries(CallContext callContext, String formName, Qualification restriction, List<Integer> retrieveFields, List<SortInfo> sorts, int offset, int maxObjects, Value secKey,
                           Map<String, Float> out_times) throws ARException;

    List<Entry> getEntriesWithAttachments(CallContext callContext, String formName, Qualification restriction, List<Integer> retrieveFields,
                                                 List<SortInfo> sorts, int offset, int maxObjects, Value secKey)
            throws ARException;

    List<Entry> getEntriesWithAttachments(CallContext callContext, String formName, Qualification restriction, List<Integer> retrieveFields,
                                                 List<SortInfo> sorts, int offset, int maxObjects, Value secKey,
                                                 Map<String, Float> out_times)
            throws ARException;

    /**
     * Takes a chunkSize and no retrieve-field list, and returns entries for the given form and
     * restriction.
     */
    List<Entry> getChunkLimits(CallContext callContext, String formName, Qualification restriction, List<SortInfo> sorts,int chunkSize)
            throws ARException;

    /**
     * Applies one FieldLocator-to-Value map under a Qualification and returns an int.
     */
    int setEntries(CallContext callContext, String formName, Qualification restriction, Map<FieldLocator, Value> newValues) throws ARException;

    AttachmentValue getAttachment(CallContext callContext, EntryLocator locator, int fieldId) throws ARException;

    /**
     * Takes a list of locators for one form and a single fieldId, and returns attachments keyed by
     * String.
     */
    Map<String, AttachmentValue> getAttachments(CallContext callContext, String formName, List<EntryLocator> locatorList, int fieldId)
        throws ARException;

    void setEntry(WorkflowExecutorContext context, CallContext callContext, Entry entry, Date requestId, boolean ignorePermission) throws ARException;

    /**
     * Has the same parameters as setEntry except for the WorkflowExecutorContext.
     */
    void setEntryNow(CallContext callContext, Entry entry, Date requestId, boolean ignorePermission) throws ARException;

    /**
     * Selects by a list of entry id strings, with an optional extra Qualification, instead of by
     * paging.
     */
    List<Entry> getEntries(CallContext callContext, String formName, List<String> entryIds, List<Integer> retrieveFields, Qualification additionalQualification) throws ARException;

    List<EntryStatisticsResult> getEntryStatistics(CallContext callContext, String formName, Qualification restriction, List<Integer> sums, StatisticEnum requestedStat, ArithmeticOrRelationalOperand groupByField) throws ARException;

    EBORegistry getEboRegistry();

    void setBulkEntryMode(WorkflowExecutorContext context, BulkEntryMode mode) throws ARException;

    void setBulkEntryMode(WorkflowExecutorContext context, BulkEntryMode mode, boolean forApi) throws ARException;

    BulkEntryMode getBulkEntryMode();

    /**
     * Takes deferred entries grouped under String keys and an operation of the implementation's
     * nested Operation type, and returns a list of strings.
     */
    List<String> bulkPersistEntries(CallContext callContext, Map<String, List<DeferredEntry>> deferredEntries, EntryRepositoryImpl.Operation operation) throws ARException;

    /**
     * Pairs the entries with a list of Integer arrays passed as indexesFtsIds.
     */
    void bulkPersistEntriesForHG(CallContext callContext, List<Entry> deferredEntries, List<Integer[]> indexesFtsIds) throws ARException;

    void bulkDeleteEntries(CallContext callContext, Map<String, List<EntryLocator>> deferredEntries) throws ARException;

    void bulkPersistEntriesIntoSTable(Form form, List<Entry> entryList) throws ARException;

    void deleteFieldDataFromSTable(Form form, List<Integer> fieldList) throws ARException;


    /**
     * Fetches the entries matching the passed query from multiple forms.
     * @param callContext
     * @param topQuery
     * @param offset
     * @param maxObjects
     * @param secKey
     * @param dataStores
     * @return
     * @throws ARException
     */
    QueryResultSet getEntriesFromMultipleForms(CallContext callContext, TopQuery topQuery, int offset, int maxObjects, Value secKey, List<FieldAwareDataStore> dataStores)
        throws ARException;

    int getNumberOfEntriesInDB(CallContext context, Form form, Qualification qualObj) throws ARException;

    void init(Configurator configurator);

    void deleteVendorDataForJoinOnVendor(JoinForm joinForm, String vendorName) throws ARException;

    /**
     * Takes selected operands, group-by operands, a having Qualification, a start and end
     * position, a distinct flag and an outTimings map.
     */
    List<EntryValueList> getListValuesFromEntries(CallContext callContext, String formName, Qualification qualification,
        List<ArithmeticOrRelationalOperand> fields, List<SortInfo> noSorting, List<ArithmeticOrRelationalOperand> gbFields,
        Qualification having, int retrieveStartAt, int retrieveEndAt1Base, Value notPaging, boolean distinct, Map<String, Float> outTimings) throws ARException;

    void addFieldsWithDefaultValues(CallContext callContext, Form form, Map<FieldLocator, Value> newRequestValuesMap) throws ARException;

    /**
     * The SelectSqlBuilder in the returned pair is the type that executePostSelectSQL accepts.
     */
    ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesFromMultiSchemaEntries(CallContext callContext, TopQuery query, int start, int limit, boolean forceCountToBypassPaging, Value advancedQualifierValue,
                                                                                            List<List<FieldAwareDataStore>> permutations) throws ARException;

    Entry getEntryByAppGUID(CallContext callContext, String appGroupGUID, String formName, List<Integer> retrieveFields) throws ARException;

    Set<String> getDependentJoinEntryIds(CallContext callContext, EntryLocator locator, String formName) throws ARException;

    Set<Integer> getFieldsWithNullValueInDB (CallContext context, String schemaName, List<Integer> retrieveFields) throws ARException;

    /**
     * Both threshold getters take no arguments and declare no exception.
     */
    int getTempTableEntryThreshold();

    int getFTSResultSizeEntryThreshold();

    /**
     * Builds a table from a list of values for a form and returns its name as a String;
     * cleanTempTables takes a Qualification and a Form.
     */
    String createTempTable(List<Value> values, Form form) throws ARException;

    void cleanTempTables(Qualification qualification, Form form) throws ARException;

    /**
     * Single-field form of addFieldsWithDefaultValues, writing into the same kind of
     * FieldLocator-to-Value map.
     */
    void addFieldWithDefaultValue(CallContext callContext, Form form, Field field, Map<FieldLocator, Value> newRequestValuesMap)  throws ARException;

    void executePostSelectSQL(SelectSqlBuilder selectSqlBuilder);

    void setJoinFormWithBaseFormInfoIfNotSet(JoinForm joinForm) throws ARException;
}
