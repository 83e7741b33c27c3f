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
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.logger.SqlLoggerFactory;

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
   * Codes read from the MFS_SEARCH_RESULT_OPTION reserved field. Codes 0 to 2 take the two-phase
   * path, and every other value takes the single-phase path.
   */
  private static final int RESULT_OPTION_NONE = 0;
  private static final int RESULT_OPTION_EXCERPT = 1;
  private static final int RESULT_OPTION_WAH = 2;
  private static final int RESULT_OPTION_COUNT_ONLY = 3;
  /**
   * Also used on its own as the option for phase 1 of the two-phase path, so that pass only
   * fetches document IDs.
   */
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
  /**
   * Set from LicenseConfiguration in init and overwritten by onFTSLicenseEvent. While it is false,
   * every search fails with error 692 before doing any work.
   */
  private boolean hasFTSLicense;
  /**
   * Mirrors ARFTSConfiguration.isFtsFailover; it is read in init and refreshed by update whenever
   * the tracked setting changes.
   */
  private boolean isFTSFailover;
  /**
   * Static, so all instances share it. The static initializer gives it a default, and init
   * replaces it with the system form name only when FTS is licensed. It is the form name on every
   * result entry and the name the listener methods compare against.
   */
  private static String mfsName;
  /**
   * Lazy cache for the table built by the method of the same name; it stays null until the first
   * configuration update.
   */
  private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
  /**
   * Static join point parts created in ajc$preClinit and passed to Factory.makeJP by init and
   * getFTSEnabledFormInfo.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;

  static {
    // Has to run before any other static setup so the join point parts exist before init or
    // getFTSEnabledFormInfo can be called.
    ajc$preClinit();
    LOGGER = new SqlLogger(MFSServiceImpl.class);
    FTS_LOGGER = new FtsLogger(FTSServiceImpl.class);
    mfsName = "AR System Multi-Form Search";
  }

  /**
   * accessControlService is not a constructor argument; init supplies it, so no search or
   * permission check can run before init.
   */
  public MFSServiceImpl(FtsServiceManager ftsServiceManager, FormRepository formRepository,
      FTSRepository ftsRepository, EntryRepository entryRepository, SystemFormService systemFormService,
      Configurator configurator, AccessControlUtil accessControlUtil,
      EntryValidationHandler entryValidatorHandler) throws ARException {
    // The superclass receives the system form service and configurator for its server-group
    // ranking role.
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
      // The join point records this object as both this and target, plus the four arguments in
      // declaration order.
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
          new Object[] { entryService, accessControlService, serverGroupService, rankingService });
      // The closure state holds this, the four arguments and the join point, in the same order as
      // the parameters of init_aroundBody0.
      Object[] closureState = new Object[] { this, entryService, accessControlService, serverGroupService,
          rankingService, joinPoint };
      ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
      // manageCacheOnlyTransaction runs the closure inside the cache-only transaction described by
      // the annotation on this method.
      transactionalManager.manageCacheOnlyTransaction(
          new MFSServiceImpl$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
    } catch (Throwable undeclared) {
      // rethrow$ lets a checked ARException from the body leave unchanged rather than wrapped.
      throw rethrow$(undeclared);
    }
  }

  private boolean isFTSLicensed() {
    return hasFTSLicense;
  }

  /**
   * Reads the license from the configurator. If that read fails, it logs the error and returns the
   * field's current value, which is false on the first call from init.
   */
  private boolean retrieveFTSLicense() {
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
    // Only an ARFTSConfiguration change is handled. Any other configuration type is ignored, even
    // though the changed-tag map is read first.
    ARConfiguration config = configurationInfo.getConfiguration();
    ServerInfoMap changed = configurationInfo.getChangedConfiguration();
    if (config instanceof ARFTSConfiguration) {
      ARFTSConfiguration ftsConfiguration = (ARFTSConfiguration) config;
      try {
        Set<ServerInfoTag> changedConfiguration = changed.keySet();
        for (ServerInfoTag serverInfoTag : changedConfiguration) {
          // Every changed tag is cast to ServerInfo. A tag of another type throws
          // ClassCastException, which the catch below logs.
          ServerInfo serverInfo = (ServerInfo) serverInfoTag;
          // The table turns the constant's ordinal into its 1-based declaration position, so case
          // 433 matches the constant with ordinal 432. It is the only tag this listener reacts to.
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
        // Every Throwable is logged and swallowed, so a problem here never fails the configuration
        // change for the other listeners.
        LOGGER.error(null, "Error while updating fts configuration.", e);
      }
    }
  }

  /**
   * No work is needed when this server takes over or fails over.
   */
  @Override
  public void takeOver() throws ARException {}

  @Override
  public void failOver() throws ARException {}

  @Override
  public void onFTSLicenseEvent(boolean hasFtsLicense) throws ARException {
    // Overwrites the flag that init set, so the next search call sees the new license state at
    // once.
    hasFTSLicense = hasFtsLicense;
    if (FTS_LOGGER.isDebugEnabled()) {
      FTS_LOGGER.debug(ThreadLocalStorage.getLogContext(),
          "FTS License Status in MFS Service : " + (hasFtsLicense ? "ON" : "OFF"));
    }
  }

  /**
   * Returns the static name. Before init, or when FTS is unlicensed, that is the default set in
   * the static initializer.
   */
  public static String getMFSformName() {
    return mfsName;
  }

  @Override
  public List<Entry> searchMultiForm(CallContext context, String formName, Qualification qual,
      List<Integer> requestedFieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, Value numMatches)
      throws ARException {
    // The reindex state is read once per call. A pending reindex turns off the last argument,
    // which is otherwise true when this server is the indexer.
    boolean reindexInProgress = determineReindexState();
    // The callback only forwards to the private overload with whatever FTSService the failover
    // helper passes in. The captured arguments are final or effectively final.
    FailoverableCallback<List<Entry>> callback = new FailoverableCallback<List<Entry>>() {
      @Override
      public List<Entry> search(FTSService luceneSearchService) throws ARException {
        return MFSServiceImpl.this.searchMultiForm(context, formName, qual, requestedFieldIds, sortInfo,
            startEntry, maxEntries, numMatches, luceneSearchService);
      }
    };
    IFTSFailOverUtil<List<Entry>> failoverUtil = ftsServiceManager.getFtsFailOverUtil(context, callback,
        ftsServiceManager, isIndexerServer() && !reindexInProgress);
    // doSearch chooses the service, runs the callback and returns the callback's list.
    return failoverUtil.doSearch();
  }

  /**
   * Reports whether a full-text reindex is flagged as required. If the configuration cannot be
   * read, it logs a warning and returns false.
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
   * Runs one search against the given service; every step below depends on the collections filled
   * by parseQualification.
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
    // This call fills reservedFields with reserved-field values, returnFilterFieldsList with
    // filter fields to return, and filterFieldValueToResultField with each filter field's result
    // field id.
    parseQualification(qual, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);

    // Get the search term values
    String mustSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MUST_HAVE.id());
    String shouldSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MAY_HAVE.id());
    String mustNOTSearchTerm = reservedFields.get(ReservedFieldId.MFS_SEARCH_TERM_MUST_NOT_HAVE.id());
    // An empty term is turned into null so it counts as absent in the check below and in the
    // query.
    if(mustSearchTerm != null && mustSearchTerm.length() == 0) {
      mustSearchTerm = null; // cleanup
    }
     if(shouldSearchTerm != null && shouldSearchTerm.length() == 0) {
         shouldSearchTerm = null; // cleanup
     } else if (shouldSearchTerm != null && shouldSearchTerm.contains("\"\"")) {
       shouldSearchTerm = shouldSearchTerm.replaceAll("\"\"", "\"");
     }
     if(mustNOTSearchTerm != null && mustNOTSearchTerm.length() == 0) {
         mustNOTSearchTerm = null; // cleanup
    }
    // The check runs after the cleanup, so a qualification whose term fields are all empty strings
    // still fails with error 690.
    if(mustSearchTerm == null && shouldSearchTerm == null && mustNOTSearchTerm == null) { // at least one must be present
      LOGGER.error(logContext, "MFS: At least one of the Must or Any term fields must be present in " +
                               "qualifier to perform a search");
      throw new ARException(2, 690);
    }
    // This configuration is read only for the phase-1 threshold.
    ARFTSConfiguration ftsConfig = configurator.getConfiguration(ARFTSConfiguration.class);

    // Get stop word list and validate the search strings
    Set<String> stopWords = luceneFTSService.getStopWords();
    // Each term is checked against the service's stop words and may be rewritten. A term can be
    // null here.
    shouldSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(shouldSearchTerm, stopWords);
    mustSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(mustSearchTerm, stopWords);
    mustNOTSearchTerm = FTSUtil.validateAndModifyFTSInputSearchItem(mustNOTSearchTerm, stopWords);

    // Create list of query schema info objects for the forms being searched
    String formListStr = reservedFields.get(ReservedFieldId.MFS_FORM_LIST.id());
    // A null or blank form list means every FTS form on this server is searched (see
    // getSchemaListForMFSQuery).
    List<FTSService.QuerySchemas> querySchemaList = getSchemaListForMFSQuery(context, formListStr);

    // Get the filter string
    String filterQuery = reservedFields.get(ReservedFieldId.MFS_SEARCH_FILTER.id());

    // Get the search result option, default to none
    int resultOption = RESULT_OPTION_NONE;
    String option = reservedFields.get(ReservedFieldId.MFS_SEARCH_RESULT_OPTION.id());
    // A missing or non-numeric option keeps 0. For example, "abc" gives the two-phase path with no
    // extras, "3" gives count only, and an unknown number such as "7" goes to the single-phase
    // branch.
    if(option != null) {
      try {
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
      // Options 0 to 2 need excerpts or WAH data, so IDs are fetched first. That way permissions
      // and chunking are applied before the heavier second query.
      if(resultOption == RESULT_OPTION_NONE || resultOption == RESULT_OPTION_EXCERPT || resultOption == RESULT_OPTION_WAH) {
        // Two-phase search: phase 1 collects the document IDs up to the configured threshold
        int configuredSearchThreshold = ftsConfig.getFullTextSearchThreshold();

        // Just get back the document IDs to minimize impact on backend.
        FTSService.FTSResultSet resultSet = luceneFTSService.getEntryIdsByGlobalQuery(shouldSearchTerm, mustSearchTerm, mustNOTSearchTerm,
                                                querySchemaList, filterQuery, returnFilterFieldsList, sortOrder, RESULT_OPTION_DOCID_ONLY,
                                                null, configuredSearchThreshold);
        // The threshold caps how many IDs phase 1 returns, while resultSet.numMatches still
        // reports the total number of matches.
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

            // The size is checked again because the row-level filtering inside buildReturnString
            // may have emptied the list. In that case phase 2 is skipped and the empty list leads
            // to a warning message.
            if(entryDataList.size() > 0) {
                // Phase 2 passes the real option and the per-form ID strings with a threshold of
                // 0, and the list it returns replaces the phase-1 list.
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
                if(showWarningIfRLSFilteredAll) {
                  context.addMessage(1, 974);
                } else {
                  context.addMessage(1, 973);
                }
            }
            LOGGER.info(logContext, logMessage.toString());
        }

      } else {
        // Options other than 0 to 2 go straight to a single query with no ID strings and a
        // threshold of 0.
        FTSService.FTSResultSet resultSet = luceneFTSService.getEntryIdsByGlobalQuery(shouldSearchTerm, mustSearchTerm, mustNOTSearchTerm,
            querySchemaList, filterQuery, returnFilterFieldsList, sortOrder, resultOption, null, 0);
        entryDataList = resultSet.resultList;
        StringBuilder logMessage = new StringBuilder();

        if(resultOption == RESULT_OPTION_COUNT_ONLY) {
          // For count only, numMatches first receives the index total. If rows come back, the
          // permission-filtered count at the next update replaces it.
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

            // Enforce row-level permissions, unless the user is an admin not getting data as a user.
            if(!context.isAdminUser() || context.isGetDataAsUser()) {
                enforceRowLevelPermissions(context,  entryDataList, querySchemaList, 0);
            }

            // The match count is set after filtering and before chunking, so it is the total
            // available, not the page size.
            updateNumMatchesValue(numMatches, entryDataList.size()); 

            // When the caller gave no numMatches holder, the log shows 0 returned.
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
            // Chunking happens after the count, so startEntry and maxEntries select a page out of
            // the filtered total.
            entryDataList = applyRequestedChunking(context, entryDataList, startEntry, maxEntries);

        }
      }

      // A service that returned no list makes the whole search return null rather than an empty
      // list.
      if(entryDataList == null) {
          return null;
      }
      // Passed as true, but convertEntryDataToAREntries does not read the flag.
      boolean checkMFSProperty = true; //needs to check the special field for MFS must have, may have search terms
      List<Entry> retList = convertEntryDataToAREntries(entryDataList, filterFieldValueToResultField, checkMFSProperty);
      return retList;
    } catch (Exception e) {
        if(e.getMessage() != null) {
            throw new ARException(2, 657, e.getMessage());
        }
        throw new ARException(2, 657, e);
    }
  }

	private Map<String, String> buildReturnString(CallContext context, int startEntry, int maxEntries,
			Value numMatches, List<FTSService.QuerySchemas> querySchemaList, List<FTSService.EntryData> entryDataList)
			throws ARException {

		// 0 tells enforceRowLevelPermissions to check every row, which happens for admins, for
		// unlimited requests and whenever a match count is wanted.
		int maxRowsToKeep = 0;

		if (!context.isAdminUser() || context.isGetDataAsUser()) {
			// The server may lower or replace the requested maximum. 0 means the caller asked for
			// all rows.
			int adjustedMaxEntries = (int) configurator.adjustMaxRetrieve(context, maxEntries);

			// At this point maxEntries could be 0 if the user asked for all
			// the results, or the server could have adjusted the requested value.
			if (adjustedMaxEntries != 0) {
				// Without a requested match count only the rows that can be
				// returned need to be checked; otherwise all rows are checked.
				if (numMatches == null || numMatches.getValue() == null) {
					// Without a count, only the rows that can reach the page need checking. For
					// example, startEntry 20 with an adjusted maximum of 10 checks until 30
					// readable rows are kept.
					maxRowsToKeep = adjustedMaxEntries + startEntry;
				}
			}

			// The list is filtered in place, so the caller's entryDataList shrinks as well.
			enforceRowLevelPermissions(context, entryDataList, querySchemaList, maxRowsToKeep);
		}

		// The count is set from the filtered size. When only part of the list was checked, the
		// unchecked tail is still counted.
		updateNumMatchesValue(numMatches, entryDataList.size());

		// The page is a subList view held only in this local variable; the caller's list is
		// filtered but not paged.
		entryDataList = applyRequestedChunking(context, entryDataList, startEntry, maxEntries);

		Map<String, String> returnStrings = new HashMap<String, String>();

		if (entryDataList != null && !entryDataList.isEmpty()) {
			Map<String, StringBuilder> builders = new HashMap<String, StringBuilder>();
			// build the output

			for (FTSService.EntryData entryData : entryDataList) {
				String schemaId = entryData.schemaId;
				StringBuilder builder = builders.get(schemaId);

				if (builder == null) {
					builder = new StringBuilder();
					builders.put(schemaId, builder);
				}
				builder.append(entryData.entryId);
				builder.append("@@");
				builder.append(entryData.score);
				builder.append(";");
			}

			// The builders are turned into plain strings keyed by schema id, the form phase 2
			// receives.
			Collection<String> schemaIds = builders.keySet();
			for (String k : schemaIds) {
				returnStrings.put(k, builders.get(k).toString());
			}

			return returnStrings;
		} else {
			return returnStrings;
		}
	}

	/**
	 * A null holder means the caller did not ask for a count, so nothing is written. Otherwise the
	 * value is set and typed as an integer.
	 */
	private void updateNumMatchesValue(Value numMatchValue, int val) {
		if (numMatchValue != null) { 
			numMatchValue.setValue(val);
			numMatchValue.setDataType(DataType.INTEGER);
		}
	}

	/**
	 * Returns the slice the caller asked for, after the server adjusts maxEntries.
	 */
	private List<FTSService.EntryData> applyRequestedChunking(CallContext context,
			List<FTSService.EntryData> entryDataList, int startEntry, int maxEntries) throws ARException {
		
		// The adjusted maximum is what decides the slice, so a server limit applies even when the
		// caller asked for unlimited rows.
		maxEntries = (int) configurator.adjustMaxRetrieve(context, maxEntries);
		
		// When both values are 0, the list is returned unchanged.
		if ((startEntry > 0) || (maxEntries > 0)) {
			/*
			 * Only keep the chunk of results that was requested, starting at
			 * startEntry and holding at most maxEntries rows (all remaining
			 * rows if maxEntries is 0).
			 */
			int endElement = maxEntries + startEntry;
			// For example, with 25 rows, startEntry 20 and maxEntries 10, the end of 30 is clamped
			// to 25 and rows 20 to 24 are returned.
			int listSize = entryDataList.size();

			if (endElement > listSize || maxEntries == 0) {
				endElement = listSize;
			}
			// A start past the end is clamped too, so startEntry 30 on 25 rows yields an empty
			// view rather than an exception.
			if (startEntry > listSize) {
				startEntry = listSize;
			}

			// subList returns a view backed by entryDataList, not a copy.
			entryDataList = entryDataList.subList(startEntry, endElement);
		}
		return entryDataList;
	}

	/**
	 * Removes hits the user may not read, either for the whole list or only until maxRowsToKeep
	 * rows have been kept.
	 */
	private void enforceRowLevelPermissions(CallContext context, List<FTSService.EntryData> entryDataList,
			List<FTSService.QuerySchemas> querySchemaList, int maxRowsToKeep) throws ARException {
		LOGGER.debug(context, "Enforcing row level security on FTS search results");

		// The map is null only when the list itself is null, in which case there is nothing to
		// filter.
		Map<Integer, List<String>> schemaEntriesMap = groupEntriesBySchema(entryDataList);
		if (schemaEntriesMap == null)
			return;

		// Query field ids are collected only for schemas that have hits; a schema with hits but no
		// query schema gets no entry.
		Map<Integer, List<Integer>> schemaFieldIdsMap = getFieldIdListForSchema(querySchemaList, schemaEntriesMap);

		// A limit of 0, or a limit at least as large as the list, means every row is checked form
		// by form. Otherwise the row-by-row variant stops once it has kept enough rows.
		if (maxRowsToKeep == 0 || maxRowsToKeep >= entryDataList.size()) {
			Set<EntryIdentifier> restrictedEntries = new HashSet<EntryIdentifier>();
			Set<Integer> formWithPermissionEnforcementNeeded = new HashSet<Integer>();

			getRestrictedEntries(context, schemaEntriesMap, schemaFieldIdsMap, restrictedEntries,
					formWithPermissionEnforcementNeeded);

			Iterator<FTSService.EntryData> entryDataListIterator = entryDataList.iterator();
			// One identifier is reused as the lookup key for every row. This works because the set
			// holds other instances and equality compares only schema id and entry id.
			EntryIdentifier entryIdentifier = new EntryIdentifier();

			while (entryDataListIterator.hasNext()) {
				FTSService.EntryData entryData = entryDataListIterator.next();
				int schemaId = Integer.parseInt(entryData.schemaId);
				entryIdentifier.setSchemaId(schemaId);
				entryIdentifier.setEntryId(entryData.entryId);

				// A row is dropped when its whole form is denied or when its own entry is listed
				// as restricted.
				if (formWithPermissionEnforcementNeeded.contains(schemaId)
						|| restrictedEntries.contains(entryIdentifier)) {
					entryDataListIterator.remove();
				}
			}
		} else {
			getRestrictedEntries(context, entryDataList, maxRowsToKeep, schemaFieldIdsMap);
		}
	}

	/**
	 * Checks every hit form by form. Forms the user may not read go into
	 * formWithPermissionEnforcementNeeded, and individually restricted entries go into
	 * restrictedEntries.
	 */
	private void getRestrictedEntries(CallContext context, Map<Integer, List<String>> schemaEntriesMap,
			Map<Integer, List<Integer>> schemaFieldIdsMap, Set<EntryIdentifier> restrictedEntries,
			Set<Integer> formWithPermissionEnforcementNeeded) throws ARException {
		// The current messages are copied so that any messages the checks add are dropped when the
		// original set is restored at the end.
		SortedSet<StatusInfo> orgMessages = new TreeSet<StatusInfo>(context.getMessages());
		for (Integer schemaId : schemaEntriesMap.keySet()) {
			Form form = formRepository.get(schemaId.intValue());
			List<String> entryIds = schemaEntriesMap.get(schemaId);
			List<Integer> fieldIds = schemaFieldIdsMap.get(schemaId);
			String formName = form.getName();
			// A form without query field ids is authorized with the empty flag set.
			boolean emptyFieldIds = (fieldIds == null || fieldIds.isEmpty());
			Iterator<String> entryIdItr = entryIds.iterator();
			Set<String> validEntryIds = new HashSet<String>();
			EntryAccessHelper entryAccessHelper = null;

			// An ARException whose first status is message 333 marks the whole form as denied, and
			// any other error propagates out of the search. When authorization throws, the helper
			// stays null and no entries are read for that form.
			try {
				entryAccessHelper = accessControlService.authorizeGetEntryFormMFS(context, fieldIds, emptyFieldIds,
						form);
			} catch (ARException e) {
				SortedSet<StatusInfo> lastStatus = e.getLastStatus();
				if (lastStatus.size() > 0 && lastStatus.first().getMessageNum() == 333) {
					formWithPermissionEnforcementNeeded.add(form.getId());
				} else {
					throw e;
				}
			}

			// Entries are only read when the helper names fields needing post-processing;
			// otherwise no entry of this form is restricted.
			if (entryAccessHelper != null && entryAccessHelper.hasAnyFieldForPostProcess()) {
				List<Entry> entries = new ArrayList<Entry>();
				// Each hit is validated and read with the form's query fields. A failed read is
				// logged at debug level, and that entry is left out of the list given to
				// postProcessReadResults.
				while (entryIdItr.hasNext()) {
					String entryId = entryIdItr.next();
					try {

						EntryLocator locator = new EntryLocatorImpl(formName, entryId);
						entryValidatorHandler.validateGetEntry(context, formName, fieldIds, locator);
						Entry entry = entryRepository.getEntry(context, locator, null,fieldIds);
						if (entry != null) {
							entries.add(entry);
						}

					} catch (Throwable e) {
						LOGGER.debug(context, "Error while enforcing permissions on form : " + schemaId + " entryId : "
								+ entryId, e);
					}
				}

				// Post-processing records which read entries touch restricted fields; the helper
				// then reports their ids.
				accessControlService.postProcessReadResults(entryAccessHelper, entries);
				List<String> restrictedEntryIds = entryAccessHelper.getEntiesWithRestictedField();

				for (String entryId : entryIds) {
					if (!restrictedEntryIds.contains(entryId)) {
						validEntryIds.add(entryId);
					}
				}
				// When no entry survives, the whole form is marked as denied. Otherwise the valid
				// ids are removed from entryIds, a list held by schemaEntriesMap that this edits,
				// and the remaining ids are recorded as restricted.
				if (validEntryIds.isEmpty()) {
					formWithPermissionEnforcementNeeded.add(form.getId());
				} else {
					entryIds.removeAll(validEntryIds);
					for (String entryId : entryIds) {
						EntryIdentifier entryIdentifier = new EntryIdentifier(form.getId(), entryId);
						restrictedEntries.add(entryIdentifier);
					}
				}

			}

		}
		context.setMessages(orgMessages);
	}

	/**
	 * Checks hits in list order and removes them in place, stopping as soon as maxRowsToKeep
	 * readable rows have been kept; rows after that point stay in the list unchecked.
	 */
	private void getRestrictedEntries(CallContext context, List<FTSService.EntryData> entryDataList,
			int maxRowsToKeep, Map<Integer, List<Integer>> schemaFieldIdsMap) throws ARException {
		// Messages are saved here and restored at the end, as in the map-based variant.
		SortedSet<StatusInfo> orgMessages = new TreeSet<StatusInfo>(context.getMessages());
		int rowsBeingKept = 0;
		int previousSchemaId = 0;
		Form form = null;
		List<Integer> fieldIds = null;
		String formName = null;
		boolean emptyFieldIds = false;
		EntryAccessHelper entryAccessHelper = null;
		boolean requestIdAccessRestriction = false;
		Iterator<FTSService.EntryData> entryDataListIterator = entryDataList.iterator();
		
		while (entryDataListIterator.hasNext()) {
			FTSService.EntryData entryData = entryDataListIterator.next();
			int schemaId = Integer.parseInt(entryData.schemaId);
			// Authorization is repeated only when the schema differs from the previous row, so
			// hits from alternating forms are authorized again at each switch.
			if (previousSchemaId != schemaId) {
				requestIdAccessRestriction = false;
				form = formRepository.get(schemaId);
				fieldIds = schemaFieldIdsMap.get(schemaId);
				// A row whose form or query fields are unknown is removed. previousSchemaId is
				// reset so the next row of that schema is looked up again.
				if (form == null || fieldIds == null) {
					entryDataListIterator.remove();
					previousSchemaId = 0;
					continue;
				}
				formName = form.getName();
				emptyFieldIds = fieldIds.isEmpty();
				entryAccessHelper = null;

				try {
					entryAccessHelper = accessControlService.authorizeGetEntryFormMFS(context, fieldIds, emptyFieldIds,
							form);
				} catch (ARException e) {
					SortedSet<StatusInfo> lastStatus = e.getLastStatus();
					// Message 333 removes this row and sets the flag, so later rows of the same
					// schema are removed at the branch below without another authorization.
					if (lastStatus.size() > 0 && lastStatus.first().getMessageNum() == 333) {
						entryDataListIterator.remove();
						requestIdAccessRestriction = true;						
					} else {
						throw e;
					}
				}
				previousSchemaId = schemaId;
			}
			else if(requestIdAccessRestriction){
				entryDataListIterator.remove();
			}

			// When post-processing is needed, this single entry is read and checked. A read
			// failure is logged, and the entry is then left out of the read list.
			if (entryAccessHelper != null && entryAccessHelper.hasAnyFieldForPostProcess()) {
				List<Entry> entries = new ArrayList<Entry>();
				String entryId = entryData.entryId;
				try {

					EntryLocator locator = new EntryLocatorImpl(formName, entryId);
					entryValidatorHandler.validateGetEntry(context, formName, fieldIds, locator);
					Entry entry = entryRepository.getEntry(context, locator,null ,fieldIds);
					if (entry != null) {
						entries.add(entry);
					}

				} catch (Throwable e) {
					LOGGER.debug(context, "Error while enforcing permissions on form : " + schemaId + " entryId : "
							+ entryId, e);
				}

				accessControlService.postProcessReadResults(entryAccessHelper, entries);
				List<String> restrictedEntryIds = entryAccessHelper.getEntiesWithRestictedField();

				// A restricted entry is removed; any other entry counts toward the limit.
				if (restrictedEntryIds.contains(entryId)) {
					entryDataListIterator.remove();
				} else {
					rowsBeingKept++;
				}

			}

			else if (!requestIdAccessRestriction){
				rowsBeingKept++;
			}
			
			// For example, with maxRowsToKeep 30 (startEntry 20 plus 10), the loop ends after the
			// 30th kept row, which is as far as the later chunk reaches.
			if (maxRowsToKeep > 0 && rowsBeingKept >= maxRowsToKeep) {
				break;
			}
		}

		context.setMessages(orgMessages);
		LOGGER.debug(context, "Done Enforcing row level security on FTS search results");
	}

	/**
	 * Maps each schema with hits to the field ids of its query schema; queryFieldNames holds field
	 * ids as strings, so they are converted to integers.
	 */
	private Map<Integer, List<Integer>> getFieldIdListForSchema(List<FTSService.QuerySchemas> querySchemaList,
			Map<Integer, List<String>> schemaEntriesMap) {
		Map<Integer, List<Integer>> schemaFieldIdsMap = new HashMap<Integer, List<Integer>>();

		for (FTSService.QuerySchemas querySchemas : querySchemaList) {
			int schemaId = Integer.parseInt(querySchemas.schemaId);
			if (schemaEntriesMap.containsKey(schemaId)) {
				schemaFieldIdsMap.put(schemaId, Util.toIntegerList(querySchemas.queryFieldNames));
			}
		}

		return schemaFieldIdsMap;
	}

	/**
	 * Groups hit entry ids by numeric schema id, keeping hit order within each schema. A null
	 * input gives null so callers can return early.
	 */
	private Map<Integer, List<String>> groupEntriesBySchema(List<FTSService.EntryData> entries) {

		if (entries != null) {
			Map<Integer, List<String>> schemaEntriesMap = new HashMap<Integer, List<String>>();
			for (FTSService.EntryData entry : entries) {
				int schemaId = Integer.parseInt(entry.schemaId);
				List<String> entryIds = schemaEntriesMap.get(schemaId);
				if (entryIds == null) {
					entryIds = new ArrayList<String>();
					schemaEntriesMap.put(schemaId, entryIds);
				}
				entryIds.add(entry.entryId);
			}
			return schemaEntriesMap;
		} else {
			return null;
		}
	}

	/**
	 * The sortOrder is translated if the fieldId is between
	 * ReservedFieldId.MFS_RESULT_FORM_NAME.id() and
	 * ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(), or if it is a result
	 * field mapped to a filter field.
	 * 
	 * @param sortInfo
	 * @param filterFieldValueToResultField
	 * @return The string ordering in format [index;sortOrder;] or
	 *         ["filterField";sortOrder;]
	 */
	private String getSortOrder(List<SortInfo> sortInfo, Map<String, Integer> filterFieldValueToResultField) {
		String sortOrderStr = null;

		if (sortInfo != null) {
			StringBuilder builder;
			for (SortInfo sortInfoForField : sortInfo) {
				int fieldId = sortInfoForField.getFieldId();
				if (fieldId >= ReservedFieldId.MFS_RESULT_FORM_NAME.id()
						&& fieldId <= ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id()) {
					builder = new StringBuilder();
					// The reserved result fields are sent as offsets from MFS_RESULT_FORM_NAME, so
					// that field itself becomes index 0.
					builder.append(fieldId - ReservedFieldId.MFS_RESULT_FORM_NAME.id());
					builder.append(";");
					builder.append(sortInfoForField.getSortOrder().value());
					builder.append(";");
					sortOrderStr = builder.toString();
				} else if (fieldId >= ReservedFieldId.MFS_RESULT_FIRST.id()
						&& fieldId <= ReservedFieldId.MFS_RESULT_LAST.id()) {
					// A result field is sortable only through the filter field that the
					// qualification mapped to it; a result field with no mapped filter field is
					// ignored.
					if (filterFieldValueToResultField != null) {
						for (Map.Entry<String, Integer> entry : filterFieldValueToResultField.entrySet()) {
							if (entry.getValue().equals(fieldId)) {
								String filterField = entry.getKey();
								if (filterField != null) {
									builder = new StringBuilder();
									builder.append("\"");
									builder.append(filterField);
									builder.append("\"");
									builder.append(";");
									builder.append(sortInfoForField.getSortOrder().value());
									builder.append(";");
									sortOrderStr = builder.toString();
									break;
								}
							}
						}
					}
				}
			}

		}

		return sortOrderStr;
	}

	/**
	 * Builds one query schema per form that allows multi-form search, that the caller can access,
	 * and that has at least one field indexed for the caller's overlay group.
	 */
	public List<FTSService.QuerySchemas> getSchemaListForMFSQuery(CallContext context, String formListStr)
			throws ARException {

		boolean useGroupExistenceInfoFromCache = true;

		if (formListStr != null) {
			formListStr = formListStr.trim();
		}

		List<FTSService.QuerySchemas> querySchemaList = new ArrayList<FTSService.QuerySchemas>();

		Collection<FTSFormInfo> ftsFormInfoList;
		// An explicit list of form ids is resolved, including inheritor forms; otherwise every FTS
		// form on this server is used.
		if (formListStr != null && !formListStr.isEmpty()) {
			ftsFormInfoList = geFTSFormInfoListForFormList(formListStr);
		} else {
			ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
		}

		if (ftsFormInfoList == null || ftsFormInfoList.isEmpty()) {
			// Error 691 is reported through ExceptionUtil with a null cause; the null guard below
			// still covers the case where no form info came back.
			ExceptionUtil.handleException(null, Integer.valueOf(691),
					"For MFS Query, formList=NULL", LogLevel.ERROR, LogType.FTI, null);
		}

		if (ftsFormInfoList != null) {
			// Field options are read for the caller's overlay group, and forms are fetched in that
			// group as well.
			int currentOverlayGroupId = context.getOverlayGroup();
			for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
				String schemaId = String.valueOf(ftsFormInfo.getFormId());
				Form form = this.formRepository.get(ftsFormInfo.getFormId(), currentOverlayGroupId);

				boolean isMFSallowed = ftsFormInfo.isMFSAllowed();
				if (isMFSallowed) {
					// Forms the caller cannot access are skipped without an error.
					boolean isFormAccessible = accessControlService.hasAccessForMFS(context, form, true);
					if (isFormAccessible) {
						this.accessControlUtil.getCompleteGroupListForForm(context.getUserObject(), form,
								useGroupExistenceInfoFromCache);

						Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

						if ((ftsFieldInfoMap != null) && (!ftsFieldInfoMap.isEmpty())) {
							List<String> fieldIdList = new ArrayList<String>();
							List<BitSet> fullTextOptionList = new ArrayList<BitSet>();
							Set<String> categories = new HashSet<String>();
							Set<FTSService.BoostedField> boostedFields = new HashSet<FTSService.BoostedField>(1);

							for (int fieldId : ftsFieldInfoMap.keySet()) {
								FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);

								// add category
								if ((ftsFieldInfo != null)
										&& (ftsFieldInfo.getCategory() != null)
										) {
									categories.add(ftsFieldInfo.getCategory());
								}

								int fullTextOptionInt = ftsFieldInfo
										.getFTSOptionOfOverlayField(currentOverlayGroupId);
								// An option of 0 means the field is not full-text indexed in this
								// overlay, so it is left out of the query.
								if (fullTextOptionInt != 0) {
									BitSet fullTextOption = FTSUtil.convertFullTextOptionFromMask(fullTextOptionInt);
									fieldIdList.add(String.valueOf(fieldId));
									fullTextOptionList.add(fullTextOption);

									// Weighted relevancy fields add a boosted field when the
									// form's weighted type map has one for them.
									if (FTSUtil.isWeightRelevancyField(form, fieldId)) {
										FTSService.BoostedField boostedField = FTSUtil.getBoostedField(
												ftsFormInfo.getWeightedTypeFieldMap(), fieldId);
										if (boostedField != null) {
											boostedFields.add(boostedField);
										}
									}
								}
							}
							// A form with no indexed fields for this overlay contributes no query
							// schema.
							if (!fieldIdList.isEmpty()) {
								FTSService.QuerySchemas qs = new FTSService.QuerySchemas(schemaId, fieldIdList,
										fullTextOptionList, boostedFields, categories);
								querySchemaList.add(qs);
							}
						}
					}
				}
			}
			return querySchemaList;
		}
		return querySchemaList;
	}


    /**
     * Parses a semicolon-separated list of form ids. For example, "100; 200;abc" adds forms 100
     * and 200 and logs "abc". Any exception while adding an id, including errors from its
     * inheritor forms, is logged and that id is skipped.
     */
    private Collection<FTSFormInfo> geFTSFormInfoListForFormList(String formListStr) throws ARException {
        Collection<FTSFormInfo> ftsFormInfoList = null;
        Set<Integer> uniqueFormIds = new HashSet<>();
        if (formListStr != null && !formListStr.isEmpty()) {
            ftsFormInfoList = new ArrayList<>();
            StringTokenizer tokenizer = new StringTokenizer(formListStr, ";");
            while (tokenizer.hasMoreTokens()) {
                String formIdStr = tokenizer.nextToken();
                formIdStr = formIdStr.trim();
                try {
                    int formId = Integer.parseInt(formIdStr);
                    addToFtsFormInfoList(ftsFormInfoList, formId, uniqueFormIds);
                } catch (Exception e) {
                    LOGGER.error(null, "MFS: Invalid form ID list specified \ufffd ID [" + formIdStr + "] does not exist");
                }
            }
        }
        // Returns an empty list, not null, when no id could be added, so the caller then reports
        // error 691.
        return ftsFormInfoList;
    }

    /*
     * Add FTSFormInfo to the list if not already present, then do the same for the inheritor forms of a data shared form
     */
    private void addToFtsFormInfoList(Collection<FTSFormInfo> ftsFormInfoList, int formId, Set<Integer> uniqueFormIds) throws ARException {
        // The form is added only when it allows multi-form search, has a field map and has not
        // been added yet. The uniqueness set keeps a form reached twice, for example through
        // inheritance, to a single entry.
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), formId);
        if (ftsFormInfo != null && ftsFormInfo.isMFSAllowed() && ftsFormInfo.getFtsFieldInfoMap() != null) {
            if (!uniqueFormIds.contains(formId)) {
                ftsFormInfoList.add(ftsFormInfo);
                uniqueFormIds.add(formId);
            }
        }

        // Inheritor forms are walked even when this form itself was not added.
        Form currentForm = formRepository.get(formId);
        Set<FormLocator> inheritorForms = ((FormImpl) currentForm).getInheritorForms();
        if (currentForm.isDataShared()) {
            if (null != inheritorForms && inheritorForms.size() > 0) {
                for (FormLocator formLocator : inheritorForms) {
                    try {
                        Form childForm = formRepository.get(formLocator);
                        addToFtsFormInfoList(ftsFormInfoList, childForm.getId(), uniqueFormIds);
                    } catch (ARException ex) {
                        // Failures carrying ignorable error 303 skip only that inheritor; any
                        // other error stops the walk.
                        if (!ExceptionUtil.isExceptionIgnorable(ex, 303)) {
                            throw ex;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get all form info which are searchable by MFS.
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
    @SuppressWarnings("unchecked")
    public Map<Integer, FormInfo> getFTSEnabledFormInfo() throws ARException {
        // The body runs in getFTSEnabledFormInfo_aroundBody2, inside the cache-only transaction.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            return (Map<Integer, FormInfo>) transactionalManager.manageCacheOnlyTransaction(
                    new MFSServiceImpl$AjcClosure3(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Body of getFTSEnabledFormInfo: the infos of the forms that the FTS repository lists for this
     * server and allows for MFS, keyed by form id.
     */
    static final Map<Integer, FormInfo> getFTSEnabledFormInfo_aroundBody2(MFSServiceImpl ajc$this, JoinPoint joinPoint) {
      try {
        // Keys are form ids; each value comes from formRepository.getInfo for that id.
        Map<Integer, FormInfo> formInfoList = new HashMap<Integer, FormInfo>();

        Collection<FTSFormInfo> ftsFormInfoList = ajc$this.ftsRepository.getAllFTSFormInfos(ajc$this.getCurrentServerName());
        if (null != ftsFormInfoList) {
            for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
                // Forms not allowing multi-form search are left out.
                if (ftsFormInfo.isMFSAllowed()) {
                    int schemaId = ftsFormInfo.getFormId();
                    FormInfo formInfo = ajc$this.formRepository.getInfo(schemaId);
                    formInfoList.put(schemaId, formInfo);
                }
            }
        }

        return formInfoList;
      } catch (Throwable thrown) {
        // Any failure, checked or not, is passed on unchanged through rethrow$.
        throw rethrow$(thrown);
      }
    }

    /*
     * Recursively walk the Qualification to collect all the reserved fields and their respective filter field values.
     */
    @SuppressWarnings("unused")
    private void parseQualification(
                final Qualification qual,
                final Map<Integer, String> reservedFields,
                final List<FTSService.ReturnFilterFields> returnFilterFieldsList,
                final Map<String, Integer> filterFieldValueToResultField) throws ARException {

        if (qual instanceof BinaryLogicalQualification) {
            BinaryLogicalQualification binaryLogicalQualification = (BinaryLogicalQualification) qual;
            Qualification leftQualification = binaryLogicalQualification.getLeftOperand();
            if (leftQualification instanceof BinaryLogicalQualification) {
                parseQualification(leftQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            } else if (leftQualification instanceof RelationalQualification) {
                getReservedField(leftQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            }
            Qualification rightQualification = binaryLogicalQualification.getRightOperand();
            if (rightQualification instanceof BinaryLogicalQualification) {
                parseQualification(rightQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            } else if (rightQualification instanceof RelationalQualification) {
                getReservedField(rightQualification, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
            }
        } else if (qual instanceof RelationalQualification) {
            getReservedField(qual, reservedFields, returnFilterFieldsList, filterFieldValueToResultField);
        }
    }

    /*
     * For a field/value relational qualification, create ReturnFilterFields if the field is an MFS result field,
     * otherwise record the field value in reservedFields.
     */
    private void getReservedField(Qualification leftQualification, Map<Integer, String> reservedFields, List<FTSService.ReturnFilterFields> returnFilterFieldsList, final Map<String, Integer> filterFieldValueToResultField) throws ARException {
        RelationalQualification relationalQualification = (RelationalQualification) leftQualification;
        ArithmeticOrRelationalOperand leftOperand = relationalQualification.getLeftOperand();
        ArithmeticOrRelationalOperand rightOperand = relationalQualification.getRightOperand();
        try {
            int fieldId = ((FieldOperand) leftOperand).getFieldId();
            // A result-field id maps that result field to the filter field named by the value. For
            // example, a result field set to "Status" returns Status and fills that result field
            // with it; if two result fields name the same filter field, the later one wins in the
            // map.
            if (fieldId >= ReservedFieldId.MFS_RESULT_FIRST.id() && fieldId <= ReservedFieldId.MFS_RESULT_LAST.id()) {
                Value value = ((ValueOperand) rightOperand).getValue();
                String strValue = value.getStringValue();
                FTSService.ReturnFilterFields filterField = new FTSService.ReturnFilterFields(value.getStringValue());
                returnFilterFieldsList.add(filterField);
                filterFieldValueToResultField.put(strValue, fieldId);
            } else {
                // Any other field id, reserved or not, stores its value as a string under that id.
                Value value = ((ValueOperand) rightOperand).getValue();
                String strValue = value.getStringValue();
                reservedFields.put(fieldId, strValue);
            }
        } catch (Throwable e) {
            LogContext logContext = ThreadLocalStorage.getLogContext();
            ExceptionUtil.handleException(
                e,
                657,
                "MFS: qualification operand must be from type field and value operand: " + e.getMessage(),
                LogLevel.WARN,
                LogType.FTI,
                logContext);
        }
    }

    /*
     * Return a list of Entry objects for the given entryIds and schemaId
     */
    private List<Entry> getArEntries(
            final CallContext context,
            final List<String> entryIds,
            final int schemaId) throws ARException {

        Form form = formRepository.get(schemaId);
        if (form.getField(CoreField.RECORD_ID.id()) == null) {
            return null;
        }

        // Join forms go through validateGetEntries before entries are read.
        if (form instanceof JoinForm) {
            entryValidatorHandler.validateGetEntries(context, form.getName(), null, new ArrayList<>(), null,
                0, 0, null);
        }

        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(CoreField.RECORD_ID.id());

        List<Entry> arEntries = entryRepository.getEntries(context, form.getName(), entryIds, fieldIds, null);

        return arEntries;

    }

    /*
     * Return a map from entryIds to recordIds for the given list of Entry objects
     */
    private Map<String, String> getEntryIdsToRecordIds(List<Entry> arEntries) {
        Map<String, String> entryIdsToRecordIds = new HashMap<>();
        if (arEntries != null) {
            for (Entry entry : arEntries) {
                Value recordIdValue = entry.get(CoreField.RECORD_ID.id());
                if (recordIdValue != null) {
                    entryIdsToRecordIds.put(entry.getEntryId(), recordIdValue.getStringValue());
                }
            }
        }

        return entryIdsToRecordIds;
    }

    /*
     * Return, per schema, a mapping of entryIds to recordIds. The entries are only read for Rx calls.
     */
    private Map<Integer, Map<String, String>> getRecordIdToResultDataMap(
            final CallContext context,
            final List<FTSService.EntryData> entryDataList) throws ARException {
        // The Rx check uses the thread's context from ContextUtils rather than the parameter. For
        // calls that are not Rx, null is returned, so no record id field is added.
        final CallContext callContext = ContextUtils.getContext();
        if (!callContext.isRxCall()) {
            return null;
        }
        Map<Integer, Map<String, String>> schemaToRecordIdMap = new HashMap<>();

        // EntryIds of schemaIds
        Map<Integer, List<String>> schemaEntriesDataMap = groupEntriesBySchema(entryDataList);
        if (schemaEntriesDataMap == null) {
            return null;
        }

        for (Integer schemaId : schemaEntriesDataMap.keySet()) {
            List<String> entryIds = schemaEntriesDataMap.get(schemaId);
            List<Entry> arEntries = getArEntries(context, entryIds, schemaId);
            Map<String, String> entryIdsToRecordIds = getEntryIdsToRecordIds(arEntries);
            schemaToRecordIdMap.put(schemaId, entryIdsToRecordIds);
        }

        return schemaToRecordIdMap;
    }

    /**
     * Turns each hit into an entry on the multi-form search form; every hit must be a
     * GlobalEntryData or the cast fails.
     */
    private List<Entry> convertEntryDataToAREntries(
                final List<FTSService.EntryData> entryDataList,
                final Map<String, Integer> filterFieldValueToResultField,
                final boolean checkMFSProperty ) throws ARException {

        // Non-null only for Rx calls; it then maps schema id to entry id to record id.
        final Map<Integer, Map<String, String>> recordIdToResultDataMap = getRecordIdToResultDataMap(ContextUtils.getContext(),entryDataList);
        final List<Entry> retList = new ArrayList<Entry>();
        final Iterator<FTSService.EntryData> iter = entryDataList.iterator();
        while (iter.hasNext()) {
            final FTSService.GlobalEntryData globalEntryData = (FTSService.GlobalEntryData) iter.next();
            final Map<FieldLocator, Value> fieldValues = new LinkedHashMap<FieldLocator, Value>();

            int schemaId = Integer.parseInt(globalEntryData.schemaId);
            // Field order in the map is form name, entry id, optional record id, title, excerpt,
            // weight, dates, then the requested result fields.
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_FORM_NAME.id(), formRepository.getNameById(schemaId));
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_ENTRY_ID.id(), globalEntryData.entryId);
            if (recordIdToResultDataMap != null) {
                Map<String, String> entryIdsToRecordIds = recordIdToResultDataMap.get(schemaId);
                if (entryIdsToRecordIds != null) {
                    // A hit with no record id gets an empty string, since addCharFieldValue turns
                    // null into "".
                    String recordId = entryIdsToRecordIds.get(globalEntryData.entryId);
                    addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_RECORD_ID.id(), recordId);
                }
            }
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_TITLE.id(), globalEntryData.title);
            addCharFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_EXCERPT.id(), globalEntryData.excerpt);
            FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, ReservedFieldId.MFS_RESULT_WEIGHT.id());
            // The score is truncated to an integer, so 87.9 becomes 87.
            int score = (int) globalEntryData.score;
            Value value = new ValueImpl(score);
            fieldValues.put(fieldLocator, value);
            addDateFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_DATE_CREATED.id(), globalEntryData.createDate);
            addDateFieldValue(fieldValues, ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(), globalEntryData.modifiedDate);

            final List<FTSService.ReturnFilterFields> returnFilterFieldsList = globalEntryData.returnFilterFields;
            for (final FTSService.ReturnFilterFields returnFilterFields : returnFilterFieldsList) {

                // Get the reserved field (if any) against the filterField.
                final String filterField = returnFilterFields.filterField;
                // Only filter fields mapped from the qualification are returned; other returned
                // values are dropped.
                final Integer resultFieldId = filterFieldValueToResultField.get(filterField);
                if (resultFieldId != null) {
                    fieldLocator = new FieldLocatorImpl(mfsName, resultFieldId);
                    value = new ValueImpl(returnFilterFields.value);
                    fieldValues.put(fieldLocator, value);
                }
            }
            // The entry id is the hit's own id on its source form, so hits from different forms
            // can share an entry id.
            final EntryLocator entryLocator = new EntryLocatorImpl(mfsName, globalEntryData.entryId);
            final Entry entry = new EntryImpl(entryLocator, fieldValues);
            retList.add(entry);
        }
        return retList;
    }

    /**
     * A null value is stored as an empty character value, so every character result field is
     * present.
     */
    private void addCharFieldValue(final Map<FieldLocator, Value> fieldValues, int fieldId, String charValue) {
        if (charValue == null) {
            charValue = "";
        }
        final Value value = new ValueImpl(charValue, DataType.CHAR);
        FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, fieldId);
        fieldValues.put(fieldLocator, value);
    }

    private void addDateFieldValue(final Map<FieldLocator, Value> fieldValues, int fieldId, String date) {
        // A null or empty date adds no field. The literal "null" becomes epoch 0, and any other
        // text must parse as a long or a NumberFormatException reaches the catch in
        // searchMultiForm as error 657.
        if (date != null && date.length() > 0) {
            if (date.equals("null")) {
                date = "0";
            }
            final Date dateTime = DateTimeUtil.unixEpochToDate(Long.parseLong(date));
            final Value value = new ValueImpl(dateTime, DataType.TIME);
            FieldLocatorImpl fieldLocator = new FieldLocatorImpl(mfsName, fieldId);
            fieldValues.put(fieldLocator, value);
        }
    }

    @Override
    public void beforeGetEntry(WorkflowExecutorContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException {
        // Form names are compared ignoring case; get, service, set, statistics and multiple-get
        // calls on the search form fail with error 694, and create, delete and merge calls with
        // 693.
        if (mfsName.equalsIgnoreCase(locator.getFormLocator().getFormName())) {
            throw new ARException(2, 694, "ARGetEntry");
        } else {
            super.beforeGetEntry(context, locator, fieldIds);
        }
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARCreateEntry");
        } else {
            super.beforeCreateEntry(context, entry);
        }
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        if (mfsName.equalsIgnoreCase(locator.getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARDeleteEntry");
        } else {
            super.beforeDeleteEntry(context, locator);
        }
    }

    // to handle ARMergeEntry
    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 693, "ARMergeEntry");
        } else {
            super.beforeMergeEntry(context, entry, options);
        }
    }

    @Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 694, "ARServiceEntry");
        } else {
            super.beforeServiceEntry(context, entry, fieldIds);
        }
    }

    // same method is called to check for ARSetEntry/ARSetGetEntry
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        if (mfsName.equalsIgnoreCase(entry.getLocator().getFormLocator().getFormName())) {
            throw new ARException(2, 694, "ARSetEntry\\ARSetGetEntry");
        } else {
            super.beforeSetEntry(context, entry, timestamp, origEvent);
        }

    }

    @Override
    public void beforeGetEntryStatistics(CallContext context, String formName, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand) throws ARException {
        if (mfsName.equalsIgnoreCase(formName)) {
            throw new ARException(2, 694, "ARGetEntryStatistics");
        } else {
            super.beforeGetEntryStatistics(context, formName, qual, groupByList, statistic, operand);
        }
    }

    @Override
    public void beforeGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
        if (mfsName.equalsIgnoreCase(formName)) {
            throw new ARException(2, 694, "ARGetMultipleEntries");
        } else {
            super.beforeGetEntries(context, formName, entryIds, fieldIds);
        }
    }

    @Override
    public boolean isMultiFormSearch(final String formName) throws ARException {
        return isMultiFormSearch(formRepository.getInfo(formName));
    }

    @Override
    public boolean isMultiFormSearch(final FormInfo form) {
        // A null form info is not searchable.
        if (form == null) {
            return false;
        }

        final ObjectPropertyMap properties = form.getServerManagedProperties();
        final Value value = properties.getProperty(ObjectPropertyName.MFS_OPTION_MASK);
        if (value != null) {
            final int mfsAllowSearch = value.getIntValue();
            // Only a mask value of exactly 1 excludes the form; any other value, or no property at
            // all, allows the search.
            if (mfsAllowSearch == 1) {
                return false;
            }
            return true;
        } else {
            // granted
            return true;
        }
    }

    /*
     * Multi-form search (MFS) service implementation.
     */

    /**
     * Identifies an entry by its entry id and schema id; used as a hash key.
     *
     */
	private static class EntryIdentifier {
		private String entryId;
		private int schemaId;

		public EntryIdentifier() {
		}

		public EntryIdentifier(int schemaId, String entryId) {
			this.entryId = entryId;
			this.schemaId = schemaId;
		}

		public void setEntryId(String entryId) {
			this.entryId = entryId;
		}

		public void setSchemaId(int schemaId) {
			this.schemaId = schemaId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash combines entryId and schemaId with the usual factor 31, matching the fields
			// that equals compares.
			result = prime * result + ((entryId == null) ? 0 : entryId.hashCode());
			result = prime * result + schemaId;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// self check
			if (this == obj)
				return true;
			// null check
			if (obj == null)
				return false;
			// type check and cast
			if (getClass() != obj.getClass())
				return false;
			EntryIdentifier other = (EntryIdentifier) obj;
			// field comparison
			if (entryId == null) {
				if (other.entryId != null)
					return false;
			} else if (!entryId.equals(other.entryId))
				return false;
			if (schemaId != other.schemaId)
				return false;
			return true;
		}
	}

    /**
     * Body of init, run by MFSServiceImpl$AjcClosure1 inside the cache-only transaction that the
     * woven init opens.
     */
    static final void init_aroundBody0(MFSServiceImpl ajc$this, EntryService entryService, AccessControlService accessControlService, ServerGroupService serverGroupService, ServerGroupOperationRankingService rankingService, JoinPoint joinPoint) {
        // accessControlService must be set before any search, since every permission check depends
        // on it.
        ajc$this.accessControlService = accessControlService;
        // entryService is inherited, as it is not declared in this class.
        ajc$this.entryService = entryService;

        //Server group service injection
        ajc$this.setServerGroupService(serverGroupService);
        ajc$this.setRankingService(rankingService);
        ajc$this.setServerGroupService(serverGroupService);
        // The server group service is also given the entry service.
        serverGroupService.setEntryService(entryService);

        //MFS specifics
        ajc$this.hasFTSLicense = ajc$this.retrieveFTSLicense();
        try {
            if (ajc$this.hasFTSLicense) {
                // The system form name replaces the static default and is then used to register
                // this service as that form's entry-service listener.
                mfsName = ajc$this.systemFormService.getFormName(SystemFormType.MULTI_FORM_SEARCH, true);
                ajc$this.systemFormService.registerEntryServiceListener(mfsName, ajc$this);
            }

            // Registration for FTS configuration changes and the failover read happen whether or
            // not FTS is licensed.
            ajc$this.configurator.registerConfigurationChangeListener(ARFTSConfiguration.class, ajc$this, false, true);
            ARFTSConfiguration ftsConfig = ajc$this.configurator.getConfiguration(ARFTSConfiguration.class);
            ajc$this.isFTSFailover = ftsConfig.isFtsFailover();
        } catch (Throwable e) {
            // Failures after the license read are logged and not thrown, so init completes; the
            // form name and failover flag may keep their earlier values.
            LOGGER.error(null, "Error while MFS service initialization.", e);
        }
    }

    /**
     * Case positions of the switches over ServerInfo: each constant's place in declaration order,
     * from 1. Built once and kept in the field.
     */
    static int[] $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo() {
        // Built on first use. For example, the first declared constant (ordinal 0) maps to 1. Each
        // call after that returns the cached array.
        int[] table = $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo;
        if (table == null) {
            com.zaldetra.arsys.domain.constants.ServerInfo[] values = com.zaldetra.arsys.domain.constants.ServerInfo.values();
            table = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                table[values[i].ordinal()] = i + 1;
            }
            $SWITCH_TABLE$com$bmc$arsys$domain$constants$ServerInfo = table;
        }
        return table;
    }

    /**
     * Builds the static join point parts for the two methods that run through the cache-only
     * transaction, naming each method's modifiers, declaring type, parameter types and names,
     * exception and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MFSServiceImpl.java", MFSServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init",
                "com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl",
                "com.zaldetra.arsys.server.domain.service.EntryService:com.zaldetra.arsys.server.domain.service.AccessControlService:com.zaldetra.arsys.server.domain.service.ServerGroupService:com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService",
                "entryService:accessControlService:serverGroupService:rankingService", "com.zaldetra.arsys.domain.etc.ARException", "void"), 156);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFTSEnabledFormInfo",
                "com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl", "", "", "com.zaldetra.arsys.domain.etc.ARException",
                "java.util.Map"), 1088);
    }

    // Throws any throwable unchecked, so the woven bodies pass checked exceptions on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so it never fails and the throwable
        // leaves as is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
