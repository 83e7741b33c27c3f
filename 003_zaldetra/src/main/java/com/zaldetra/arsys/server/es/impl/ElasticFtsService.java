/*
 * Full-text indexing and search for one tenant on Elasticsearch, with every form's entries stored
 * in a single index named "ar_" plus the lowercased tenant namespace. init must run first: it
 * stores the FTSConfiguration and search threshold, compares the stop word, synonym, accent and
 * highlight-limit settings with cached values, creates or updates the index for writers, and
 * probes highlight support. Indexing flattens an entry into a map of per-variant field keys plus
 * aggregate "_AF" fields and sends it alone or in bulk. Searches build an EsQuery with
 * EsQueryParser, parse the JSON reply into IndexResponse, scale scores to a percentage of the top
 * hit and may sort results in memory.
 */
package com.zaldetra.arsys.server.es.impl;

import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.fts.FTSServiceException;
import com.zaldetra.arsys.fts.domain.FtsIndexRequest;
import com.zaldetra.arsys.fts.impl.DocHandler.DocumentHandlerException;
import com.zaldetra.arsys.fts.impl.DocHandler.TikaDocHandler;
import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.fts.impl.lucene.IndexDocIterator;
import com.zaldetra.arsys.fts.impl.lucene.WordIterator;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.zaldetra.arsys.server.es.client.EsClientFactory;
import com.zaldetra.arsys.server.es.query.EsQuery;
import com.zaldetra.arsys.server.es.query.EsQueryParser;
import com.zaldetra.arsys.server.es.request.BulkCreateEntryRequest;
import com.zaldetra.arsys.server.es.request.BulkUpdateEntryRequest;
import com.zaldetra.arsys.server.es.request.CreateEntryRequest;
import com.zaldetra.arsys.server.es.request.CreateIndexWrapper;
import com.zaldetra.arsys.server.es.request.DeleteBySchemaRequest;
import com.zaldetra.arsys.server.es.request.DeleteEntryRequest;
import com.zaldetra.arsys.server.es.request.DeleteIndexWrapper;
import com.zaldetra.arsys.server.es.request.ElasticIndexSearch;
import com.zaldetra.arsys.server.es.request.EsIndices;
import com.zaldetra.arsys.server.es.request.EsRequest;
import com.zaldetra.arsys.server.es.request.GetIndexWrapper;
import com.zaldetra.arsys.server.es.request.UpdateIndexWrapper;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.WeightedFieldType;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class ElasticFtsService implements FTSService {
   
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger("arstartup_trace");
    private static final FtsLogger LOGGER = new FtsLogger(ElasticFtsService.class);
    
    /**
     * Suffix that marks a field holding a category value; getRequestObject cuts the last 8
     * characters (the length of this constant) and records the shortened name so its value is kept
     * out of the aggregate fields.
     */
    public static final String _CAT_NAF = "_CAT_NAF";
    public static final String TITLE_ORIG = "title_orig";
    public static final String TITLE = "title";
    /**
     * Setting keys used in ChangedConfigs; stop words, synonyms and the accent flag are recorded
     * as static changes, while the highlight offset is the only dynamic one.
     */
    public static final String MAX_ANALIZED_OFFSET = "highlight.max_analyzed_offset";
    public static final String STOPWORDS = "analysis.filter.custom_stop_word_filter.stopwords";
    public static final String SYNONYMS = "analysis.filter.custom_synonym_filter.synonyms";
    public static final String CONVERT_ACCENT_CHARS_TO_ASCII = "convertAccentCharsToAscii";
    
    private EsClientFactory esClientFactory;
    /**
     * Upper bound on hits per search; init sets it to 10000 when the configuration reports 0.
     */
    private int searchThreshold;
    private String tenantNamespace;
    /**
     * Positions in the 4-byte "_bytes" flag array that selects which field variants are written;
     * kYes marks a position as enabled and kNo is its default.
     */
    private static final int kNormal= 0;
    private static final int kNormalCase = 1;
    private static final int kLiteral = 2;
    private static final int kLiteralCasel = 3;
    private static final int kNo=0;
    private static final int kYes=1;
    
    private static final String FIELD_SUFFIX_BYTES = "_bytes";
    /**
     * Cached copies of the last configuration read, so retrieveARFtsConfig can report only what
     * changed; they start as null, false and 0, so the first read treats any non-empty setting as
     * a change.
     */
    private String stopWord;
    /**
     * Rebuilt by convertStopWord when stop words change and handed out as-is by getStopWords.
     */
    private Set<String> stopWordSet = new HashSet<String>();
    private String synonym;
    private boolean convertAccentCharsToAsciiFlag;
    /**
     * Null until init or setFtsConfiguration runs; search, indexing and flag building all read the
     * case-sensitivity setting from it.
     */
    private FTSConfiguration ftsConfiguration;
    /**
     * Shared by the global search path; getEntryIdsByQuery and removeFieldFromDocumentsByQuery
     * build their own mapper.
     */
    private ObjectMapper mapper = new ObjectMapper();
    private Configurator configurator;
    private FormRepository formRepository;
    /**
     * Highlight character limit passed to every highlight query and, when it changes, pushed to
     * the index as a dynamic setting.
     */
    private int maxCharLengthForHighlight;
    /**
     * Becomes true once the probe query in checkAdvancedHighlightingSupport succeeds and is then
     * never re-probed.
     */
    private boolean highlightQueryLimitSupported;
 
    public ElasticFtsService(String tenantNamespace, EsClientFactory esClientFactory, Configurator configurator, FormRepository formRepository){
        this.tenantNamespace = tenantNamespace;
        this.esClientFactory = esClientFactory;
        this.configurator = configurator;
        this.formRepository = formRepository;
    }
    
    /**
     * Reads ARFTSConfiguration and, for each setting that differs from its cached field, updates
     * the cache and records the new value in a static or dynamic map. The cache is written as a
     * side effect, so a second call with unchanged configuration returns two empty maps. Example:
     * cached limit 0 and configured limit 5000 gives a dynamic entry highlight.max_analyzed_offset
     * to "5000".
     */
    private ChangedConfigs retrieveARFtsConfig() throws ARException{
        
        ChangedConfigs changedConfigs = new ChangedConfigs();
        ARFTSConfiguration ftsConfig = configurator.getConfiguration(ARFTSConfiguration.class);
        // StringUtils.equals treats two nulls as equal, so an absent setting that stays absent is
        // not a change.
        boolean stopWordsChanged = !StringUtils.equals(stopWord,ftsConfig.getStopWords());
        if(stopWordsChanged){
            stopWord = ftsConfig.getStopWords();
            // Rebuilds stopWordSet before the change is recorded, so getStopWords matches the new
            // string.
            convertStopWord(stopWord);
            changedConfigs.addToChangedStaticConfigs(STOPWORDS, stopWord);
        }
        
        boolean synonymsChanged = !StringUtils.equals(synonym, ftsConfig.getSynonymsWords());
        if(synonymsChanged){
            synonym= ftsConfig.getSynonymsWords();
            changedConfigs.addToChangedStaticConfigs(SYNONYMS, synonym);
        }
        
        // XOR of the cached flag and the configured flag is true only when they differ.
        boolean accentCharsToAsciiChanged = convertAccentCharsToAsciiFlag ^ ftsConfig.isFullTextAccentToAscii();
        if(accentCharsToAsciiChanged){
            convertAccentCharsToAsciiFlag = ftsConfig.isFullTextAccentToAscii();
            changedConfigs.addToChangedStaticConfigs(CONVERT_ACCENT_CHARS_TO_ASCII, String.valueOf(convertAccentCharsToAsciiFlag));
        }
        
        boolean maxCharLengthForHighlightChanged = maxCharLengthForHighlight != ftsConfig.getEsCharLimitHighlight();
        if(maxCharLengthForHighlightChanged) {
            maxCharLengthForHighlight = ftsConfig.getEsCharLimitHighlight();
            changedConfigs.addToChangedDynamicConfigs(MAX_ANALIZED_OFFSET, String.valueOf(maxCharLengthForHighlight));
        }
        return changedConfigs;
    }

    @Override
    public void close() throws FTSServiceException {
    }

    @Override
    public void commit() throws FTSServiceException {
        commitAll();
    }

    @Override
    public void commitAll() throws FTSServiceException {
    }

    @Override
    public void commitNow(String schemaId) throws FTSServiceException {
    }

    @Override
    public void deleteDocuments(String schemaId, boolean deleteIndexDir)
            throws FTSServiceException {
        
       // The existence check runs first: a null response means the index is missing, so nothing is
       // sent; otherwise a delete-by-schema request runs against the shared tenant index with the
       // schemaId.
       LogContext logContext = ThreadLocalStorage.getLogContext();
        EsRequest esRequest = null;
        RestClient client = null;
        Response response = null;
        // getIndexId ignores its argument, so per-schema work always targets the tenant index and
        // must filter by schemaId or document id.
        String indexId = this.getIndexId(schemaId);
        try {
        	response = checkIndexExists(indexId);
        	if( response != null){
        		client = esClientFactory.getEsClient();
        		esRequest = new DeleteBySchemaRequest(client, indexId, schemaId);
        		response = esRequest.execute();
        	}
        } catch (ElasticsearchException e) {
            LOGGER.error(logContext, e.getMessage());
        	throw new FTSServiceException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteEntryDocument(String schemaId, String entryId)
            throws FTSServiceException {
       LogContext logContext = ThreadLocalStorage.getLogContext();
        EsRequest esRequest = null;
        RestClient client = null;
        Response response = null;
        String indexId = this.getIndexId(schemaId);
        // Same "schemaId_entryId" id that indexEntryFieldsAll assigns, so this removes the
        // document written for that entry.
        String docId = getDocId(schemaId, entryId);
        
        try {
        	  client = esClientFactory.getEsClient();
              esRequest = new DeleteEntryRequest(client, indexId, docId);
              response = esRequest.execute(); 
		} catch (ElasticsearchException e) {
		    LOGGER.error(logContext, e.getMessage());
			throw new FTSServiceException(e.getMessage(), e);
		}
    }

    @Override
    public void deleteIndexDir() throws FTSServiceException {
    }

    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue,
            String mustQueryValue, String notQueryValue,
            List<QuerySchemas> querySchemas, String filterQuery,
            List<ReturnFilterFields> returnFilterFields, String sortOrder,
            int resultOption, Map<String, String> returnEntries, int maxReturn)
            throws FTSServiceException {
        
        // Supplies "[" and "]" as the default markers placed around highlighted terms.
        return getEntryIdsByGlobalQuery(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, filterQuery, returnFilterFields, sortOrder, resultOption, returnEntries, maxReturn, "[", "]");
    }

    @Override
    public FTSResultSet getEntryIdsByGlobalQuery(String shouldQueryValue,
            String mustQueryValue, String notQueryValue,
            List<QuerySchemas> querySchemas, String filterQuery,
            List<ReturnFilterFields> returnFilterFields, String sortOrder,
            int resultOption, Map<String, String> returnEntries, int maxReturn, String markupLeft,
            String markupRight) throws FTSServiceException {
        
        try {
            return getEntryIdsByGlobalQueryMultiReader(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, filterQuery, returnFilterFields, sortOrder, returnEntries, resultOption,
                    maxReturn, markupLeft, markupRight, true);
        } catch (ElasticsearchException e) {
           throw new FTSServiceException(e.getMessage());
        }
    }
    
    /**
     * Returns true only if searching with unqualified wildcard search term.
     * Currently it only checks for % and %%.
     */
    private boolean isUnqualifiedWildcard(String shouldQueryValue, String mustQueryValue, String notQueryValue) {
        // True when any of the three terms, after trimming, is exactly "%" or "%%"; for example "
        // %% " as the must term qualifies, while "%abc" does not.
        if ((shouldQueryValue != null && (shouldQueryValue.trim().equals("%") || shouldQueryValue.trim().equals("%%")))
                || (mustQueryValue != null && (mustQueryValue.trim().equals("%") || mustQueryValue.trim().equals("%%")))
                || (notQueryValue != null && (notQueryValue.trim().equals("%") || notQueryValue.trim().equals("%%")))) {
            return true;
        }

        return false;
    }

    private Map<String, Map<String, String>> prepareGlobalReturnEntries(Map<String, String> returnEntries) {

        Map<String, Map<String, String>> hashtable = new Hashtable<String, Map<String, String>>();
        for (Map.Entry<String, String> entry : returnEntries.entrySet()) {
            String schemaId = entry.getKey();
            String[] splitString = entry.getValue().split(";");
            // A value made only of separators, such as ";;", splits into an empty array and is
            // skipped.
            if (splitString.length == 0) {
                continue;
            }

          Map<String, String> entryIdScoreMap = new HashMap<String, String>();

          for(int i = 0;i < splitString.length;i ++)
          {
            String[] xDocId = splitString[i].split("@@");
            if(xDocId.length == 2)
            {
              entryIdScoreMap.put(getDocId(schemaId, xDocId[0]), xDocId[1]);
            }
          }

          if(entryIdScoreMap.size() > 0) {
            hashtable.put(schemaId,entryIdScoreMap);
          }
        }

        return hashtable;

    }

    /**
     * Two-phase global search: without returnEntries the query runs with the optional filter
     * clause; with returnEntries the query is narrowed to those documents and results are sorted
     * in memory. The stage label only feeds the error report.
     */
    private FTSService.FTSResultSet getEntryIdsByGlobalQueryMultiReader(String shouldQueryValue, String mustQueryValue, String notQueryValue, List<QuerySchemas> querySchemas, String filterQuery,
            List<ReturnFilterFields> returnFilterFields, String sortOrder, Map<String, String> returnEntries, int resultOption, int maxReturn, String markupLeft, String markupRight, boolean useNew)
            throws FTSServiceException, ElasticsearchException {

        LOGGER.debug(ContextUtils.getContext(), "Threshold set by AR: " + searchThreshold);
        LOGGER.debug(ContextUtils.getContext(), "Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue + "; Must Not: " + notQueryValue);
        LOGGER.debug(ContextUtils.getContext(), "Search Filter Query: " + filterQuery);
        LOGGER.debug(ContextUtils.getContext(), "Search Sort Order: " + sortOrder);
        LOGGER.debug(ContextUtils.getContext(), "Search Result Option: " + resultOption);
        LOGGER.debug(ContextUtils.getContext(), "Search Max Return: " + maxReturn);

        boolean unqualifiedWildcard = false;
        String stage = "phase1";
        unqualifiedWildcard = isUnqualifiedWildcard(shouldQueryValue, mustQueryValue, notQueryValue);
        // Unqualified wildcard searches never get highlighting; option 2 is lowered to option 1 so
        // the excerpt is built from stored aggregate values.
        if (unqualifiedWildcard && resultOption == 2) {
            resultOption = 1;
        }

        // A value that is exactly one space is treated the same as no value for each of the four
        // inputs.
        if (shouldQueryValue != null && shouldQueryValue.length() == 1 && shouldQueryValue.codePointAt(0) == ' ') {
            shouldQueryValue = null;
        }
        if (mustQueryValue != null && mustQueryValue.length() == 1 && mustQueryValue.codePointAt(0) == ' ') {
            mustQueryValue = null;
        }
        if (notQueryValue != null && notQueryValue.length() == 1 && notQueryValue.codePointAt(0) == ' ') {
            notQueryValue = null;
        }
        if (filterQuery != null && filterQuery.length() == 1 && filterQuery.codePointAt(0) == ' ') {
            filterQuery = null;
        }

        EsQuery query = null;
        String sortOrder2 = null;
        EsQueryParser esQueryParser = new EsQueryParser(ftsConfiguration);
        Map<String, Map<String, String>> returnSchemaEntriesMap = null;
        

        // The wildcard query is built from the schema list alone; the term strings are not passed
        // to it.
        if (unqualifiedWildcard) {
            query = esQueryParser.unqualifiedWildcardQuery(querySchemas);
        } else {
            query = esQueryParser.getMultiSchemaQuery(shouldQueryValue, mustQueryValue, notQueryValue, querySchemas, ftsConfiguration.isFullTextCaseInSensitive());
        }
        // Phase two: the filter clause is not added here, because the docId restriction already
        // limits the hits to entries chosen earlier.
        if (returnEntries != null && returnEntries.size() != 0) {
            returnSchemaEntriesMap = prepareGlobalReturnEntries(returnEntries);
            stage = "phase2";
            query = esQueryParser.docIdSchemaIdQuery(query, returnSchemaEntriesMap);
            sortOrder2 = sortOrder;
            // Always true inside this branch; only a null sortOrder selects the default.
            if (returnEntries != null && sortOrder == null) {
                // "4;2" means sort on the score (code 4) with order 2; EntryDataSorter treats any
                // order other than "1" as descending.
                sortOrder2 = 4 + ";" + 2;// if sort by is not provide sort by relevancy and descending
            }
        } else {
            if (StringUtils.isNoneBlank(filterQuery)) {
                query = esQueryParser.addFilterClause(query, filterQuery);
            }

        }

        FTSService.FTSResultSet finalResultSet = null;
        try {
            // sortOrder2 stays null in phase one, so only phase two fetches sort fields and gets
            // an in-memory sort.
            finalResultSet = getEntryIdsByAggregateFieldMultiReader(query, resultOption, returnFilterFields, querySchemas, sortOrder2, returnSchemaEntriesMap, maxReturn, markupLeft, markupRight,
                    unqualifiedWildcard);

        } catch (Exception ex) {
            LOGGER.error("Internal Error in search: " + ex.getMessage());
            LOGGER.debug("Internal error in search:", ex);
            StringBuilder sb = new StringBuilder();
            sb.append("Internal Error while trying to search : Details [").append(" phase : " + stage);
            sb.append(System.getProperty("line.separator")).append(" Threshold set by AR: " + searchThreshold);
            sb.append(" Search Terms - Must: " + mustQueryValue + "; Should: " + shouldQueryValue + "; Must Not: " + notQueryValue);
            sb.append(System.getProperty("line.separator")).append(" Filter Query: " + filterQuery);
            sb.append(System.getProperty("line.separator")).append(" Query: " + query);
            sb.append(System.getProperty("line.separator")).append(" Search Sort Order: " + sortOrder2);
            sb.append(" Search Result Option: " + resultOption);
            sb.append(" Search Max Return: " + maxReturn);
            sb.append(System.getProperty("line.separator")).append(" ReturnSchemaEntriesMap (" + returnSchemaEntriesMap);
            sb.append(")]");
            sb.append(" Return Entries Received (" + returnEntries);
            sb.append(")]");

            LOGGER.error(ContextUtils.getContext(), sb.toString());
            // On failure the error is passed on to the caller.
            if (ex instanceof FTSServiceException) {
                throw (FTSServiceException) ex;
            }
            throw new FTSServiceException("Internal Error in search: " + ex.getMessage(), ex);
        }

        // Ordering on title, dates, excerpt or return fields needs the values held in each
        // GlobalEntryData, so the list is sorted here rather than by the search engine.
        if (sortOrder2 != null) {
            EntryDataSorter entryDataSorter = new EntryDataSorter();
            entryDataSorter.setFieldsToSort(sortOrder2);
            Comparator comp = entryDataSorter;
            Collections.sort(finalResultSet.resultList, comp);
        }
        return finalResultSet;

    }


    /**
     * Caps the hit count, selects source fields, adds highlighting for option 2 and docBoost
     * scoring, runs the search on the tenant index and turns the parsed reply into an
     * FTSResultSet.
     */
    private FTSService.FTSResultSet getEntryIdsByAggregateFieldMultiReader(EsQuery query, int resultOption, List<ReturnFilterFields> returnFilterFields, List<QuerySchemas> querySchemasList, String sortOrder,
            Map<String, Map<String, String>> returnSchemEntryMap, int maxReturn, String markupLeft, String markupRight, boolean unqualifiedWildcardSearch) throws FTSServiceException {
        
        FTSService.FTSResultSet resultSet = null;
		try {
		    // Example: with a threshold of 10000, maxReturn 50 gives 50, while 0, a negative value
		    // or 20000 gives 10000.
		    int maxToReturn = (maxReturn > 0) && (maxReturn < searchThreshold) ? maxReturn : searchThreshold;
		    query = query.size(0L, maxToReturn);

		    Set<String> fieldSelector = getFieldsToFetch(resultOption, sortOrder, querySchemasList, returnFilterFields);
		    query.sourceFields(fieldSelector);
            // Highlighting uses the fetched field set with the aggregate list field replaced by
            // "_AF_HL" (or "_AF_HL_c"), the single space-joined string that
            // updateDocumentWithAggregateFields writes for this purpose.
            if (resultOption == 2) {
                Set<String> fieldsToHighlight = new HashSet<>(fieldSelector);
                String fieldToRemove= "_AF";
                String fieldToAdd = "_AF_HL";
                if (ftsConfiguration.isFullTextCaseInSensitive()) {
                    fieldToRemove += "_c";
                    fieldToAdd += "_c";
                }
                fieldsToHighlight.remove(fieldToRemove);
                fieldsToHighlight.add(fieldToAdd);
                query.highlight(fieldsToHighlight, markupLeft, markupRight, maxCharLengthForHighlight, highlightQueryLimitSupported);
            }

		   // Scores are scaled by the stored "docBoost" field, which getRequestObject writes only
		   // when the boost is positive.
		   query.functionScoreFieldValue("docBoost");
           RestClient client = esClientFactory.getEsClient();
	       
	       ElasticIndexSearch esRequest = new ElasticIndexSearch(client, getIndexId(null), query.build());
	       Response response = esRequest.execute();
	       String resp = EntityUtils.toString(response.getEntity());
	       
	       IndexResponse indexResponse = mapper.readValue(resp, IndexResponse.class);

           // Any failed shard fails the whole search, even if other shards returned hits; the raw
           // reply is logged first.
           if (indexResponse.get_shards() != null && indexResponse.get_shards().get("failed") != null) {

               Object failed = indexResponse.get_shards().get("failed");
               if (failed instanceof Integer && ((Integer) failed).intValue() > 0) {
                   LOGGER.error(resp);
                   throw new FTSServiceException("System error while searching the index");
               }
           }

	       resultSet = getResultSet(resultOption, querySchemasList, returnFilterFields, indexResponse,
					returnSchemEntryMap);
		} catch (ElasticsearchException | ParseException | IOException e) {
			throw new FTSServiceException(getClass().getName()
					+ " getEntryIdsByAggregateFieldMultiReader: Problem searching the index: IO Exception ", e);
		}
		
		return resultSet;

    }

    
    /**
     * numMatches comes from hits.total.value, the total match count, which can exceed the returned
     * hits. Option 3 returns only that count and leaves resultList unset; option 4 fills id,
     * schema and score; other options also fill dates, excerpt, title and return fields.
     */
    private FTSService.FTSResultSet getResultSet(int resultOption, List<QuerySchemas> querySchemasList, List<ReturnFilterFields> returnFilterFields, IndexResponse indexResponse,
            Map<String, Map<String, String>> returnSchemEntryMap) {
        FTSService.FTSResultSet resultSet = new FTSService.FTSResultSet();
        List<EsIndix> esIndexes = indexResponse.getHits().getHits();
        resultSet.numMatches = (Integer) indexResponse.getHits().getTotal().get("value");

        if (resultOption != 3) {
            List<EntryData> returnList = new ArrayList<>(esIndexes.size());
            float maxScore = indexResponse.getHits().getMax_score();

            for (EsIndix esIndex : esIndexes) {
                FTSService.GlobalEntryData entryData = resultOption == 4 ? populateBasicGlobalEntryData(maxScore, esIndex)
                        : populateEntryData(resultOption, querySchemasList, returnFilterFields, maxScore, esIndex);
                returnList.add(entryData);
            }

            resultSet.resultList = returnList;

            LOGGER.debug(ContextUtils.getContext(), "Completed getting All column data: " + returnList.size());
        }

        return resultSet;
    }

    /**
     * Option 4 fetches entryId and schemaId plus the fields its sort order needs; every other
     * option fetches the metadata, aggregate and return-filter fields from getFieldsToFetchForMFS.
     */
    private Set<String> getFieldsToFetch(int resultOption, String sortOrder, List<QuerySchemas> querySchemasList, List<ReturnFilterFields> returnFilterFields) {
        Set<String> fieldSelector = null;
        if (resultOption == 4) {
            String[] fieldsToFetch = getFieldsToFetch(sortOrder);
            fieldSelector = new HashSet<>();
            if (fieldsToFetch != null) {
                for (String string : fieldsToFetch) {
                    fieldSelector.add(string);
                }
                fieldSelector.add("schemaId");
            }
        } else {
            fieldSelector = getFieldsToFetchForMFS(querySchemasList, returnFilterFields);
        }
        return fieldSelector;
    }

    /**
     * Case-insensitive configurations store aggregates under "_AF_c" and "_AF_lc", others under
     * "_AF" and "_AF_l" plus "title"; return-filter fields are resolved to their stored names
     * through EsQueryParser.getFullFieldName.
     */
    private Set<String> getFieldsToFetchForMFS(List<QuerySchemas> querySchemasList, List<ReturnFilterFields> returnFilterFields){
        
        Set<String> fieldSelector = new HashSet<> ();
        
        fieldSelector.add("schemaId");
        fieldSelector.add("entryId");
        fieldSelector.add("createTime");
        fieldSelector.add("modifiedTime");
        if(ftsConfiguration.isFullTextCaseInSensitive()){
            fieldSelector.add("_AF_c");
            fieldSelector.add("_AF_lc");
        }else {
            fieldSelector.add("_AF");
            fieldSelector.add("_AF_l");
            fieldSelector.add("title");
        }
        
        if(returnFilterFields != null){
            for(ReturnFilterFields rff : returnFilterFields){
                fieldSelector.add(EsQueryParser.getFullFieldName(rff.filterField, querySchemasList, ftsConfiguration.isFullTextCaseInSensitive()));       
            }          
            return fieldSelector;
        }
        return fieldSelector;
    }

    
    /**
     * Fills dates, excerpt, title and return-filter values from one hit. Option 2 reads the
     * excerpt from highlight fragments, option 1 from stored aggregate lists; the two sources feed
     * getExcerptTextForAF in the same order, normal values first, then literal.
     */
    FTSService.GlobalEntryData populateEntryData(int resultOption, List<QuerySchemas> querySchemasList, List<ReturnFilterFields> returnFilterFields, float maxScore, EsIndix esIndex) {
        FTSService.GlobalEntryData entryData = populateBasicGlobalEntryData(maxScore, esIndex);
        if (resultOption != 4) {
            Map<String, Object> source = esIndex.getSource();
            // set create and modify time from the index
            entryData.createDate = (String) source.get("createTime");
            entryData.modifiedDate = (String) source.get("modifiedTime");
            // Stored aggregate names depend on the case setting; the highlight name built below
            // follows the same rule.
            String afFieldName = EsQueryParser.getFullFieldName("_AF", false, null, ftsConfiguration.isFullTextCaseInSensitive());
            String afFieldNameLiteral = EsQueryParser.getFullFieldName("_AF", true, null, ftsConfiguration.isFullTextCaseInSensitive());
            List<String> afFields = new ArrayList<String>(2);
            String afField = null;
            String titleField = (String) source.get("title");
            
            // for getting AF field values
            if (resultOption == 2) {
                String afFieldNameHighlight = EsQueryParser.getFullFieldName("_AF_HL", false, null, ftsConfiguration.isFullTextCaseInSensitive());
                Map<String, Object> highlight = esIndex.getHighlight();
                if (highlight.get(afFieldNameHighlight) != null) {
                    String afHighlightField = String.join(" ", (List) highlight.get(afFieldNameHighlight));
                    afFields.add(afHighlightField);
                    
                }
                if (highlight.get(afFieldNameLiteral) != null) {
                    afField = String.join(" ", (List) highlight.get(afFieldNameLiteral));
                    afFields.add(afField);
                }
                if (highlight.get("title") != null) {
                    titleField = String.join(" ", (List) highlight.get("title"));
                }
            }
            else if (resultOption == 1) {
                if (source.get(afFieldName) != null) {
                    afField = String.join(" ", (List) source.get(afFieldName));
                    afFields.add(afField);
                }
                if (source.get(afFieldNameLiteral) != null) {
                    afField = String.join(" ", (List) source.get(afFieldNameLiteral));
                    afFields.add(afField);
                }

            }
            entryData.excerpt = getExcerptTextForAF(resultOption, afFields);

            if (titleField != null) {
                entryData.title = titleField;
            }

            // Each return-filter field is looked up under its full stored name; a missing or empty
            // value becomes "" so the sorter and caller never see null here.
            List<ReturnFilterFields> rff = new ArrayList<ReturnFilterFields>();
            if (returnFilterFields != null) {
                for (ReturnFilterFields rff2 : returnFilterFields) {
                    String fullFieldName = EsQueryParser.getFullFieldName(rff2.filterField, querySchemasList, ftsConfiguration.isFullTextCaseInSensitive());
                    String fieldValue = (String) source.get(fullFieldName);
                    fieldValue = StringUtils.isEmpty(fieldValue) ? "" : fieldValue;
                    rff.add(new ReturnFilterFields(rff2.filterField, fieldValue));
                }
                entryData.returnFilterFields = rff;
                return entryData;
            }
        }
        return entryData;
    }
    
    /**
     * Scores are a percentage of the best hit: score 3.2 with max_score 6.4 gives 50.0, and the
     * top hit always gets 100.
     */
    FTSService.GlobalEntryData populateBasicGlobalEntryData(float maxScore, EsIndix esIndix) {
        FTSService.GlobalEntryData entryData = new FTSService.GlobalEntryData();
        entryData.entryId = (String) esIndix.getSource().get("entryId");
        entryData.schemaId = (String) esIndix.getSource().get("schemaId");
        entryData.score = (esIndix.getScore()/maxScore) * 100;
        return entryData;
    }

    /**
     * Same scaling as populateBasicGlobalEntryData, for the plain EntryData list of
     * getEntryIdsByQuery.
     */
    private EntryData populateBasicEntryData(float maxScore, EsIndix esIndix ) {
        EntryData entryData = new EntryData();
        entryData.entryId = (String) esIndix.getSource().get("entryId");
        entryData.schemaId = (String) esIndix.getSource().get("schemaId");
        entryData.score = (esIndix.getScore()/maxScore) * 100;
        return entryData;
    }

    /**
     * Appends the prefix of strText that covers at most nWords words and returns the unused
     * budget. The iterator advances before the budget is checked; with three words and a budget of
     * 2, the loop stops on the third word, the prefix ends where the second word ended and 0 is
     * returned. A starting budget of 0 appends nothing.
     */
    private int getWords(String strText, int nWords, StringBuilder finalString) {

        int last = 0;
        WordIterator iter = new WordIterator(strText);
        while (iter.hasNext()) {
            iter.next();
            if (nWords == 0)
                break;
            last = iter.getEnd();
            nWords--;

        }
        finalString.append(strText.substring(0, last));
        return nWords;
    }

    /**
     * Sort orders are "code;order" pairs, so only even positions hold field codes. Example:
     * "2;1;5;2" yields entryId, title and createTime. Codes 0, 1 and 4 need nothing beyond the ids
     * and score, code 3 (excerpt) is skipped, and any other entry, such as a quoted field name, is
     * added verbatim.
     */
    private String[] getFieldsToFetch(String sortOrder) {

		if (sortOrder == null || sortOrder.length() == 0) {
			return new String[] { "entryId" };
		}

		String[] fieldsToSort = sortOrder.split(";");
		// The capacity is only a sizing hint; the list grows as needed.
		List<String> arrayList = new ArrayList<>(fieldsToSort.length / 2);
		arrayList.add("entryId");

		for (int x = 0; x < fieldsToSort.length; x += 2) {
			if(fieldsToSort[x].equals("0") || fieldsToSort[x].equals("1") || fieldsToSort[x].equals("4"))
			{
				continue;
			}
			else if (fieldsToSort[x].equals("2")) {
				arrayList.add(TITLE);
			}
			else if (fieldsToSort[x].equals("5")) {
				arrayList.add("createTime");
			}
			else if (fieldsToSort[x].equals("6")) {
				arrayList.add("modifiedTime");
			}
			else if (fieldsToSort[x].equals("3"))
			{
			      continue;
			}
			else{
				arrayList.add(fieldsToSort[x]);
			}
		}

		return arrayList.toArray(new String[arrayList.size()]);
    }
 
    private String getFieldTermsForLogger(String[] queryFieldNames,
            String[] queryFieldValues) {
        StringBuffer strBufReturn = new StringBuffer("");
        // queryFieldValues must be at least as long as queryFieldNames, since both are indexed by
        // the same position.
        for (int x = 0; x < queryFieldNames.length; x++) {
            strBufReturn.append("[" + queryFieldNames[x] + ":"
                    + queryFieldValues[x] + "] ");
        }
        return strBufReturn.toString();
    }

    /**
     * The first schema id is the primary form; later ids get their own boosted fields from
     * getInheritorFormBoostedFields. Only schemaId and entryId are fetched, scores are scaled to
     * percentages, and the list is sorted by EntryData's natural ordering before returning.
     */
    @Override
	public List<EntryData> getEntryIdsByQuery(String[] schemaIds, String[] queryFieldNames, String[] queryFieldValues,
			BitSet[] fullTextOption, BoostedField[] boostedFields, int maxReturn) throws FTSServiceException {

		List<EntryData> returnList = new ArrayList<EntryData>();

		LOGGER.debug(ContextUtils.getContext(), "Search Schema IDs: " + Arrays.toString(schemaIds)
				+ "; Field and Terms: " + getFieldTermsForLogger(queryFieldNames, queryFieldValues));

		LogContext logContext = ThreadLocalStorage.getLogContext();

		EsRequest esRequest = null;
		RestClient client = null;
		Response response = null;
		String indexId = this.getIndexId(null);
        int maxToReturn = (maxReturn > 0) && (maxReturn < searchThreshold) ? maxReturn : searchThreshold;
        LOGGER.debug(ContextUtils.getContext(), "maxToReturn: " + maxToReturn);
        // Empty when only one schema id is passed; see getInheritorFormBoostedFields.
        Map<String, BoostedField[]> inheritorFormBoostedFields = getInheritorFormBoostedFields(schemaIds, queryFieldNames);
		EsQueryParser esQueryParser = new EsQueryParser(ftsConfiguration);
        EsQuery esQuery = esQueryParser.createQuery(schemaIds, queryFieldNames, queryFieldValues, fullTextOption, boostedFields, inheritorFormBoostedFields,
                ftsConfiguration.isFullTextCaseInSensitive(), 0L, maxToReturn);
        esQuery.sourceFields(new HashSet<>(Arrays.asList(new String[] {"schemaId", "entryId"})));
        esQuery.functionScoreFieldValue("docBoost");
        try {

			client = esClientFactory.getEsClient();
			esRequest = new ElasticIndexSearch(client, indexId, esQuery.build());
			response = esRequest.execute();
			String resp = EntityUtils.toString(response.getEntity());
			ObjectMapper mapper = new ObjectMapper();
			IndexResponse indexResponse = mapper.readValue(resp, IndexResponse.class);

			List<EsIndix> esIndexes = indexResponse.getHits().getHits();
            float maxScore = indexResponse.getHits().getMax_score();

			for (EsIndix esIndex : esIndexes) {
                EntryData entryData = populateBasicEntryData(maxScore, esIndex);
				returnList.add(entryData);
			}
			
		} catch (ElasticsearchException | ParseException | IOException e) {
		    LOGGER.error(logContext, e.getMessage());
			throw new FTSServiceException(e.getMessage(), e);
		}
		Collections.sort(returnList);
		LOGGER.debug("Search results count: " + returnList.size());
		return returnList;
    }

    /**
     * Builds, for each schema id after the first, a BoostedField array parallel to queryFieldNames
     * using that form's weight settings. Ids that are empty, non-numeric or whose form fails to
     * load are skipped; non-numeric field names get null. Example: ids ["10","20","x"] with names
     * ["8","abc"] gives {"20": [boost for field 8 on form 20, null]}.
     */
    private Map<String, BoostedField[]> getInheritorFormBoostedFields(String[] schemaIds, String[] queryFieldNames) {
        Map<String, BoostedField[]> boostedFieldsMap = new HashMap<>();
        
        if(schemaIds.length > 1) {
            for(int i = 1; i < schemaIds.length; i++) {
                String schemaIdStr = schemaIds[i];
                if(schemaIdStr != null && !schemaIdStr.isEmpty()) {
                    int schemaId;
                    try {
                        schemaId = Integer.parseInt(schemaIdStr);
                    } catch(NumberFormatException e) {
                        continue;
                    }
                    
                    Form inheritorForm;
                    try {
                        inheritorForm = formRepository.get(schemaId);
                    } catch (ARException e) {
                        continue;
                    }
                    
                    EnumMap<WeightedFieldType, Integer> weightRelevancyMap = FTSUtil.getWeightRelevancyFieldMap(inheritorForm);
                    BoostedField[] boostedFields = new BoostedField[queryFieldNames.length];
                    int btfIndex = 0;
                    for(String queryFieldName : queryFieldNames) {
                        BoostedField boostedField;
                        try {
                            int fieldId = Integer.parseInt(queryFieldName);
                            boostedField = FTSUtil.getBoostedField(weightRelevancyMap, fieldId);
                        } catch(NumberFormatException e) {
                            boostedField = null;
                        }
                        boostedFields[btfIndex++] = boostedField;
                    }
                    boostedFieldsMap.put(schemaIdStr, boostedFields);
                }
            }
            return boostedFieldsMap;
        }
        
        return boostedFieldsMap;
    }

    /**
     * The schema id is ignored; all forms share one tenant index.
     */
    private String getIndexId(String schemaId) {
        return getTenantIndexId();
    }

    /**
     * Example: schema "100" and entry "000000000000005" give "100_000000000000005".
     */
    private String getDocId(String schemaId, String entryId) {
	       return (schemaId+"_"+entryId);
	}

	private String getTenantIndexId() {
		// Elasticsearch index names must be lowercase, so namespace "Tenant1" becomes
		// "ar_tenant1".
		return "ar_" + tenantNamespace.toLowerCase();
    }

    @Override
    public List<EntryData> getEntryIdsByQuery(String schemaId,
            String[] queryFieldNames, String[] queryFieldValues,
            BitSet[] fullTextOption, BoostedField[] boostedFields, int maxReturn)
            throws FTSServiceException {

        return getEntryIdsByQuery(new String[] { schemaId }, queryFieldNames, queryFieldValues, fullTextOption, boostedFields, maxReturn);

    }

    @Override
    public IndexDocIterator getIndexIterator(String schemaId)
            throws FTSServiceException {
        
        return null;
    }

    @Override
    public void indexAttachmentByPath(String schemaId, String entryId,
            float docBoost, String fieldName, List<String> attachments,
            BitSet fullTextOption, float boost, int doCommit)
            throws FTSServiceException {
        
        // Each path is read as a file and its text is extracted by TikaDocHandler; every extracted
        // text is indexed under the same fieldName with the same options. A missing or unreadable
        // file aborts the call before anything is indexed.
        String[] fieldNames = new String[attachments.size()]; 
        String[] values = new String[attachments.size()];
        BitSet[] fullTextOptions = new BitSet[attachments.size()];
        
        TikaDocHandler tikaDocHandler = new TikaDocHandler();
        String text;
        int index = 0;
        for(String attachment : attachments){
        	text = null;
            try {
            	File file = new File(attachment);
                text = tikaDocHandler.getText(new FileInputStream(file));
            } catch (FileNotFoundException | DocumentHandlerException e) {
                LOGGER.error(ContextUtils.getContext(), e.getMessage());
            	throw new FTSServiceException("file not found", e);
            }
            fieldNames[index] = fieldName;
            values[index] = text;
            fullTextOptions[index] = fullTextOption;
            index++;
        }
        // No per-field boosts or boosted-field suffixes are applied to attachment text.
        indexEntryFields(schemaId, entryId, docBoost, fieldNames, values, fullTextOptions, null, null, doCommit);
        
    }


    /**
     * Sends all index requests in one bulk request; isUpdate selects update instead of create.
     */
    @Override
    public void bulkIndexEntriesFieldsAll(List<FtsIndexRequest> indexRequests, boolean isUpdate) throws FTSServiceException {
        
    	LogContext logContext = ThreadLocalStorage.getLogContext();
    	List<Map<String, Object>> requestObjects = new ArrayList<>();
    	String indexId = null;
        try {
            // Each request is flattened by getRequestObject; every request maps to the same tenant
            // index, so the id from the last one is used for the whole batch.
            for(FtsIndexRequest eir : indexRequests ){
                indexId = this.getIndexId(String.valueOf(eir.getSchemaId()));
                Map<String, Object> requestObject = getRequestObject(String.valueOf(eir.getSchemaId()), eir.getEntryId(), 
                        eir.getFieldNames(), eir.getValues(), eir.getFullTextOptions(),
                        eir.getFieldBoost(), eir.getBoostedFields(),eir.getDocBoost());
                requestObjects.add(requestObject);
            }
            
            EsIndices esIndices = new EsIndices();
            esIndices.setIndex(indexId);
            
            RestClient client = esClientFactory.getEsClient();
            EsRequest esRequest = null;
            if(isUpdate){
            	esRequest = new BulkUpdateEntryRequest(client, requestObjects, esIndices);
            } else{
                esRequest = new BulkCreateEntryRequest(client, requestObjects, esIndices);	
            }
			Response response = esRequest.execute();
			String resp = EntityUtils.toString(response.getEntity());
			// The bulk API can report per-item failures in a successful reply, so the body is
			// scanned for "error"; such failures are only logged and the call still returns
			// normally.
			if(resp!= null && (resp.contains("error"))){				
				LOGGER.error("Errors found in Bulk index response : " + resp);
			}
		} catch (ElasticsearchException | ParseException | IOException  e) {
		    LOGGER.error(logContext, e.getMessage());
			throw new FTSServiceException("Error occured while bulk indexing entries in elastic search.", e);
		}
        
    }
    
    
    @Override
    public void indexEntryFields(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost,
            Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException {
        
        indexEntryFieldsAll(schemaId, entryId, docBoost, fieldNames, values, 
                fullTextOptions, fieldBoost, boostedFields, doCommit);
        
    }

    
    @Override
    public void indexEntryFieldsAll(String schemaId, String entryId,
            float docBoost, String[] fieldNames, String[] values,
            BitSet[] fullTextOptions, float[] fieldBoost,
            Set<BoostedField> boostedFields, int doCommit) throws FTSServiceException {
        
        LogContext logContext = ThreadLocalStorage.getLogContext();
        // The document id is set explicitly so that deleteEntryDocument and later writes address
        // this entry through the same "schemaId_entryId" key.
        String indexId = this.getIndexId(schemaId);
        Map<String, Object> requestObject = getRequestObject(schemaId, 
                entryId, fieldNames, values, 
                fullTextOptions, fieldBoost, boostedFields,docBoost);
        EsIndices esIndices = new EsIndices();
        esIndices.setIndex(indexId);
        esIndices.setId(getDocId(schemaId, entryId));
        try {
            RestClient client = esClientFactory.getEsClient();
            EsRequest esRequest = new CreateEntryRequest(client, requestObject, esIndices);
            esRequest.execute();
        } catch (ElasticsearchException e) {
            LOGGER.error(logContext, e.getMessage());
            throw new FTSServiceException("Error occured while indexing entry in elastic search.", e);
        }
       }

    /**
     * Flattens one entry into the document map: ids first (LinkedHashMap keeps insertion order),
     * docBoost if positive, each field's value with a "_bytes" flag array, and the two time fields
     * as plain values. createFieldVariations then expands fields into variant keys and aggregates.
     * The caller's fieldNames array is modified when a "_CAT_NAF" suffix is stripped.
     */
    private Map<String, Object> getRequestObject(String schemaId, String entryId, String[] fieldNames, String[] values, BitSet[] fullTextOptions, float[] fieldBoost,
            Set<BoostedField> boostedFields, float docBoost) {
        
        
        Map<String, Object> requestObject = new LinkedHashMap<String, Object>();
        requestObject.put("entryId", entryId);
        requestObject.put("schemaId", schemaId);
        if(docBoost>0) {
            requestObject.put("docBoost", docBoost);
        }
        List<String> categoryList = new ArrayList<>();

        for (int i=0; i < fieldNames.length; i++) {
            // Time fields get no flags and no variants; the check below stores them as plain
            // values.
            if(!fieldNames[i].equals("modifiedTime") && !fieldNames[i].equals("createTime")){
                if (fieldNames[i].endsWith(_CAT_NAF)) {
                    //fields would be called fields names with _CAT_NAF when it is a field with category value
                    fieldNames[i] = fieldNames[i].substring(0, fieldNames[i].length()-8);
                    categoryList.add(fieldNames[i]);
                }                
                requestObject.put(fieldNames[i], values[i]);
                // Bit 1 of the field's option set decides literal versus normal; setFieldBytes
                // combines it with the case setting.
                requestObject.put(fieldNames[i] + FIELD_SUFFIX_BYTES, setFieldBytes(fullTextOptions[i].get(1)));
            }
            if(fieldNames[i].equals("modifiedTime") || fieldNames[i].equals("createTime"))
                requestObject.put(fieldNames[i], values[i]);
                
        }
        
        // The key set is copied first because createFieldVariations adds and removes keys while
        // walking the names.
        String[] fieldSetNames  = new String[requestObject.keySet().size()];
        requestObject.keySet().toArray(fieldSetNames);
        requestObject = createFieldVariations(requestObject, fieldSetNames,categoryList,boostedFields);
        
     return requestObject;
    
    }
    
    
    /**
     * Sets exactly one of the four flag positions from the case setting and the literal choice.
     * Example: a case-insensitive configuration with a literal field gives [0, 0, 0, 1]; a
     * case-sensitive normal field gives [1, 0, 0, 0].
     */
    private byte[] setFieldBytes(boolean literal) {
        
        byte [] data = new byte[4];
        if (!ftsConfiguration.isFullTextCaseInSensitive() && !literal )
            data[kNormal] = kYes;
        if (ftsConfiguration.isFullTextCaseInSensitive() && !literal )
            data[kNormalCase] = kYes;
        if (!ftsConfiguration.isFullTextCaseInSensitive() && literal )
            data[kLiteral] = kYes;
        if (ftsConfiguration.isFullTextCaseInSensitive() && literal )
            data[kLiteralCasel] = kYes;
        return data;
        
    }
  

    @Override
    public void reInitializeSearchEngines(String ftsPluginName) {
    }

    /**
     * Finds documents of the schema and, for each returned hit, strips the named fields and their
     * flag keys. If any real field remains, the variants and aggregates are rebuilt and the
     * document is written back under its own id; otherwise the document is deleted.
     */
    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId,
            List<String> fieldNames, String[] queryFieldNames,
            String[] queryFieldValues, int doCommit) throws FTSServiceException {
        
        LogContext logContext = ThreadLocalStorage.getLogContext();
        String indexId = this.getIndexId(schemaId);
        EsRequest esRequest = null;
        RestClient client = null;
        Response response = null;
        
        EsIndices esIndices = new EsIndices();
        esIndices.setIndex(indexId);
        Map<String, Object> map = null ;
        
        try {
            client = esClientFactory.getEsClient();
            esRequest = new ElasticIndexSearch(client, indexId, schemaId, map);
            response = esRequest.execute();
            String resp = EntityUtils.toString(response.getEntity());
            ObjectMapper mapper = new ObjectMapper();
            IndexResponse indexResponse = mapper.readValue(resp, IndexResponse.class);
            List<EsIndix> esIndexs = indexResponse.getHits().getHits();
            if(esIndexs != null && esIndexs.size() > 0){
                Map<String, Object> requestObject = new HashMap<>();
                for (EsIndix esIndex : esIndexs) {
                    // One EsIndices is reused across hits, so the id must be reset before each
                    // write or delete.
                    esIndices.setId(esIndex.getId());
                    requestObject = esIndex.getSource();
                    for(String fieldName:fieldNames){
                        deleteFieldVariantions(requestObject, fieldName);
                    }
                    // Names are taken after removal, so removed fields are not rebuilt.
                    String[] fieldSetNames = new String[esIndex.getSource().keySet().size()];
                    esIndex.getSource().keySet().toArray(fieldSetNames);
                    
                    if(!checkMinFields(fieldSetNames)){
                        // Values read back from the index arrive as JSON, so flag keys come as
                        // Base64 strings, which createFieldVariations decodes. Without a category
                        // list only "title" is kept out of the aggregates, and no boost suffixes
                        // are applied.
                        requestObject = createFieldVariations(requestObject, fieldSetNames,null,null);
                        esRequest = new CreateEntryRequest(client, requestObject, esIndices);
                        response = esRequest.execute();
                    }
                    else{                                                  
                        esRequest = new DeleteEntryRequest(client, esIndices.getIndex(), esIndices.getId());
                        response = esRequest.execute();
                    }
                    
                }
            }
            
		} catch (ElasticsearchException | ParseException | IOException  e) {
		    LOGGER.error(logContext, e.getMessage());
			throw new FTSServiceException(e.getMessage(), e);
		}
        
        
    }

    /**
     * Only the exact key and its flag key are removed.
     */
    private void deleteFieldVariantions( Map<String, Object> requestObject, String fieldName) throws ElasticsearchException {
        requestObject.remove(fieldName);
        requestObject.remove(fieldName+FIELD_SUFFIX_BYTES);
        
    }
    
    /**
     * True when every name is metadata, an aggregate or a flag key, which tells the caller the
     * document has no content left; an empty array also gives true.
     */
    private boolean checkMinFields(String[] fieldSetNames) {
        
        boolean retValue = true ;
        for(String field: fieldSetNames){
            if(isBasicMetadataOrAggregatedField(field))
                continue;
            else
               return false; 
        }
      return retValue;
    }
    
    
    private boolean isBasicMetadataOrAggregatedField (String field){
        
        // The "_AF" prefix covers every aggregate key, including "_AF_c", "_AF_l", "_AF_lc" and
        // the "_AF_HL" highlight strings.
        if(field.equalsIgnoreCase("entryId") || field.equalsIgnoreCase("schemaId") || 
                field.equalsIgnoreCase("docId") ||  field.equalsIgnoreCase("createTime") || field.equalsIgnoreCase("modifiedTime") || 
                field.startsWith("_AF") || field.endsWith(FIELD_SUFFIX_BYTES))
            return true;
        return false;
        
    }
    
    
    /**
     * Returns the text before the first underscore: "536870913_t_c" gives "536870913", and
     * "title_orig" gives "title"; names without an underscore are returned unchanged.
     */
    private String getOriginalFieldName(String fieldName) {
        int index = fieldName.indexOf('_');
        if (index != -1) {
            return fieldName.substring(0, index);
        }
        return fieldName;
    }

    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId,
            String fieldName, String[] queryFieldNames,
            String[] queryFieldValues) throws FTSServiceException {
        
        // Delegates with doCommit set to 1.
        removeFieldFromDocumentsByQuery(schemaId, fieldName, queryFieldNames, queryFieldValues, 1);
    }

    @Override
    public void removeFieldFromDocumentsByQuery(String schemaId,
            String fieldName, String[] queryFieldNames,
            String[] queryFieldValues, int doCommit) throws FTSServiceException {
        
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add(fieldName);
        removeFieldFromDocumentsByQuery(schemaId, fieldNames, queryFieldNames, queryFieldValues, doCommit);
        
    }

    @Override
    public void setDocBoost(String schemaId, String entryId, float docBoost)
            throws FTSServiceException {
        
        
    }

    @Override
    public void updateConfiguration() throws FTSServiceException {
        
    }

    @Override
    public void init(FTSConfiguration ftsConfiguration) throws FTSServiceException {
        // Reader setup: loads settings and probes highlight support but never creates or updates
        // the index.
        init(ftsConfiguration, false, false);
        
    }

    /**
     * Synchronized so concurrent init calls do not interleave their updates to the cached
     * configuration fields. An index is created only for writers when missing; an existing one is
     * updated only when the caller asks and a setting changed.
     */
    @Override
    public synchronized void init(FTSConfiguration ftsConfiguration, boolean isWriter, boolean updateIndex) throws FTSServiceException {
        
        this.ftsConfiguration = ftsConfiguration;

        // 0 means unset, so 10000 becomes the default hit cap.
        if (ftsConfiguration.getSearchThreshold() == 0) {
            searchThreshold = 10000;
        } else {
            searchThreshold = ftsConfiguration.getSearchThreshold();
        }
        
       ChangedConfigs changedConfigs = null;
        try {
            changedConfigs = retrieveARFtsConfig();
            // updateIndex stays true only if the caller requested it and at least one static or
            // dynamic setting changed.
            updateIndex &= !changedConfigs.changedStaticConfigs.isEmpty() | !changedConfigs.changedDynamicConfigs.isEmpty();
        }catch (ARException e) {
            throw new FTSServiceException ("Error reading stop word, synonyms configuration", e);
        }
        String tenantIndexId = getTenantIndexId();
        try {
            STARTUP_LOGGER.info("ES Index : "+ tenantIndexId);
            if(isWriter){
                Response response = checkIndexExists(tenantIndexId);
                if(response == null) {
                    STARTUP_LOGGER.info("Creating ElasticSearch index ...");
                    EsIndices esIndices = new EsIndices();
                    esIndices.setIndex(tenantIndexId);
                    response = createIndex(esIndices);
                }else if(updateIndex) {
                    LOGGER.info(ContextUtils.getContext(), "Updating ElasticSearch index ...");
                    EsIndices esIndices = new EsIndices();
                    esIndices.setIndex(tenantIndexId);
                    response = updateIndex(esIndices, changedConfigs);
                    LOGGER.info(ContextUtils.getContext(), "Updated ElasticSearch index successfully.");
                }
            }

        } catch (ElasticsearchException e) {
            throw new FTSServiceException("Error creating / updating elasticsearch index: " + tenantIndexId, e);
        }
        // Runs for readers and writers alike, after any index creation, so the probe can target
        // the tenant index.
        checkAdvancedHighlightingSupport();
    }
    
    /**
     * Sends a dummy highlight query that uses the analyzed-offset limit; success marks the limit
     * as supported, and any client or JSON failure marks it unsupported. The result is passed to
     * every highlight query, and a false result is probed again on the next init.
     */
    private void checkAdvancedHighlightingSupport() {
        if(highlightQueryLimitSupported) {
            return;
        }
        
        LOGGER.info("Checking if ElasticSearch server supports max_analyzed_offset in highlight query by sending a dummy query.");

        EsQuery query = EsQuery.createDummyHighlightQuery();

        try {
            RestClient client = esClientFactory.getEsClient();
            ElasticIndexSearch searchRequest = new ElasticIndexSearch(client, getIndexId(null), query.build());
            searchRequest.execute(false);
            highlightQueryLimitSupported = true;
            LOGGER.info("Dummy query returned successfully. ElasticSearch server supports max_analyzed_offset in highlight query.");
        }catch(ElasticsearchException | JsonProcessingException e1) {
            LOGGER.info("Dummy query returned with error. ElasticSearch server does not support max_analyzed_offset in highlight query.");
            highlightQueryLimitSupported = false;
        }
    }

    /**
     * For each content field, reads its 4-byte flags from "name_bytes" and replaces the plain key
     * with one key per enabled variant: the name (plus any boost suffix), then "_c", "_l" or
     * "_lc". Values of fields that are not title or category fields are collected for the
     * aggregate fields. Fields without a value or without 4 flags are left as they are.
     */
    private Map<String, Object> createFieldVariations(Map<String, Object> requestObject, String[] fieldNames, List<String> categoryList, Set<BoostedField> boostedFields) {
        
        List<String> literalFields = new ArrayList<String>();
        List<String> normalFields  = new ArrayList<String>();
        
        String cleanOrigValue = null;
        for (String fieldName:fieldNames) {
            
            if(isBasicMetadataOrAggregatedField(fieldName))
                continue;
            
                // Freshly built names have no underscore, but names read back from the index carry
                // variant suffixes; cutting at the first underscore finds the flag key shared by
                // all variants of one field.
                String origFieldName = getOriginalFieldName(fieldName);

                byte[] bytesRef = null;
                
                // Flags are a Base64 string when the map came from a JSON search reply and a byte
                // array when built by getRequestObject; both decode to the same four positions.
                if(requestObject.get(origFieldName+FIELD_SUFFIX_BYTES) instanceof String ){                    
                    bytesRef = Base64.getDecoder().decode(((String)requestObject.get(origFieldName+FIELD_SUFFIX_BYTES)).getBytes());                     
                }else if (requestObject.get(origFieldName+FIELD_SUFFIX_BYTES)!= null){                    
                    bytesRef = (byte[])requestObject.get(origFieldName+FIELD_SUFFIX_BYTES);
                }
                
                //The bytes field will have length 4 , as this has data for 4 variations.
                //0 --> Normal , 1 --> Normal case sensitive , 2 --> Literal, 3 --> Literal case sensitive.                    
                boolean isNAF=origFieldName.equalsIgnoreCase(TITLE)||(categoryList!=null && categoryList.contains(origFieldName));
                if (bytesRef != null && bytesRef.length == 4) {

                    // The value is read under the full name; for a read-back key such as "123_t"
                    // it is the variant's value, which is then rewritten under the keys its flags
                    // select.
                    String origValue = ((String)requestObject.get(fieldName));
                    // Variations are only created for fields that carry a value
                    if (origValue != null) {
                        // Removing the plain key first means it only remains when the normal flag
                        // without a boost suffix writes it back.
                        requestObject.remove(origFieldName);
                        String boostFieldSuffix = getBoostFieldSuffix(origFieldName, boostedFields);
                        
                        // Example: with a TITLE boost the normal value goes to "123_t"; without a
                        // boost it stays under "123".
                        if (bytesRef[kNormal] == kYes) {
                            if (!StringUtils.isEmpty(boostFieldSuffix)) {
                                requestObject.put(origFieldName + boostFieldSuffix, origValue);
                            } else {
                                requestObject.put(origFieldName, origValue);
                            }
                            if(!isNAF)
                            normalFields.add(origValue);
                        }
                        
                        if (bytesRef[kNormalCase] == kYes) {
                            if (!StringUtils.isEmpty(boostFieldSuffix)) {
                                requestObject.put(origFieldName + boostFieldSuffix + "_c", origValue);
                            } else {
                                requestObject.put(origFieldName + "_c", origValue);
                            }
                            if(!isNAF)
                            normalFields.add(origValue);
                        }
                        
                        if (bytesRef[kLiteral] == kYes) {
                            // "~!~" is replaced by the U+0015 character in the unboosted literal
                            // key and the aggregate list, while a boosted literal key receives the
                            // original value.
                            cleanOrigValue = origValue.replaceAll("~!~", "\u0015");
                            if (!StringUtils.isEmpty(boostFieldSuffix)) {
                                requestObject.put(origFieldName + boostFieldSuffix + "_l", origValue);
                            } else {
                                requestObject.put(origFieldName + "_l", cleanOrigValue);
                            }
                            if(!isNAF)
                            literalFields.add(cleanOrigValue);
                        }
                        
                        if (bytesRef[kLiteralCasel] == kYes) {
                            cleanOrigValue = origValue.replaceAll("~!~", "\u0015");
                            if (!StringUtils.isEmpty(boostFieldSuffix)) {
                                requestObject.put(origFieldName + boostFieldSuffix + "_lc", origValue);
                            } else {
                                requestObject.put(origFieldName + "_lc", cleanOrigValue);
                            }
                            if(!isNAF)
                            literalFields.add(cleanOrigValue);
                        }
                        
                    }
                    
                }                
            }

        // Aggregates are rebuilt from the values gathered in this pass, replacing whatever the map
        // held before.
        updateDocumentWithAggregateFields(requestObject, normalFields, literalFields);
        
        return requestObject;
    }

    /**
     * Matches fieldId to the field name ignoring case and maps TITLE to "_t", KEYWORD to "_k" and
     * ENVIRONMENT to "_e"; a later match overrides an earlier one, and no match or a null set
     * gives "".
     */
    private String getBoostFieldSuffix(String originalFieldName, Set<BoostedField> boostedFields) {
        
        String boostFieldSuffix = "";
        
        if(boostedFields != null) {
            for (BoostedField field : boostedFields) {
                if (field.fieldId.equalsIgnoreCase(originalFieldName)) {
                    if (FTSConfiguration.BoostedFieldType.TITLE == field.boostedFieldType) boostFieldSuffix = "_t";
                    if (FTSConfiguration.BoostedFieldType.KEYWORD == field.boostedFieldType) boostFieldSuffix = "_k"; 
                    if (FTSConfiguration.BoostedFieldType.ENVIRONMENT == field.boostedFieldType) boostFieldSuffix = "_e"; 
                }
            }
            return boostFieldSuffix;
        }
        
        return boostFieldSuffix;
        
    }
    

    /**
     * Old aggregates are removed first so a rebuilt document does not keep values of removed
     * fields. Literal values become a list under "_AF_l" or "_AF_lc"; normal values become a list
     * under "_AF" or "_AF_c" and a space-joined string under the highlight key. Example: ["open",
     * "high"] gives "_AF" ["open", "high"] and "_AF_HL" "open high ".
     */
    private void updateDocumentWithAggregateFields( Map<String, Object> requestObject, List<String> normalValues, List<String> literalValues){
        
        //delete existing values of aggregate field
        requestObject.remove("_AF");
        requestObject.remove("_AF_c");
        requestObject.remove("_AF_l");
        requestObject.remove("_AF_lc");
        
        if (literalValues != null && literalValues.size() > 0) {
            
            String literalFieldName = "_AF_l";
            if (ftsConfiguration.isFullTextCaseInSensitive()) {
                literalFieldName = "_AF_lc";
            }
            
            requestObject.put(literalFieldName, literalValues);
        }
		if (normalValues != null && normalValues.size() > 0) {

			String normalFieldName = "_AF";
			String hightlightFieldName = "_AF_HL";
			if (ftsConfiguration.isFullTextCaseInSensitive()) {
				normalFieldName = "_AF_c";
				hightlightFieldName += "_c";
			}
			StringBuilder aggregatedNormalValues = new StringBuilder();
            for (String normalVal : normalValues) {
                aggregatedNormalValues.append(normalVal).append(" ");
            }
			requestObject.put(normalFieldName, normalValues);
			requestObject.put(hightlightFieldName, aggregatedNormalValues.toString());
		}

    }
    
    /**
     * This function will say if index already exists or not
     */
    public Response checkIndexExists(String index) throws ElasticsearchException {
		// Returns the GET response when the index exists and null when the error text, or its
		// cause's message, contains "index_not_found_exception"; other failures are logged and
		// rethrown. Callers treat null as "missing".
		RestClient client = esClientFactory.getEsClient();
		GetIndexWrapper esRequestForIndex = new GetIndexWrapper(client, index);
		Response response = null;
		try {
			response = esRequestForIndex.execute();
		} catch (ElasticsearchException ex) {
			if ((ex.getMessage().contains("index_not_found_exception")) || (ex.getCause() != null
					&& ex.getCause().getMessage() != null
					&& ex.getCause().getMessage().contains("index_not_found_exception"))) {
				return null;
			} else {
				LOGGER.error(ContextUtils.getContext(),
						"Exception while get index in elasticsearch -" + ex.getMessage());
				throw new ElasticsearchException("Exception while get index in elasticsearch ", ex);
			}
		}
		return response;
	}
    
	public void setESClientFactory(
			EsClientFactory esClientFactory) {
		this.esClientFactory = esClientFactory;
	}

    @Override
    public Set<String> getStopWords() {
       // Returns the live set; convertStopWord replaces it with a new set rather than clearing it.
       return stopWordSet;
    }

    @Override
    public void updateConfiguration(boolean arg0) throws FTSServiceException {
        
    }
    
    private Response createIndex(EsIndices esIndices) throws ElasticsearchException {
        RestClient client = esClientFactory.getEsClient();
        // The index is created with the cached stop words, synonyms, accent flag, the case setting
        // and the locale, so retrieveARFtsConfig must have run first.
        CreateIndexWrapper esRequestForIndex = new CreateIndexWrapper(client, esIndices, ftsConfiguration, stopWord, synonym,
                ftsConfiguration.isFullTextCaseInSensitive(), ftsConfiguration.getFullTextLocale(), convertAccentCharsToAsciiFlag);
        return esRequestForIndex.execute();
     }
    
    private Response updateIndex(EsIndices esIndices, ChangedConfigs changedConfigs) throws ElasticsearchException {
        RestClient client = esClientFactory.getEsClient();
        // The last argument tells the wrapper whether any static setting changed; changed dynamic
        // settings, the highlight offset here, are added separately.
        UpdateIndexWrapper esRequestForIndex = new UpdateIndexWrapper(client, esIndices, ftsConfiguration, stopWord, synonym,
                ftsConfiguration.isFullTextCaseInSensitive(), ftsConfiguration.getFullTextLocale(), convertAccentCharsToAsciiFlag,
                !changedConfigs.changedStaticConfigs.isEmpty());
        esRequestForIndex.addAllToDynamicIndexSettings(changedConfigs.changedDynamicConfigs);
        return esRequestForIndex.execute();
     }
    
    /**
     * An empty or null string returns early and keeps the previous set. Newlines become spaces and
     * the text is split on single spaces, so "a\nthe  an" gives {"a", "the", "", "an"}.
     */
    private void convertStopWord(String words) {
        
        if(StringUtils.isEmpty(words))
            return; 
        String replace = words.replace("\n", " ");
        stopWordSet = new HashSet<>();
        stopWordSet.addAll(Arrays.asList(replace.split(" ")));

        
    }

    /**
     * Option 0 gives an empty excerpt, 1 the first 30 words of the stored aggregates, 2 the joined
     * highlight fragments; any other option leaves the excerpt null.
     */
    String getExcerptTextForAF(int excerptOption, List<String> afFields) {

        String strReturn = null;

        switch (excerptOption) {
        case 0:
            strReturn = "";
            break;
        case 1:
            strReturn = getExcerptForAF(afFields);
            break;
        case 2:
            strReturn = getWAHForAF(afFields);
            break;
        default:
            break;
        }
        return strReturn;
    }
    
    /**
     * One budget of 30 words is shared by all texts, and " *** " is placed before a text once some
     * words have been used. Example: texts of 20 and 15 words give all of the first, the separator
     * and 10 words of the second, then "..." because the budget reached 0.
     */
    private String getExcerptForAF(List<String> texts) {
        StringBuilder finalString = new StringBuilder("");
        int numWords = 30;
        for (String text: texts) {
            if (numWords != 30)
            finalString.append(" *** ");
            
            numWords = getWords(text, numWords, finalString);
            
        }
        if (numWords == 0) {
            finalString.append("...");
        }

        return finalString.toString();
    }
    
    private String getWAHForAF(List<String> strTexts) {
        
        StringBuffer finalString = new StringBuffer("");
        
        for (String strText : strTexts) {
            if (!StringUtils.isEmpty(strText) && strText != null && !strText.equals("")) {
                // Newline, form feed, carriage return and tab characters are removed rather than
                // replaced by spaces, so words split by them join together.
                strText = strText.replaceAll("\n", "").replaceAll("\f", "").replaceAll("\r", "").replaceAll("\t", "").trim();
                if(finalString.length()>0)
                finalString.append(" *** ");
                finalString.append(strText);
            }
        }
        return finalString.toString();
    }

    @Override
    public void cleanup() throws FTSServiceException {
        
        // Removes the whole tenant index, and with it the documents of every form; a missing index
        // is not an error.
        String tenantIndexId = getTenantIndexId();
        try {
            Response response = checkIndexExists(tenantIndexId);
            if(response != null) {
                response = deleteIndex(tenantIndexId);
            }
        } catch (ElasticsearchException e) {
            throw new FTSServiceException("Error deleting elasticsearch index: " + tenantIndexId, e);
        }
    }
    
    private Response deleteIndex(String tenantIndexId) throws ElasticsearchException {
        RestClient client = esClientFactory.getEsClient();
        DeleteIndexWrapper deleteIndexRequest = new DeleteIndexWrapper(client, tenantIndexId);
        return deleteIndexRequest.execute();
    }
    
    /**
     * Package-private so a caller in this package can supply a configuration without running init.
     */
    void setFtsConfiguration(FTSConfiguration ftsConfiguration) {
        this.ftsConfiguration = ftsConfiguration;
    }
    
    /**
     * Holds changed settings by key: static ones are applied at index level, dynamic ones as
     * dynamic index settings.
     */
    private class ChangedConfigs {
        Map<String, String> changedStaticConfigs;
        Map<String, String> changedDynamicConfigs;
        ChangedConfigs() {
            changedStaticConfigs = new HashMap<>();
            changedDynamicConfigs = new HashMap<>();
        }
        
        void addToChangedStaticConfigs(String config, String value){
            changedStaticConfigs.put(config, value);
        }
        
        void addToChangedDynamicConfigs(String config, String value) {
            changedDynamicConfigs.put(config, value);
        }
    }
    
    /**
     * This class is used to sort fields
     */
    private class EntryDataSorter implements Comparator<GlobalEntryData> {
        /**
         * Alternating field codes and orders; "1" means ascending and any other order value means
         * descending. The split string must hold whole pairs, since compare reads the order at
         * count + 1.
         */
        private String[] fieldsToSort = null;

        public void setFieldsToSort(String fieldsToSort) {
            this.fieldsToSort = fieldsToSort.split(";");
        }

        /**
         * Walks the pairs and lets the first key whose values differ decide; equal keys advance
         * two positions, and running out of pairs gives 0. Code 4 compares scores, 5 and 6 compare
         * creation and modification dates, and any other code compares text from getFieldData
         * ignoring case.
         */
        @Override
        public int compare(GlobalEntryData globalEntryData1, GlobalEntryData globalEntryData2) {
            int bReturn = 0;
            int count = 0;
            boolean processFields = true;
            while (processFields && count < fieldsToSort.length) {
                String field = fieldsToSort[count];
                if (field.equals("4")) {
                    Float value1 = globalEntryData1.score;
                    Float value2 = globalEntryData2.score;
                    // Scores closer than 0.5 round to 0 and count as equal: 80.3 and 80.1 move on
                    // to the next key, while 80.0 and 79.0 are compared.
                    int minus = Math.round(value1 - value2);
                    if (minus != 0) {
                        if (fieldsToSort[count + 1].equals("1"))
                            bReturn = value1.compareTo(value2);
                        else
                            bReturn = value1.compareTo(value2) * -1;
                        processFields = false;
                    } else {
                        if (count < fieldsToSort.length - 1) {
                            count += 2;
                            continue;
                        }
                        bReturn = 0;
                    }
                } else if (field.equals("5") || field.equals("6")) {
                    Long value1 = getDateFieldData(field, globalEntryData1);
                    Long value2 = getDateFieldData(field, globalEntryData2);
                    Long minus = value1 - value2;

                    if (minus != 0) {
                        if (fieldsToSort[count + 1].equals("1"))
                            bReturn = value1.compareTo(value2);
                        else
                            bReturn = value1.compareTo(value2) * -1;
                        processFields = false;
                    } else {
                        if (count < fieldsToSort.length - 1) {
                            count += 2;
                            continue;
                        }
                        bReturn = 0;
                    }
                } else {
                    String value1 = getFieldData(field, globalEntryData1);
                    String value2 = getFieldData(field, globalEntryData2);
                    // A null first value counts as equal and moves on to the next key.
                    if (value1 != null && !value1.equals(value2)) {
                        if (fieldsToSort[count + 1].equals("1"))
                            bReturn = value1.compareToIgnoreCase(value2);
                        else
                            bReturn = value1.compareToIgnoreCase(value2) * -1;
                        processFields = false;
                    } else {
                        if (count < fieldsToSort.length - 1) {
                            count += 2;
                            continue;
                        }
                        bReturn = 0;
                        return 0;
                    }
                }
            }
            return bReturn;
        }

        /**
         * Dates are stored as numeric text; a blank value sorts as 0, and non-numeric text makes
         * Long.parseLong throw NumberFormatException.
         */
        private long getDateFieldData(String field, GlobalEntryData globalEntryData) {
            long nReturn = 0;
            if (field.equals("6"))
                nReturn = StringUtils.isNotBlank(globalEntryData.modifiedDate) ? Long.parseLong(globalEntryData.modifiedDate) : 0;
            else
                nReturn = StringUtils.isNotBlank(globalEntryData.createDate) ? Long.parseLong(globalEntryData.createDate) : 0;
            return nReturn;
        }

        /**
         * Codes 0 to 3 select schemaId, entryId, title and excerpt; any other code is a quoted
         * field name, matched against "\"" + filterField + "\"" in the entry's return fields. No
         * match gives "".
         */
        private String getFieldData(String field, GlobalEntryData globalEntryData) {
            String strReturn = "";
            if (field.equals("0")) {
                strReturn = globalEntryData.schemaId;
            } else if (field.equals("1")) {
                strReturn = globalEntryData.entryId;
            } else if (field.equals("2")) {
                strReturn = globalEntryData.title;
            } else if (field.equals("3")) {
                strReturn = globalEntryData.excerpt;
            } else {

                List<ReturnFilterFields> returnFilterFields = globalEntryData.returnFilterFields;
                for (ReturnFilterFields rff : returnFilterFields) {
                    if (field.equals("\"" + rff.filterField + "\"")) {
                        strReturn = rff.value;
                        break;
                    }
                }
            }
            return strReturn;
        }
    }
}
