/*
 * Adapts full-text search requests to a filter extension plugin looked up by name from the
 * injected ExtensionFactory, so no index is kept here. Each search method first sets up the plugin
 * state lazily, then encodes its arguments as a positional list of Values led by an integer
 * operation code. It invokes the plugin under an admin call context and decodes the returned
 * Values into EntryData or an FTSResultSet. State shared across calls is limited to the plugin
 * name and an initialized flag, which init clears and reInitializeSearchEngines sets. Every
 * indexing, commit and delete method has an empty body.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FullTextOptionBitIndex;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.IndexDocIterator;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.impl.FormServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Lucene FTS Service by invoking FTS plugin
 *
 */

public class LuceneFTSServiceViaPlugin implements FTSService
{

    /**
     * Source of both the FilterExtension instance and the InternalCallContext that each search
     * passes to the plugin.
     */
    private final ExtensionFactory extensionFactory ;

    /**
     * Two loggers: ERROR_LOGGER is used only for unexpected Throwables in the multi-form search,
     * and LOGGER handles the normal info and error messages.
     */
    private static final Logger ERROR_LOGGER = PlatformLogFactory.getLogger(FormServiceImpl.class);

    private static final SqlLogger LOGGER = new SqlLogger(MFSServiceImpl.class);

    /**
     * Captured from the thread-local store when the instance is built, not per call, and used only
     * when lazy setup fails in getEntryIdsByGlobalQuery; the search methods otherwise read a fresh
     * thread-local context.
     */
    private LogContext logContext = ThreadLocalStorage.getLogContext();

    /**
     * False after init, true once reInitializeSearchEngines has run; each search method checks it
     * and runs initializeSearchEngine on first use.
     */
    private boolean ftsPluginInitialized ;
    private FTSConfiguration ftsConfiguration;
    /**
     * Name under which the FilterExtension is looked up and which is passed again as an argument
     * to invoke; stays null until reInitializeSearchEngines runs.
     */
    private String ftsPluginName;

    /**
     * Constructor
     * @param extensionFactory
     */
    public LuceneFTSServiceViaPlugin(ExtensionFactory extensionFactory) {
        this.extensionFactory = extensionFactory;
    }

    /**
     * Stores the configuration and clears the initialized flag, so the next search redoes lazy
     * setup; nothing here reads ftsConfiguration afterwards.
     */
    @Override
    public void init(FTSConfiguration ftsConfiguration) throws FTSServiceException {
        this.ftsConfiguration = ftsConfiguration;
        this.ftsPluginInitialized = false;
    }

    /**
     * Lazy setup used by both search paths: it calls reInitializeSearchEngines with an empty
     * string literal, which also sets the initialized flag.
     */
    private void initializeSearchEngine() throws ARException {
        reInitializeSearchEngines("");
    }

    /**
     * Records the plugin name used for later lookups and marks the plugin as set up; later
     * searches use whatever name was passed last.
     */
    @Override
    public void reInitializeSearchEngines(String ftsPluginName){
        this.ftsPluginName = ftsPluginName;
        this.ftsPluginInitialized = true;
    }

    /**
     * Exposes the name that the search methods use to look up and invoke the plugin.
     */
    public String getFtsPluginName(){
        return this.ftsPluginName;
    }

    /**
     * Has an empty body, so unlike the other init it neither stores the configuration nor resets
     * the initialized flag.
     */
    @Override
    public void init(FTSConfiguration config, boolean isExactMatchSupport, boolean isStopWordSupport) throws FTSServiceException {
    }

