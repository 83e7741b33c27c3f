/*
 * Routes a search either to full-text record search or to cognitive data-set search, and forwards
 * document calls to the cognitive service using absolute data-set names. getSearchDataPage picks
 * the route by whether a dataSetName or dataSetGuid predicate is present. The full-text route
 * quotes the must-have text, may build a global search history record, strips history-only
 * predicates, searches through the record service and then saves the history record on a
 * background pool under a cloned internal-user context. The thread-local default bundle scope is
 * set by two document methods and read as a fallback when history is prepared.
 */
package com.zaldetra.arsys.server.rx.services.search;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.cognitive.CognitiveServiceImpl;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DateTimeConversionUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;

/**
 * Implementation of {@link SearchService}.
 */
public class SearchServiceImpl implements SearchService, Service {

    /**
     * Splits on commas and absorbs whitespace around them, so "a , b" becomes ["a", "b"] rather
     * than ["a ", " b"].
     */
    private static final String COMMA_SEP_REGEX = "\\s*,\\s*";
    /**
     * Separator used both to detect and split several data-set names and to join names resolved
     * from several GUIDs.
     */
    private static final String COMMA_LITERAL = ",";


    /**
     * Saves one prepared history record; instances are built on the request thread and run later
     * on a pool thread of the enclosing service.
     */
    class SaveGlobalSearchHistoryTask implements Runnable {
        /**
         * Record prepared on the request thread before the search predicates were stripped, so it
         * already holds every value it will store.
         */
        private RecordInstance recordInstance;
        /**
         * Context installed on the pool thread for the create call; it is the clone made by
         * cloneCallContext, not the caller's own object.
         */
        private CallContext context;
        private RecordService recordService;

        SaveGlobalSearchHistoryTask(CallContext context, RecordInstance recordInstance, RecordService recordService) {
            this.context = context;
            this.recordService = recordService;
            this.recordInstance = recordInstance;
        }
        public void run() {
            // The pool thread has no call context of its own, so the one captured at construction
            // is passed in here.
            createSaveSearchEntry(context);
        }

        @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void createSaveSearchEntry(CallContext context) {
            try {
                // Installs the context on the current pool thread so the record service runs the
                // create as the user it holds.
                ContextUtils.setCallContext(context);
                recordService.createRecordInstance(recordInstance);
            } finally {
                // Cleared in finally, even if the create throws, so the pooled thread does not
                // carry this context into the next task it runs.
                ContextUtils.resetCallContext();
            }

        }

    }


    public static final String CREATE_TIME = "createTime";
    public static final String MODIFIED_TIME = "modifiedTime";

    private static final String TOP_RATED_DOCUMENTS_COUNT = "topRatedDocumentCount";
    /**
     * Upper bound checked in vaildateTopRatedDocumentSearch; a request for 21 is rejected, 20 is
     * accepted.
     */
    private static final int MAX_TOP_RATED_DOCUMENTS_COUNT = 20;

    private CognitiveService cognitiveService;

    private RecordService recordService;

    private FTSService ftsService;

    /**
     * Read by the executor initializer below; instance initializers run in textual order, so the
     * pool gets 3 threads.
     */
    private int GLOBAL_SEARCH_HISTORY_SAVE_THREADCOUNT = 3;

    // shared pool that stores global search history entries in the background
    private ExecutorService executor = Executors.newFixedThreadPool(GLOBAL_SEARCH_HISTORY_SAVE_THREADCOUNT);

