package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ARFTSConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.util.FailoverableCallback;
import com.zaldetra.arsys.server.fts.util.IFTSFailOverUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.logger.SqlLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Multi-form search service: configuration and license handling, and the
 * search flow that builds the query and converts the results into entries.
 */
public class MFSServiceImpl extends AbstractServerGroupRankingListener implements MFSService,
    ConfigurationChangeListener {

  private static final SqlLogger LOGGER;
  private static final FtsLogger FTS_LOGGER;
  private static final String LIST_SEPRATOR = ";";
  private static final String SCORE_SEPRATOR = "@@";
  /**
   * These are the values accepted in the result option field. DOCID_ONLY is also used internally
   * for phase 1 of the two-phase search.
   */
  private static final int RESULT_OPTION_NONE = 0;
  private static final int RESULT_OPTION_EXCERPT = 1;
  private static final int RESULT_OPTION_WAH = 2;
  private static final int RESULT_OPTION_COUNT_ONLY = 3;
  private static final int RESULT_OPTION_DOCID_ONLY = 4;
  private static final boolean TRX_REQUIRED_IN_CONFIG_CHANGE = false;
  private final FtsServiceManager ftsServiceManager;
  private AccessControlService accessControlService;
  private final SystemFormService systemFormService;
  private final FormRepository formRepository;
  private final FTSRepository ftsRepository;
  private final Configurator configurator;
  private final AccessControlUtil accessControlUtil;
  private final EntryValidationHandler entryValidatorHandler;
  private final EntryRepository entryRepository;
  private boolean hasFTSLicense;
  private boolean isFTSFailover;
  private static String mfsName;
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;

  static {
    ajc$preClinit();
    LOGGER = new SqlLogger(MFSServiceImpl.class);
    FTS_LOGGER = new FtsLogger(FTSServiceImpl.class);
    mfsName = "AR System Multi-Form Search";
  }

  public MFSServiceImpl(FtsServiceManager ftsServiceManager, FormRepository formRepository,
      FTSRepository ftsRepository, EntryRepository entryRepository, SystemFormService systemFormService,
      Configurator configurator, AccessControlUtil accessControlUtil,
      EntryValidationHandler entryValidatorHandler) throws ARException {
    super(systemFormService, configurator);
    this.ftsServiceManager = ftsServiceManager;
    this.formRepository = formRepository;
    this.ftsRepository = ftsRepository;
    this.entryRepository = entryRepository;
    this.systemFormService = systemFormService;
    this.configurator = configurator;
    this.accessControlUtil = accessControlUtil;
    this.entryValidatorHandler = entryValidatorHandler;
  }

  @Override
  @CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
  public void init(EntryService entryService, AccessControlService accessControlService,
      ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService) throws ARException {
    // The actual initialization runs inside the woven cache-only transaction closure
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
          new Object[] { entryService, accessControlService, serverGroupService, rankingService });
      Object[] closureState = new Object[] { this, entryService, accessControlService, serverGroupService,
          rankingService, joinPoint };
      ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
      transactionalManager.manageCacheOnlyTransaction(
          new MFSServiceImpl$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }

  /**
   * Starts false, so every search is rejected with error 692 until a license event or
   * retrieveFTSLicense sets it.
   */
  private boolean isFTSLicensed() {
    return hasFTSLicense;
  }

  private boolean retrieveFTSLicense() {
    // If the license configuration cannot be read, the error is logged and the previous flag value
    // is kept and returned.
    try {
      LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
      hasFTSLicense = config.isFtsLicensed();
    } catch (ARException e) {
      LOGGER.error(null, "Failed to get fts configuration", e);
    }
    return hasFTSLicense;
  }

  @Override
  public void update(ConfigurationInfo configurationInfo) throws ARException {
    ARConfiguration config = configurationInfo.getConfiguration();
    ServerInfoMap changed = configurationInfo.getChangedConfiguration();
    // Only FTS configuration changes are handled. Any error while walking the changed tags is
    // logged and not rethrown, so a bad change never fails the caller.
    if (config instanceof ARFTSConfiguration) {
      ARFTSConfiguration ftsConfiguration = (ARFTSConfiguration) config;
      try {
        Set<ServerInfoTag> changedConfiguration = changed.keySet();
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
          ServerInfo serverInfo = (ServerInfo) serverInfoTag;
          switch ($SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo()[serverInfo.ordinal()]) {
            case 433:
              // Track changes of the FTS failover setting
              if (isFTSFailover != ftsConfiguration.isFtsFailover()) {
                isFTSFailover = ftsConfiguration.isFtsFailover();
                if (FTS_LOGGER.isTraceEnabled()) {
                  FTS_LOGGER.trace(null, "In MFSService,Lucene search service reference has been refreshed.");
                }
              }
              break;
            default:
              break;
          }
        }
      } catch (Throwable e) {
        LOGGER.error(null, "Error while updating fts configuration.", e);
      }
    }
  }

  @Override
  public void takeOver() throws ARException {}

  @Override
  public void failOver() throws ARException {}

  @Override
  public void onFTSLicenseEvent(boolean hasFtsLicense) throws ARException {
    // The event value replaces the flag outright and takes effect on the next search.
    hasFTSLicense = hasFtsLicense;
    if (FTS_LOGGER.isDebugEnabled()) {
      FTS_LOGGER.debug(ThreadLocalStorage.getLogContext(),
          "FTS License Status in MFS Service : " + (hasFtsLicense ? "ON" : "OFF"));
    }
  }

  public static String getMFSformName() {
    return mfsName;
  }

  @Override
  public List<Entry> searchMultiForm(CallContext context, String formName, Qualification qual,
      List<Integer> requestedFieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches)
      throws ARException {
    // The reindex state is read once per call. The last argument passed to the failover util is
    // true only on an indexer server with no full reindex required.
    boolean reindexInProgress = determineReindexState();
    // The failover util may run this callback against whichever FTSService it selects. All request
    // arguments are passed through unchanged.
    FailoverableCallback<List<Entry>> callback = new FailoverableCallback<List<Entry>>() {
      @Override
      public List<Entry> search(FTSService luceneSearchService) throws ARException {
        return MFSServiceImpl.this.searchMultiForm(context, formName, qual, requestedFieldIds, sortInfo,
            startEntry, maxEntries, numMatches, luceneSearchService);
      }
    };
    IFTSFailOverUtil<List<Entry>> failoverUtil = ftsServiceManager.getFtsFailOverUtil(context, callback,
        ftsServiceManager, isIndexerServer() && !reindexInProgress);
    return failoverUtil.doSearch();
  }

  /**
   * A failed configuration read counts as "no reindex", so a lookup error only logs a warning and
   * never blocks the search.
   */
  private boolean determineReindexState() {
    try {
      ARFTSConfiguration configuration = configurator.getConfiguration(ARFTSConfiguration.class);
      return configuration.isFullTextReIndexRequired();
    } catch (ARException e) {
      LOGGER.warn(ThreadLocalStorage.getLogContext(),
          "Cannot determine whether reindex operation is in progress. Reason: " + e.getMessage());
      return false;
    }
  }

  /**
   * The license check runs first, then parsing, then the search. Errors 692 and 690 and
   * configuration or schema lookup errors escape as they are. Anything thrown inside the try
   * becomes error 657. Returns null when the chosen path yields no list.
   */
  private List<Entry> searchMultiForm(final CallContext context, final String formName, final Qualification qual,
      final List<Integer> requestedFieldIds, final List<SortInfo> sortInfo, final int startEntry, final int maxEntries,
      final Value numMatches, FTSService luceneFTSService) throws ARException {
    LogContext logContext = ThreadLocalStorage.getLogContext();

    // Need to do licensing checking for Full Text Search
    if(!isFTSLicensed()) {
        LOGGER.info(logContext, "Full text feature not licensed");
        throw new ARException(2, 692);
    }

    // Parse out the MFS-defined field values (we also get the list of actual filter fields at this point)
    Map<Integer, String> reservedFields = new HashMap<Integer, String>();
    List<FTSService.ReturnFilterFields> returnFilterFieldsList = new ArrayList<FTSService.ReturnFilterFields>();
    Map<String, Integer> filterFieldValueToResultField = new HashMap<String, Integer>();
    // The three collections are filled here. filterFieldValueToResultField is reused for the sort
    // order and for mapping results back to entry fields.
    parseQualification(qual, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);

    // Get the search term values
    String mustSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MUST_HAVE.id());
    String shouldSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MAY_HAVE.id());
    String mustNOTSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MUST_NOT_HAVE.id());
    // Empty terms become null so that "present" means non-empty. The check below relies on this.
    if(mustSearchTerm != null && mustSearchTerm.length() == 0) {
      mustSearchTerm = null; // cleanup
    }
     if(shouldSearchTerm != null && shouldSearchTerm.length() == 0) {
         shouldSearchTerm = null; // cleanup
     } else if (shouldSearchTerm != null && shouldSearchTerm.contains("\"\"")) {
       // Only the may-have term collapses doubled quotes, e.g. ""exact phrase"" becomes "exact
       // phrase".
       shouldSearchTerm = shouldSearchTerm.replaceAll("\"\"", "\"");
     }
     if(mustNOTSearchTerm != null && mustNOTSearchTerm.length() == 0) {
         mustNOTSearchTerm = null; // cleanup
    }
    if(mustSearchTerm == null && shouldSearchTerm == null && mustNOTSearchTerm == null) { // at least one must be present
      // A must-not term on its own also passes this check, even though the message names only Must
      // and Any.
      LOGGER.error(logContext, "MFS: At least one of the Must or Any term fields must be present in " +
                               "qualifier to perform a search");
      throw new ARException(2, 690);
    }
    ARFTSConfiguration ftsConfig = configurator.getConfiguration(ARFTSConfiguration.class);

    // Get stop word list and validate the search strings
    Set<String> stopWords = luceneFTSService.getStopWords();
    // Stop words come from the service the failover util picked, so validation matches the index
    // that is actually queried.
    shouldSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(shouldSearchTerm, stopWords);
    mustSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(mustSearchTerm, stopWords);
    mustNOTSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(mustNOTSearchTerm, stopWords);

    // Create list of query schema info objects for the forms being searched
    String formListStr = reservedFields.get(ReservedFieldId.MFS_FORM_LIST.id());
    List<FTSService.QuerySchemas> querySchemaList = getSchemaListForMFSQuery(context, formListStr);

    // Get the filter string
    String filterQuery = reservedFields.get(ReservedFieldId.MFS_SEARCH_FILTER.id());

    // Get the search result option, default to none
    int resultOption = RESULT_OPTION_NONE;
    String option = reservedFields.get(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id());
    if(option != null) {
      try {
        // A non-numeric option keeps 0. Any numeric value is accepted as is, and values other than
        // 0, 1 and 2 take the single-phase branch below.
        resultOption = Integer.parseInt(option);
      } catch (NumberFormatException e) {
        // keep the default option
      }
    }

    // Get the sort order string from the sort list passed in
    String sortOrder = getSortOrder(sortInfo, filterFieldValueToResultField);

    // Execute the search and get the list of entries that pass the criteria
    try {

      List<FTSService.EntryData> entryDataList = null;
      // Phase 1 asks only for document IDs, capped at the threshold. Phase 2 reruns the same query
      // with the requested option and the strings built from the phase 1 list.
      if(resultOption == RESULT_OPTION_NONE || resultOption == RESULT_OPTION_EXCERPT || resultOption == RESULT_OPTION_WAH) {
        // Two-phase search: phase 1 collects the document IDs up to the configured threshold
        int configuredSearchThreshold = ftsConfig.getFullTextSearchThreshold();

        // Just get back the document IDs to minimize impact on backend.
        FTSService.FTSResultSet resultSet = luceneFTSService.getEntryIdsByGlobalQuery(shouldSearchTerm, mustSearchTerm, mustNOTSearchTerm,
                                                querySchemaList, filterQuery, returnFilterFieldsList, sortOrder, RESULT_OPTION_DOCID_ONLY,
                                                null, configuredSearchThreshold);
        entryDataList = resultSet.resultList;
        boolean showWarningIfRLSFilteredAll = false;

        StringBuilder logMessage = new StringBuilder("FTS: Multi-form search phase 1 found ");
        if(entryDataList != null) {
        	int numHits = entryDataList.size();
            logMessage.append(numHits);
            if(numHits != 1) {
                logMessage.append(" entries");
            } else {
                logMessage.append(" entry");
            }
		    // More matches than the threshold allowed to be returned
		    if(numHits > 0 && resultSet.numMatches > entryDataList.size()) {
		        // Warning 975 is added only when the threshold, not the caller's limit, cut the
		        // list. With a threshold of 1000, maxEntries 50 adds nothing, while 0 or 2000 adds
		        // it. The flag is set either way.
		        if(maxEntries <= 0 || maxEntries > configuredSearchThreshold) {
		            context.addMessage(1, 975);
		        }
		        showWarningIfRLSFilteredAll = true; //in case we have less results after RLS and we need to show a warning message
		    }
        } else {
            logMessage.append(" no matches");
        }
        LOGGER.info(logContext, logMessage.toString());

    	// We got some results. Now do final phase search to build the final result set.
		if(entryDataList != null && !entryDataList.isEmpty()) {
            // Build the excerpts/wah string for the final search
            Map<String, String> returnStrings = buildReturnString(context, startEntry, maxEntries, numMatches, querySchemaList, entryDataList);

            if(entryDataList.size() > 0) {
                resultSet = luceneFTSService.getEntryIdsByGlobalQuery(shouldSearchTerm, mustSearchTerm, mustNOTSearchTerm,
                    querySchemaList, filterQuery, returnFilterFieldsList, sortOrder, resultOption, returnStrings, 0);
                entryDataList = resultSet.resultList;
            }

            logMessage = new StringBuilder("FTS: Multi-form search phase 2 returned ");
			  if(entryDataList != null) {
				int numQualifyingEntries = entryDataList.size(); 
	            logMessage.append(numQualifyingEntries);
	            if(numQualifyingEntries != 1) {
	                logMessage.append(" entries");
	            } else {
	                logMessage.append(" entry");
	            }
	            
    			logMessage.append(" (maximum entries requested was " + (maxEntries == 0 ? "unlimited" : maxEntries) + ")");
	        } else {
	            logMessage.append(" no matches");
	        }
			// Also provide a warning message to the end user if 2nd level search returned no results
			if(entryDataList == null || entryDataList.size() == 0) {
                // Both warnings apply only when phase 2 returns nothing. 974 is chosen when phase
                // 1 had been truncated by the threshold, otherwise 973.
                if(showWarningIfRLSFilteredAll) {
                  context.addMessage(1, 974);
                } else {
                  context.addMessage(1, 973);
                }
            }
            LOGGER.info(logContext, logMessage.toString());
        }

      } else {
        FTSService.FTSResultSet resultSet = luceneFTSService.getEntryIdsByGlobalQuery(shouldSearchTerm, mustSearchTerm, mustNOTSearchTerm,
            querySchemaList, filterQuery, returnFilterFieldsList, sortOrder, resultOption, null, 0);
        entryDataList = resultSet.resultList;
        StringBuilder logMessage = new StringBuilder();

        if(resultOption == RESULT_OPTION_COUNT_ONLY) {
          // For count-only, numMatches first takes the engine total. If entries come back, it is
          // overwritten below with the size after row-level filtering.
          updateNumMatchesValue(numMatches, resultSet.numMatches);
        }

        if(LOGGER.isInfoEnabled()) {
            logMessage.append("FTS: Multi-form search found ");
            if(entryDataList != null) {
                int numHits = entryDataList.size();
                logMessage.append(numHits);
                if(numHits != 1) {
                    logMessage.append(" entries");
                } else {
                    logMessage.append(" entry");
                }
            } else {
                logMessage.append(" no matches");
            }
        }

        // Check permissions and apply the requested chunking to the list returned to the caller
        if(entryDataList != null && !entryDataList.isEmpty()) {

            // Enforce row-level permissions, only when the user is not an admin.
            if(!context.isAdminUser()) {
                // Permissions are applied before counting and chunking, so numMatches and the
                // chunk offsets refer to the list left after enforcement.
                enforceRowLevelPermissions(context,  entryDataList, querySchemaList, 0);
            }

            updateNumMatchesValue(numMatches, entryDataList.size()); 

            // Used only for the log message. It is 0 when numMatches is null.
            int returnCount = (numMatches != null ? numMatches.getIntValue() : 0);
        	if(LOGGER.isInfoEnabled(logContext)) {
	    		    logMessage.append(" returned ");
	    		    logMessage.append(returnCount);
	            if(returnCount != 1) {
	    		        logMessage.append(" entries");
	            } else {
	    		        logMessage.append(" entry");
	            }
        		LOGGER.info(logContext, logMessage.toString());
        	}
            // Chunking comes last, so startEntry and maxEntries index into the filtered list while
            // numMatches keeps the full filtered count.
            entryDataList = applyRequestedChunking(context, entryDataList, startEntry, maxEntries);

        }
      }

      // A null list from either path is returned as null rather than as an empty list.
      if(entryDataList == null) {
          return null;
      }
      boolean checkMFSProperty = true; //needs to check the special field for MFS must have, may have search terms
      List<Entry> retList = convertEntryDataToAREntries(entryDataList, filterFieldValueToResultField, checkMFSProperty);
      return retList;
    } catch (Exception e) {
        // Every exception from the search, including ARExceptions from the helpers, is rewrapped
        // as 657. An error that must keep its own code has to be thrown outside this try.
        if(e.getMessage() != null) {
            throw new ARException(2, 657, e.getMessage());
        }
        throw new ARException(2, 657, e);
    }
  }
}