    /**
     * Searches the given query field of a single form through the FTS plugin.
     *
     * @param schemaIdAsString
     * @param queryFieldArray
     * @param queryValues
     * @param ftOptionArray
     * @param boostedFields
     * @param maxReturn
     * @return
     * @throws FTSServiceException
     */
    @Override
    public List<EntryData> getEntryIdsByQuery(String schemaIdAsString, String[] queryFieldArray, String[] queryValues, BitSet[] ftOptionArray, BoostedField[] boostedFields, int maxReturn) throws FTSServiceException {

        // Stays empty unless the plugin returns values, so a failed lazy setup or a missing
        // extension both yield an empty list rather than an exception.
        List<EntryData> searchResults = new ArrayList<EntryData>();
        LogContext logContext = ThreadLocalStorage.getLogContext();

        // Check if this is not done previously
        if (!this.ftsPluginInitialized){
            // When setup throws ARException, the error is logged and an empty result is returned
            // instead of propagating.
            try {
                initializeSearchEngine();
                this.ftsPluginInitialized = true;
            } catch (ARException e) {
                LOGGER.error(logContext, e.getMessage(), e);
                // Since we were not able to initiate the engine just return empty result
                return searchResults;
            }
        }

        // Only the first element of each query array is used, so extra fields, values or option
        // sets are ignored; a non-numeric schema id throws NumberFormatException, which is not
        // caught here.
        int schemaId = Integer.parseInt(schemaIdAsString);
        String fieldId = queryFieldArray[0];
        String queryValue = queryValues[0];
        BitSet currentbitSet = ftOptionArray[0];
        // Bit 1 of the option set picks the match mode: when set the LITERAL index value is sent,
        // otherwise INDEXED.
        int matchExp = (currentbitSet.get(1)) ? FullTextOptionBitIndex.LITERAL.value() : FullTextOptionBitIndex.INDEXED.value() ;

        // Operation code 4 (index 0) is followed by schema id, field id, query text, match mode
        // and maxReturn, six values at positions 0 to 5; the plugin reads them by position, so the
        // order must not change.
        List<Value> filterAPIValues = new ArrayList<>(5);
        // plugin operation code
        filterAPIValues.add(0,new ValueImpl(4,DataType.INTEGER));
        filterAPIValues.add(1, new ValueImpl(schemaId, DataType.INTEGER));
        filterAPIValues.add(2,new ValueImpl(fieldId, DataType.CHAR));
        filterAPIValues.add(3,new ValueImpl(queryValue, DataType.CHAR));
        filterAPIValues.add(4,new ValueImpl(matchExp, DataType.INTEGER));
        filterAPIValues.add(5,new ValueImpl(maxReturn, DataType.INTEGER));

        try {

            //Call FTS plugin
            CallContext context = createAdminUserContext();
            // A fresh admin context is created on each call; if no extension is registered under
            // the name, values becomes null and the result is an empty list.
            FilterExtension filterExtension = (FilterExtension) extensionFactory.getExtension(this.ftsPluginName, FilterExtension.class);
            InternalCallContext internalCallContext = extensionFactory.getInternalCallContext(context);
            if(LOGGER.isInfoEnabled()){
                LOGGER.info(logContext,"FTS: Performing full text search through FTS plugin.");
            }
            List<Value> values = filterExtension != null ? filterExtension.invoke(internalCallContext, null, this.ftsPluginName, filterAPIValues) : null;

            //Prepare FTSService.EntryData from Value
            searchResults = buildResultFromGetResponse(values);
            return searchResults;
        } catch (ARException e) {
            // An ARException is logged and rethrown as FTSServiceException with the original
            // exception kept as its cause.
            LOGGER.error(logContext, "FTS: Error while performing full text search through FTS plugin." + e.getMessage());
            throw new FTSServiceException("FTS: Error while performing full text search through FTS plugin.", e);
        }
    }
    /*
     *@see com.zaldetra.arsys.fts.FTSService#getEntryIdsByQuery(java.lang.String[], java.lang.String[], java.lang.String[], java.util.BitSet[], com.zaldetra.arsys.fts.FTSService.BoostedField[], int)
     */
    @Override
    public List<EntryData> getEntryIdsByQuery(String[] schemaIds, String[] queryFieldArray, String[] queryValues, BitSet[] ftOptionArray, BoostedField[] boostedFields, int maxReturn) throws FTSServiceException {

        // Runs one plugin call per schema id and concatenates the lists in schema order; maxReturn
        // is applied per schema, so three schemas with maxReturn 10 can yield up to 30 entries,
        // and boostedFields is passed on but never read.
        List<EntryData> searchResults = new ArrayList<EntryData>();
        for (String schemaIdAsString : schemaIds) {
            searchResults.addAll( getEntryIdsByQuery (schemaIdAsString, queryFieldArray,queryValues,ftOptionArray,boostedFields,maxReturn));
        }
        return searchResults;
    }