    /**
     * The argument is kept as the cognitive service; getDocumentIds and
     * getDocumentIdsByDataSetName cast it to CognitiveServiceImpl, so they need that class here.
     */
    public void setCognitiveService(CognitiveService cognitiveDataSetDescriptorService) {
        this.cognitiveService = cognitiveDataSetDescriptorService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    public void setFtsService(FTSService ftsService) {
        this.ftsService = ftsService;
        // Registers this service back on the full-text service, so the argument must not be null.
        this.ftsService.setSearchService(this);
    }

    public DataPage getSearchDataPage(DataPageQueryParameters searchDataPageQueryParameters) {

        DataPage searchDataPage = null;

        // Either predicate selects the cognitive route; with neither, the request falls through to
        // full-text record search.
        final boolean cognitiveSearchFlag = searchDataPageQueryParameters.isQueryPredicateSpecified("dataSetName", false)  || searchDataPageQueryParameters.isQueryPredicateSpecified("dataSetGuid", false);
        if (!cognitiveSearchFlag) { // The request is for full-text search

            // wrap the must-have text in quotes so that it is searched as a whole
            processMustHaveText(searchDataPageQueryParameters);

            RecordInstance globalSearchHistoryRecordInstance = null;


            // Read before removeExtraQueryPredicates runs, because that call deletes the
            // saveGlobalSearch predicate.
            final boolean shouldSaveGlobalSearch = shouldSaveGlobalSearch(searchDataPageQueryParameters);

            if (shouldSaveGlobalSearch) {
               // Must run before the history-only predicates are removed, since it reads searchId,
               // searchSource and bundleId; it also sees the must-have text already quoted by the
               // step above.
               globalSearchHistoryRecordInstance= prepareRecordInstanceForGlobalSearchHistory(searchDataPageQueryParameters);
            }

            // remove the history-only parameters before running the search
            removeExtraQueryPredicates(searchDataPageQueryParameters);

            // The search runs without the history-only predicates, so they never reach the record
            // service as filters.
            searchDataPage = recordService.getSearchDataPage(searchDataPageQueryParameters);

            if (shouldSaveGlobalSearch) {
                // Queued only after the search returns; the result is returned without waiting for
                // the record to be stored.
                saveGlobalSearchHistory(globalSearchHistoryRecordInstance);
            }

        } else {

            // This map is read for the data set, the natural-language query and the top-rated
            // count; the cognitive route does not remove any predicates.
            final Map<String, QueryPredicate> cognitiveSearchOptions = searchDataPageQueryParameters
                    .getQueryPredicatesByName();

            // retrieve data set name.
            String dataSetName = getDataSetName(cognitiveSearchOptions);

            // retrieve natural language query which is needed
            String naturalLanguageQuery = null;
            QueryPredicate queryPredicateNaturalLangQuery = cognitiveSearchOptions
                    .get("naturalLanguageQuery");
            if (queryPredicateNaturalLangQuery != null) {
                // The natural-language query stays null when the predicate is absent and is passed
                // on as null.
                naturalLanguageQuery = queryPredicateNaturalLangQuery.getRightOperand();
            }

            // Now validate the top rated document count number.
            vaildateTopRatedDocumentSearch(searchDataPageQueryParameters);

            // A comma means several data sets, for example from several GUIDs joined by
            // getDataSetName; each part is made absolute on its own and one combined search is
            // run.
            if (dataSetName.contains(COMMA_LITERAL)) {
                List<String> dataSetNames = Arrays.asList(dataSetName.split(COMMA_LITERAL));
                List<String> absoluteDataSetNames = new ArrayList<>();
                for (String name : dataSetNames) {
                    absoluteDataSetNames.add(buildAbsoluteDataSetName(name));
                }
                searchDataPage = cognitiveService.search(searchDataPageQueryParameters,
                                                         absoluteDataSetNames, naturalLanguageQuery);
                // Returns at once; the single-name branch below instead falls through to the
                // shared return.
                return searchDataPage;
            } else {
                final String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
                // The name is already absolute here and searchByDataSetName applies
                // buildAbsoluteDataSetName again, which returns a name containing a colon
                // unchanged.
                searchDataPage = searchByDataSetName(searchDataPageQueryParameters, abSoluteDataSetName,
                                                 naturalLanguageQuery);
            }

        }

        return searchDataPage;

    }


    private boolean shouldSaveGlobalSearch(DataPageQueryParameters searchDataPageQueryParameters) {
        final Map<String, QueryPredicate> queryPredicatesByName = searchDataPageQueryParameters.getQueryPredicatesByName();
        // Looks up saveGlobalSearch by name only; field id 0 is the fallback key, so "0" is
        // checked when the named predicate is absent.
        String shouldSaveGlobalSearchParam = getQueryParamValue(queryPredicatesByName, "saveGlobalSearch",
                0);
        // BooleanUtils.toBoolean accepts values such as "true", "yes" or "on" in any case; null or
        // any other text gives false.
        return BooleanUtils.toBoolean(shouldSaveGlobalSearchParam);
    }


    private void vaildateTopRatedDocumentSearch(DataPageQueryParameters searchDataPageQueryParameters) {

        // Now get the top rated document count number.
        final Map<String, QueryPredicate> cognitiveSearchOptions = searchDataPageQueryParameters
                .getQueryPredicatesByName();

        // Top-rated results come back in one chunk, so a request that also asks for a finite page
        // size is rejected before any count checks.
        if (searchDataPageQueryParameters.getPageSize() != DataPage.INFINITE_PAGE_SIZE
                && cognitiveSearchOptions.containsKey(TOP_RATED_DOCUMENTS_COUNT)) {
            throw new IllegalArgumentException(
                    "While retrieving top rated documents, you cannot retrieve using paging, it will be returned in one chunk only");

        }

        if (cognitiveSearchOptions.containsKey(TOP_RATED_DOCUMENTS_COUNT)) {
            final QueryPredicate queryPredicateTopRatedCount = cognitiveSearchOptions
                    .get(TOP_RATED_DOCUMENTS_COUNT);
            final String topRatedCountText = queryPredicateTopRatedCount.getRightOperand();
            if (StringUtils.isNotEmpty(topRatedCountText)) {
                // isNumeric accepts only digits, so "-3" or "5.0" take the non-integer error
                // below.
                if (StringUtils.isNumeric(topRatedCountText)) {
                    // A digit string beyond int range, such as "99999999999", makes
                    // Integer.valueOf throw NumberFormatException, which is itself an
                    // IllegalArgumentException.
                    final int topRatedDocumentCount = Integer.valueOf(topRatedCountText);
                    if (topRatedDocumentCount > MAX_TOP_RATED_DOCUMENTS_COUNT) {
                        throw new IllegalArgumentException(
                                String.format(
                                        "You cannot request more than %d top rated documents",
                                        MAX_TOP_RATED_DOCUMENTS_COUNT));
                    }
                } else {
                    throw new IllegalArgumentException(String.format(
                            "The parameter '%s' should have integer value",
                            TOP_RATED_DOCUMENTS_COUNT));
                }

            } else {
                // A present but empty count, for example "topRatedDocumentCount=" with no value,
                // is rejected rather than treated as unset.
                throw new IllegalArgumentException(String.format(
                        "The parameter '%s' is empty", TOP_RATED_DOCUMENTS_COUNT));
            }
        }

    }


    protected void saveGlobalSearchHistory(final RecordInstance recordInstance) {
        // Read on the request thread, because the pool thread that runs the task has no context of
        // its own.
        CallContext context = ContextUtils.getContext();

        // The task gets a clone, so switching its user to the internal server user leaves the
        // request's own context as it was.
        CallContext cloneCallContext = cloneCallContext(context);


        SaveGlobalSearchHistoryTask saveTask = new SaveGlobalSearchHistoryTask(cloneCallContext, recordInstance, recordService);

        // Each call queues one task on the shared three-thread pool; tasks beyond three wait in
        // the pool's queue.
        executor.submit(saveTask);

    }


    private void removeExtraQueryPredicates(final
                                            DataPageQueryParameters searchDataPageQueryParameters) {
        // Removes from the live map returned by the parameters object, so the changes are seen by
        // the later search call.
        final Map<String, QueryPredicate> queryPredicatesByName = searchDataPageQueryParameters.getQueryPredicatesByName();
        // remove the extra predicates
        queryPredicatesByName.remove("searchId");
        queryPredicatesByName.remove("searchSource");
        queryPredicatesByName.remove("bundleId");
        queryPredicatesByName.remove("saveGlobalSearch");
        // Each history parameter can also arrive under its reserved field id as a string key, so
        // both spellings are removed.
        queryPredicatesByName.remove(String.valueOf(ReservedFieldId.GLOBAL_SEARCH_HISTORY_ID.id()));
        queryPredicatesByName.remove(String.valueOf(ReservedFieldId.GLOBAL_SEARCH_HISTORY_SOURCE.id()));
        queryPredicatesByName.remove(String.valueOf(ReservedFieldId.GLOBAL_SEARCH_HISTORY_BUNDLE_ID.id()));
    }

    /**
     * Resolves the request to a single data-set name or a comma-joined list of names, with GUIDs
     * taking priority over a given name.
     */
    String getDataSetName(Map<String, QueryPredicate> cognitiveSearchOptions) {
        String dataSetName = null;

        QueryPredicate queryPredicateDataSetGuid = cognitiveSearchOptions.get("dataSetGuid");

        if (null != queryPredicateDataSetGuid) {
            String dataSetGuidStr = queryPredicateDataSetGuid.getRightOperand();
            // For "g1 , g2" the input is trimmed, split into g1 and g2, each GUID is resolved to a
            // name, and the names are joined as "n1,n2".
            if (dataSetGuidStr.contains(",")) {
                List<String> dataSetGuids = Stream.of(dataSetGuidStr.trim().split(COMMA_SEP_REGEX))
                    .map(cognitiveService::getDataSetNameByGuid)
                    .collect(Collectors.toList());
                dataSetName = String.join(COMMA_LITERAL, dataSetGuids);
            } else {
                dataSetName = cognitiveService.getDataSetNameByGuid(dataSetGuidStr);
            }
        } else {

            final QueryPredicate queryPredicateDataSetName = cognitiveSearchOptions
                    .get("dataSetName");
            // Assumes the dataSetName predicate exists; getSearchDataPage calls this only after
            // one of the two predicates was reported as specified.
            dataSetName = queryPredicateDataSetName.getRightOperand();
        }
        return dataSetName;
    }

    private void processMustHaveText(final DataPageQueryParameters searchDataPageQueryParameters) {
        if (searchDataPageQueryParameters != null) {
            final Map<String, QueryPredicate> queryPredicatesByName = searchDataPageQueryParameters.getQueryPredicatesByName();
                if (MapUtils.isNotEmpty(queryPredicatesByName)) {
                    String mustHaveTextKey = "mustHaveText";
                    // The assignment inside the condition runs only when "mustHaveText" is absent,
                    // switching the key to the reserved field id so the lookup and the put below
                    // use the key actually present.
                    if ((queryPredicatesByName.get(mustHaveTextKey) != null) || (queryPredicatesByName.get(mustHaveTextKey = String.valueOf(ReservedFieldId.MFS_SEARCH_TERM_MUST_HAVE.id())) != null)) {
                        QueryPredicate queryPredicate = queryPredicatesByName.get(mustHaveTextKey);
                        String mustHaveTextValue = queryPredicate.getRightOperand();
                        // A lone "%" or "%%" after trimming is left unquoted, so it keeps its
                        // meaning as a wildcard instead of being matched as literal text.
                        if (mustHaveTextValue != null &&
                                !mustHaveTextValue.trim().equals("%") &&
                                !mustHaveTextValue.trim().equals("%%")) {
                            // Quotes are added only where missing: foo bar becomes "foo bar", "foo
                            // becomes "foo" and an already quoted value is kept as it is.
                            mustHaveTextValue = StringUtils.prependIfMissing(mustHaveTextValue, "\"");
                            mustHaveTextValue = StringUtils.appendIfMissing(mustHaveTextValue, "\"");
                            queryPredicate = new QueryPredicate(mustHaveTextKey, mustHaveTextValue);
                            // Replaces the predicate under the same key it was found, so the
                            // search sees the quoted text in place of the original.
                            queryPredicatesByName.put(mustHaveTextKey, queryPredicate);
                        }
                    }
                }
        }
    }

    private RecordInstance prepareRecordInstanceForGlobalSearchHistory(DataPageQueryParameters searchDataPageQueryParameters) {
        final Map<String, QueryPredicate> queryPredicatesByName = searchDataPageQueryParameters.getQueryPredicatesByName();
        RecordInstance recordInstance = new RecordInstance();

        recordInstance.setRecordDefinitionName(SystemFormType.GLOBAL_SEARCH_HISTORY.getDefaultName());
        // One GUID serves as the record id and also as the search id when the request gives none.
        String guid = Uuid32Generator.generate32ByteGuiD(null);

        recordInstance.setFieldValue(ReservedFieldId.RECORD_ID.id(), guid);

        CallContext context = ContextUtils.getContext();

        // The requesting user is stored both as history owner and assignee; the record is later
        // created under the internal server user, so these fields keep the real requester.
        recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_USER_NAME.id(), context.getUser());

        recordInstance.setFieldValue(ReservedFieldId.CORE_ASSIGNED_TO.id(), context.getUser());

        // Stamped while the record is prepared, that is before the search runs, not when the
        // background save completes.
        recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_DATE.id(), DateTimeConversionUtil.dateToStringInTimeFormat(new Date()));