    /**
     * Search in multiple forms in single call.
     * @param shouldSearchTerm Terms that should match.
     * @param mustSearchTerm Terms that must match.
     * @param mustNotSearchTerm Terms that must not match.
     * @param querySchemaList It points to list of schema.
     * @param filterQuery Filter query passed to the plugin.
     * @param returnFilterFieldsList It contains list of fields to be returned from qualified schemas.
     * @param sortOrder Sort order passed to the plugin.
     * @param resultOption Result option passed to the plugin.
     * @param returnEntries It contains map of schema list and its qualified entries.
     * @param maxReturn It contains maximum number of entries to be fetched.
     * @return It will return FTSService.FTSResultSet.
     * @throws FTSServiceException If the plugin call fails.
     */
    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldSearchTerm, String mustSearchTerm, String mustNotSearchTerm, List<QuerySchemas> querySchemaList, String filterQuery, List<ReturnFilterFields> returnFilterFieldsList, String sortOrder, int resultOption, Map<String, String> returnEntries, int maxReturn) throws FTSServiceException {
        // Returned empty when lazy setup fails, with resultList left unset.
        FTSResultSet ftsResultSet=new FTSResultSet();

        // Check if this is not done previously
        if (!this.ftsPluginInitialized){
            try {
                initializeSearchEngine();
                this.ftsPluginInitialized = true;
            } catch (ARException e) {
                LOGGER.error(this.logContext, e.getMessage(), e);
                // Since we were not able to initiate the engine just return empty result
                return ftsResultSet;
            }
        }

        //Convert all collection into String.
        String schemaStr = flattenList(querySchemaList,QuerySchemaElements.SCHEMAS );
        // Each list is flattened into a delimited string because the plugin receives only scalar
        // Values; the per-schema segments of schemas, fields, options and weighted fields must
        // line up by position.
        String fieldStr = flattenList(querySchemaList,QuerySchemaElements.FIELDS );
        String ftOptionStr = flattenList(querySchemaList,QuerySchemaElements.FTS_OPTIONS );
        String weightedFields = flattenList(querySchemaList, QuerySchemaElements.WEIGHTED_RELEVANCY_FIELDS);
        String filterNames=flattenList(returnFilterFieldsList);
        String flattenedReturnEntries = flattenMap(returnEntries);

        // Operation code 8 is followed by 13 positional arguments (indexes 1 to 13), giving 14
        // values in total; the plugin reads them by position, so the order must not change.
        List<Value> filterAPIValues = new ArrayList<>(13);
        // plugin operation code
        filterAPIValues.add(0,new ValueImpl(8,DataType.INTEGER));
        filterAPIValues.add(1,new ValueImpl(schemaStr,DataType.CHAR));
        filterAPIValues.add(2,new ValueImpl(fieldStr, DataType.CHAR));
        filterAPIValues.add(3,new ValueImpl(ftOptionStr, DataType.CHAR));
        filterAPIValues.add(4,new ValueImpl(mustSearchTerm, DataType.CHAR));
        filterAPIValues.add(5,new ValueImpl(shouldSearchTerm, DataType.CHAR));
        filterAPIValues.add(6,new ValueImpl(mustNotSearchTerm, DataType.CHAR));
        filterAPIValues.add(7,new ValueImpl(filterQuery, DataType.CHAR));
        filterAPIValues.add(8,new ValueImpl(resultOption,DataType.INTEGER));
        filterAPIValues.add(9,new ValueImpl(sortOrder,DataType.CHAR));
        filterAPIValues.add(10,new ValueImpl(filterNames, DataType.CHAR));
        filterAPIValues.add(11,new ValueImpl(maxReturn,DataType.INTEGER));
        filterAPIValues.add(12,new ValueImpl(flattenedReturnEntries,DataType.CHAR));
        filterAPIValues.add(13,new ValueImpl(weightedFields,DataType.CHAR));
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // Lookup and invocation follow the same steps as the single-form search; a missing
        // extension gives null values and so an empty result set.
        try {

            //Call FTS plugin
            CallContext context = createAdminUserContext();
            FilterExtension filterExtension = (FilterExtension) extensionFactory.getExtension(this.ftsPluginName, FilterExtension.class);
            InternalCallContext internalCallContext = extensionFactory.getInternalCallContext(context);
            if(LOGGER.isInfoEnabled()){
                LOGGER.info(logContext,"FTS: Performing multi-form search through FTS plugin.");
            }
            List<Value> values = filterExtension != null ? filterExtension.invoke(internalCallContext, null, this.ftsPluginName, filterAPIValues) : null;

            //Prepare FTSService.FTSResultSet from Value
            ftsResultSet = buildFTSResultSetFromMultiGetResponse(values);
            return ftsResultSet;
        }
        catch (ARException e) {
            // Unlike the single-form path, both handlers wrap only the message, so the cause is
            // not chained into the FTSServiceException.
            LOGGER.error(logContext, "FTS: Error while performing multi-form search through FTS plugin.",e);
            throw new FTSServiceException(e.getMessage());
        }
        catch (Throwable th){
            // Also catches runtime failures while decoding the response, such as
            // NumberFormatException from a malformed score or field count, and converts them to
            // FTSServiceException.
            LOGGER.error(logContext, "FTS: Unexpected error while performing multi-form search through FTS plugin.",th);
            ERROR_LOGGER.error("Unexpected error while performing multi-form search through FTS plugin.",th);
            throw new FTSServiceException(th.getMessage());
        }
    }

    /**
     * This overload with highlight markup returns null rather than an FTSResultSet, so callers
     * must handle a null result.
     */
    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue, String mustQueryValue, String notQueryValue,
                                                 List<QuerySchemas> querySchemas, String filterQuery,
                                                 List<ReturnFilterFields> returnFilterFields, String sortOrder, int resultOption,
                                                 Map<String, String> returnEntries, int maxReturn, String markupLeft, String markupRight) throws FTSServiceException {
        return null;
    }

    /*
    * Prepare FTSService.EntryData from Value.
    */
    private List<EntryData> buildResultFromGetResponse(List<Value> values){
        // Null or empty plugin output yields an empty list rather than null.
        List<EntryData> entryDataList=new ArrayList<EntryData>();
        EntryData entryData = null;

        if (values == null || values.isEmpty()) {
            return entryDataList;
        }

        // Values come in pairs of entry id then score, read two at a time; for example four values
        // give two entries, and the double score is narrowed to float.
        for (int i=0;i<values.size();i=i+2) {
            entryData = new EntryData();
            entryData.entryId=values.get(i).getStringValue();
            entryData.score=(float)values.get(i+1).getDoubleValue();
            entryDataList.add(entryData);
        }
        return entryDataList;
    }

    /*
    * Prepare FTSService.FTSResultSet from Value
    */
    private FTSResultSet buildFTSResultSetFromMultiGetResponse(List<Value> values){
        // On null or empty input, resultList is set to an empty list and numMatches keeps its
        // default.
        FTSResultSet resultSet=new FTSResultSet();

        List<EntryData> globalEntryDataList=new ArrayList<EntryData>();
        if (values == null || values.isEmpty()) {
            resultSet.resultList=globalEntryDataList;
            return resultSet;
        }

        // Position 0 carries the total match count; each later value encodes one hit as a single
        // delimited string.
        resultSet.numMatches=values.get(0).getIntValue();

        for (int i=1;i<values.size();i++) {
            Value val = values.get(i);
            if (val==null)
                continue;
            String valStr = val.getStringValue();
            // The limit of -1 keeps trailing empty elements, so empty trailing fields still count
            // toward the eight-element minimum.
            String [] elements = valStr.split("",-1);
            // Hits with fewer than eight elements are skipped silently, as are null values.
            if (elements.length<8)
                continue;
            // Fixed layout: schema id, entry id, score, create date, modified date, title,
            // excerpt, then the count of return fields; startIndex ends at 8, where the field
            // pairs begin.
            int startIndex=0;
            GlobalEntryData entryData = new GlobalEntryData();
            entryData.schemaId=elements[startIndex++];
            entryData.entryId=elements[startIndex++];
            entryData.score=Float.parseFloat(elements[startIndex++]);
            entryData.createDate = ((elements[startIndex]));
            startIndex++;
            entryData.modifiedDate = elements[startIndex++];
            // Title and excerpt have every DELIMTER_STR occurrence removed before being stored.
            entryData.title = elements[startIndex++].replace(FTSConstants.DELIMTER_STR, "");
            entryData.excerpt = elements[startIndex++].replace(FTSConstants.DELIMTER_STR, "");
            String strNumOfFields=elements[startIndex++];
            // The count read here decides how many name/value pairs follow; a non-numeric count
            // throws and ends the whole decode.
            int numOfFields=Integer.parseInt(strNumOfFields);

            List<ReturnFilterFields> returnFilterFieldList= new ArrayList< ReturnFilterFields>(numOfFields);
            if (numOfFields>0){
                // Reads numOfFields pairs starting at index 8; with two fields j takes 8 and 10,
                // so pairs (8,9) and (10,11) are read, and any pair whose value index falls past
                // the end is dropped.
                for (int j= startIndex;j< (startIndex+(numOfFields*2)) ;j=j+2){

                    if (j+1 < elements.length ) {
                        String filterField=elements[j];
                        String value= elements[j+1];
                        if (filterField != null) {
                            filterField = filterField.replace(FTSConstants.DELIMTER_STR, "");
                            if (value != null) {
                                value = value.replace(FTSConstants.DELIMTER_STR, "");
                            }
                            returnFilterFieldList.add(new ReturnFilterFields(filterField, value ));
                        }
                    }
                }
            }
            entryData.returnFilterFields=returnFilterFieldList;
            globalEntryDataList.add(entryData);
        }
        resultSet.resultList=globalEntryDataList;
        return resultSet;
    }

    /**
     * Encodes the map as key, '#', value, "##" per entry in the map's iteration order; for example
     * {S1:"e1"} gives "S1#e1##", and a null map gives null rather than an empty string.
     */
    private String flattenMap(Map<String, String> returnEntries){
        if (returnEntries != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String,String> entry : returnEntries.entrySet()){
                String schemaId = entry.getKey();
                String entries = entry.getValue();
                if (schemaId != null)
                    builder.append(schemaId);

                // Both separators depend on the whole builder, not the current entry, so a first
                // entry with a null key omits its '#': a null key with value "a" gives "a##".
                if (builder.length() > 0)
                    builder.append('#');

                if (entries != null)
                    builder.append(entries);

                if (builder.length() > 0)
                    builder.append("##");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Joins the filter field names with ';' and keeps the trailing separator, so fields x and y
     * give "x;y;"; the list must be non-null, since the for-each would throw otherwise.
     */
    private String flattenList(List<ReturnFilterFields> returnFilterFieldsList) {
        StringBuilder filterFieldStr = new StringBuilder();
        for(ReturnFilterFields field : returnFilterFieldsList){
            filterFieldStr.append(field.filterField);
            filterFieldStr.append(';');
        }
        return filterFieldStr.toString();
    }

    /**
     * Schemas, fields and options are joined with ';' inside a schema and '#' between schemas,
     * with the final separator trimmed; weighted fields keep theirs.
     */
    private String flattenList(List<QuerySchemas> querySchemas, QuerySchemaElements elementToExtract) {
        switch (elementToExtract) {
            case SCHEMAS:
                StringBuilder schemasStr = new StringBuilder();
                for (QuerySchemas qs:querySchemas) {
                    schemasStr.append(qs.schemaId);
                    schemasStr.append(';');
                }
                // Drops the trailing ';', so schema ids A and B give "A;B".
                if (schemasStr.length() > 0)
                    schemasStr.setLength(schemasStr.length() - 1);
                return schemasStr.toString();
            case FIELDS:
                StringBuilder fieldStr = new StringBuilder();
                for (QuerySchemas qs : querySchemas) {
                    for (String fieldName : qs.queryFieldNames) {
                        fieldStr.append(fieldName);
                        fieldStr.append(';');
                    }
                    // Turns this schema's last ';' into '#'; for A{f1,f2} and B{f3} the builder
                    // reads "f1;f2#f3#" and after the final trim gives "f1;f2#f3"; a schema with
                    // no field names adds nothing, because the last character is already '#'.
                    if (fieldStr.length() > 0)
                        fieldStr.setCharAt(fieldStr.length()-1, '#');
                }
                if (fieldStr.length() > 0)
                    fieldStr.setLength(fieldStr.length() - 1);
                return fieldStr.toString();
            // Sends one code per field: LITERAL when bit 1 is set, INDEXED otherwise, using the
            // same rule as the single-form search and the same ';' and '#' layout as FIELDS.
            case FTS_OPTIONS:
                StringBuilder ftsOptionsStr = new StringBuilder();
                for (QuerySchemas qs : querySchemas) {
                    for (BitSet ftsOption : qs.fullTextOptions) {
                        if (ftsOption.get(1))
                            ftsOptionsStr.append(FullTextOptionBitIndex.LITERAL.value());
                        else
                            ftsOptionsStr.append(FullTextOptionBitIndex.INDEXED.value());
                        ftsOptionsStr.append(';');
                    }
                    if (ftsOptionsStr.length() > 0)
                        ftsOptionsStr.setCharAt(ftsOptionsStr.length()-1, '#');
                }
                if (ftsOptionsStr.length() > 0)
                    ftsOptionsStr.setLength(ftsOptionsStr.length()-1);
                return ftsOptionsStr.toString();
            // The last ';' of each schema is turned into '#', and no final separator is trimmed;
            // for A{w1,w2} and B with none the result is "w1;w2#;#".
            case WEIGHTED_RELEVANCY_FIELDS:
                StringBuilder weightedFieldsStr = new StringBuilder();
                for (QuerySchemas qs : querySchemas) {
                    if (qs.weightedRelevancyFields != null && qs.weightedRelevancyFields.size() > 0) {
                        for (String weightedField : qs.weightedRelevancyFields) {
                            weightedFieldsStr.append(weightedField);
                            weightedFieldsStr.append(';');
                        }
                        weightedFieldsStr.setCharAt(weightedFieldsStr.length()-1, '#');
                    } else {
                        // A schema with null or empty weighted fields still emits ";#", so each
                        // schema keeps its own segment.
                        weightedFieldsStr.append(';');
                        weightedFieldsStr.append('#');
                    }
                }
                return weightedFieldsStr.toString();
            default:
                return null;
        }
    }

    /**
     * Selects which part of each QuerySchemas the two-argument flattenList extracts.
     */
    private enum QuerySchemaElements {
        SCHEMAS,
        FIELDS,
        FTS_OPTIONS,
        WEIGHTED_RELEVANCY_FIELDS
    }

    /**
     * Has an empty body, since no index or other resource is held here.
     */
    public void close() throws FTSServiceException
    {
    }

    public void commitNow( String schemaId ) throws FTSServiceException
    {
    }

    public void commitAll() throws FTSServiceException
    {
    }

    /**
     * Delegates to commitAll, which has an empty body, so committing has no effect.
     */
    @Override
    public void commit() throws FTSServiceException {
        commitAll();
    }

    /**
     * Returns null, since no local index exists to iterate.
     */
    public IndexDocIterator getIndexIterator( String schemaId ) throws FTSServiceException {

        return null;
    }

    /**
     * This method and the indexing, removal, boost, configuration and delete methods below all
     * have empty bodies; writes are not forwarded to the plugin.
     */
    @Override
    public void deleteEntryDocument(String schemaId, String entryId) throws FTSServiceException {

    }

    public void deleteIndexDir() throws FTSServiceException
    {

    }

    public void indexAttachmentByPath(String schemaId, String entryId, float boost, String path, List<String> filePaths, BitSet features, float ftsSizeLimitKb, int attachLimit) throws FTSServiceException {
    }

    @Override
    public void indexEntryFields(String schemaId, String entryId, float boost, String[] fieldIds, String[] fieldValues, BitSet[] ftOptions, float[] fieldBoosts, Set<BoostedField> queryValues, int ftsSizeLimitKB) throws FTSServiceException {
    }

    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId, String fieldId,
                                                String[] queryFields, String[] queryValues)
            throws FTSServiceException {

    }

    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId, String fieldId,
                                                String[] queryFields, String[] queryValues, int maxReturns)
            throws FTSServiceException {
    }

    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId, List<String> fieldId,
                                                String[] queryFields, String[] queryValues, int maxReturns)
            throws FTSServiceException {
    }

    @Override
    public void setDocBoost(String schemaId, String entryId, float boost) throws FTSServiceException {

    }

    /**
     * Neither configuration update touches the stored ftsConfiguration or the initialized flag.
     */
    public void updateConfiguration() throws FTSServiceException {


    }

    public void updateConfiguration(boolean isExactMatchSupported) throws FTSServiceException {

    }

    public void deleteDocuments(String schemaId, boolean id) throws FTSServiceException {

    }

    /**
     * Like indexEntryFields, this does nothing, so bulk or all-field indexing requests are
     * dropped.
     */
    @Override
    public void indexEntryFieldsAll(String schemaId, String entryId, float boost,
                                    String[] fieldIds, String[] fieldValues, BitSet[] ftOptions,
                                    float[] fieldBoosts, Set<BoostedField> boostedFields, int ftsSizeLimitKB)
            throws FTSServiceException {
    }

    /**
     * Retrieves the thread local {@link CallContext}.
     *
     * @return
     */
    protected CallContext getThreadLocalCallContext() {
        // Returns the context bound to the current thread; the search methods use
        // createAdminUserContext instead.
        return ThreadLocalStorage.getCallContext();
    }

    /**
     * Creates an admin user {@link CallContext} for FTS.
     *
     * @return
     */
    protected CallContext createAdminUserContext() {
        // Both search paths call this for each plugin invocation; being protected, it can be
        // overridden to supply a different context.
        return FTSUtil.createAdminUserForFTS();
    }

    /**
     * Returns a new empty set on each call, so no stop words are reported.
     */
    @Override
    public Set<String> getStopWords() {
        return new HashSet<>();
    }

    /**
     * Bulk indexing has an empty body, whatever isIndexed says.
     */
    @Override
    public void bulkIndexEntriesFieldsAll(List<FtsIndexRequest> ftsIndexReqList,
                                          boolean isIndexed) throws FTSServiceException {

    }

    /**
     * Has an empty body, so nothing is released and the initialized flag and plugin name are left
     * as they are.
     */
    @Override
    public void cleanup() throws FTSServiceException {

    }
}