        String searchId = getQueryParamValue(queryPredicatesByName, "searchId", ReservedFieldId.GLOBAL_SEARCH_HISTORY_ID.id());

        if (searchId == null) {
            searchId = guid;
        }
        recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_ID.id(), searchId);

        String sourceName = getQueryParamValue(queryPredicatesByName, "searchSource", ReservedFieldId.GLOBAL_SEARCH_HISTORY_SOURCE.id());

        if (sourceName != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_SOURCE.id(), sourceName);
        }

        String bundleId = getQueryParamValue(queryPredicatesByName, "bundleId", ReservedFieldId.GLOBAL_SEARCH_HISTORY_BUNDLE_ID.id());

        if (bundleId == null) {
            // Falls back to the bundle scope left in the thread-local by enrichDocument or
            // deleteEnrichedDocument; if none was set, the value stored is null.
            bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
        }
        recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_BUNDLE_ID.id(), bundleId);


        // Read after processMustHaveText, so history keeps the quoted form, for example "foo bar"
        // with its quotes.
        String mustHaveTerm = getQueryParamValue(queryPredicatesByName, "mustHaveText", ReservedFieldId.MFS_SEARCH_TERM_MUST_HAVE.id());

        if (mustHaveTerm != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_TERM_MUST_HAVE.id(), mustHaveTerm);
        }

        String mayHaveTerm = getQueryParamValue(queryPredicatesByName, "mayHaveText", ReservedFieldId.MFS_SEARCH_TERM_MAY_HAVE.id());

        if (mayHaveTerm != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_TERM_MAY_HAVE.id(), mayHaveTerm);
        }

        String mustNotHaveTerm = getQueryParamValue(queryPredicatesByName, "mustNotHaveText", ReservedFieldId.MFS_SEARCH_TERM_MUST_NOT_HAVE.id());

        if (mustNotHaveTerm != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_TERM_MUST_NOT_HAVE.id(), mustNotHaveTerm);
        }


        String searchFilter = getQueryParamValue(queryPredicatesByName, "searchFilter", ReservedFieldId.MFS_SEARCH_FILTER.id());

        if (searchFilter != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_TERM_SEARCH_FILTER.id(), searchFilter);
        }


        // Each optional search term, filter and record-definition list is copied to its history
        // field only when present, leaving absent ones unset.
        String schemaNames = getQueryParamValue(queryPredicatesByName, "recordDefinitionNames", ReservedFieldId.MFS_FORM_LIST.id());

        if (schemaNames != null) {
            recordInstance.setFieldValue(ReservedFieldId.GLOBAL_SEARCH_HISTORY_SCHEMA_LIST.id(), schemaNames);
        }


        return recordInstance;
    }

    private String getQueryParamValue(Map<String, QueryPredicate> queryPredicatesByName, String paramName, int paramFieldId) {
        String queryParamValue = null;
        // Tries the named key first; if that is absent, paramName is reassigned to the field id
        // string, so for a missing "searchId" the lookup below reads the field-id key. Null is
        // returned when neither key is present.
        if ((queryPredicatesByName.get(paramName) != null) || (queryPredicatesByName.get(paramName = String.valueOf(paramFieldId)) !=
                null)) {
            QueryPredicate queryPredicate = queryPredicatesByName.get(paramName);
            if (queryPredicate != null) {
                queryParamValue = queryPredicate.getRightOperand();
            }
        }
        return queryParamValue;
    }

    private CallContext cloneCallContext(CallContext existingContext) {
        CallContext newContext = null;

        try {
            // Cloning keeps the request's other context settings while the user fields are
            // overwritten below.
            newContext = (CallContext) existingContext.clone();
            // run the cloned context as the internal server user
            newContext.setUser(InternalUsers.ARSERVER.getName());

            // attach the named system user matching the internal server user
            newContext.setUserObject(new NamedSystemUser(InternalUsers.ARSERVER));
            // The admin flag follows the internal user's own setting rather than the requester's.
            newContext.setAdminUser(InternalUsers.ARSERVER.isAdmin());
        } catch (CloneNotSupportedException e) {
            // When the context cannot be cloned, a new internal admin context for the same
            // internal user is built instead.
            newContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        }
        return newContext;
    }

    private DataPage searchByDataSetName(DataPageQueryParameters searchDataPageQueryParameters,
            final String dataSetName, String naturalLanguageQuery) {


        if (StringUtils.isEmpty(dataSetName)) {
            // An empty name, for example from a GUID that resolved to nothing, stops the search
            // with error code 0.
            throw new RxFrameworkException(0, "Data set is not defined.");
        }

        final String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);

        // search within the data set
        return cognitiveService.search(searchDataPageQueryParameters, abSoluteDataSetName,
                naturalLanguageQuery);

    }

    @Override
    public void enrichDocument(String dataSetName, Map<String, String> documentMetadata,
            InputStream documentStream) {
        String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
        // Records the data set's bundle id in the thread-local so later work on this thread, such
        // as history preparation, can use it as the default scope.
        setDefaultBundleScopeUsingName(abSoluteDataSetName);
        cognitiveService.createDocument(abSoluteDataSetName, documentMetadata, documentStream);

    }

    @Override
    public void reEnrichDocument(String dataSetName, String documentId,
            Map<String, String> documentMetadata, InputStream documentStream) {
        String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
        // Unlike enrichDocument and deleteEnrichedDocument, this path leaves the thread-local
        // default bundle scope unchanged.
        cognitiveService.updateDocument(abSoluteDataSetName, documentId, documentMetadata,
                documentStream);

    }

    @Override
    public void deleteEnrichedDocument(String dataSetName, String documentId) {
        String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
        setDefaultBundleScopeUsingName(abSoluteDataSetName);
        cognitiveService.deleteDocument(abSoluteDataSetName, documentId);

    }

    @Override
    public String getDocumentId(String dataSetName, String recordId) {
        String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
        return cognitiveService.getDocumentId(abSoluteDataSetName, recordId);
    }

    public List<String> getDocumentIds(String dataSetName, String recordDefinitionGuid) {
        String abSoluteDataSetName = buildAbsoluteDataSetName(dataSetName);
        // The cast requires the injected cognitive service to be a CognitiveServiceImpl; any other
        // implementation raises ClassCastException.
        return ((CognitiveServiceImpl) cognitiveService).getDocumentIds(abSoluteDataSetName, recordDefinitionGuid);
    }

    public Map<String, List<String>> getDocumentIdsByDataSetName(String recordDefinitionGuid) {
        // Returns ids grouped by data-set name for one record definition, through the same cast as
        // getDocumentIds.
        return ((CognitiveServiceImpl) cognitiveService).getDocumentIdsByDataSetName(recordDefinitionGuid);
    }

    protected String buildAbsoluteDataSetName(final String dataSetName) {
        String absoluteDataSetName = dataSetName;
        // Null, empty and colon-containing names are returned unchanged, so an already absolute
        // name passes through a second call as it is.
        if (!(StringUtils.isEmpty(dataSetName) || dataSetName.contains(":"))) {
            String relativeDataSetNameNameWithPrefix = dataSetName;
            if (null != dataSetName && !dataSetName.startsWith(":")) {
                // For "sales" this gives ":sales", which Definition.buildAbsoluteName then turns
                // into the absolute name.
                relativeDataSetNameNameWithPrefix = new StringBuilder(":").append(dataSetName).toString();
            }
            absoluteDataSetName = Definition.buildAbsoluteName(relativeDataSetNameNameWithPrefix);
        }
        return absoluteDataSetName;
    }

    private void setDefaultBundleScopeUsingName(String definitionName) {
        // Takes the bundle id from the absolute definition name and stores it under
        // "default-bundle-scope", the key prepareRecordInstanceForGlobalSearchHistory reads.
        String bundlScope = Definition.getBundleIdFromDefinitionName(definitionName);
        ThreadLocalContext.putValue("default-bundle-scope", bundlScope);
    }

}
