package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageDataLite;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.fts.util.FTSSearchUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import org.springframework.transaction.annotation.Propagation;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener
{
    private static final FtsLogger LOGGER;
    private volatile List<FTSPending> ftPendingEntriesToCommit = copy1OfFtPendingEntriesToCommit;

    private FTPendingCommitTimerTask commitTimer;
    
    protected final FTSRepository ftsRepository;
    
    private FTSSearchUtil ftsSearchUtil;
    
    private int indexCommitInterval;
    
    private boolean disableIndexing;
    private boolean disableSearching;
    protected int operatingMode;
    private boolean useFTSInWorkflow;
    
    private long lastMessageProcessedTimestamp;
    private volatile Map<String, Long> maxUpdateTimePerSearcher;
    private static ReIndexFormsInProcess reIndexFormsInProcess;
    
    protected static AtomicBoolean reindexInProgress;
    private boolean indexServiceInitialized;
    private boolean searchServiceInitialized;
    protected boolean isFtsServiceReady;
    
    protected FTSController ftsController;
    
    /**
     * Holds schemas whose form scan has already been taken in enqueueFTSPendingTasksForProcessing.
     */
    private final ConcurrentHashMap<Integer, Boolean> formScanForUpdateProcessing = new ConcurrentHashMap<Integer,Boolean>();
    
    private static final Set<Integer> UNPICKED_OPERATION_TYPES;
    
    private static int[] $SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType;
    
    /**
     * Send FTSMessageData to all the servers that are in the server group and has indexer operation.
     */
    @Override
    public void sendFTSMessageToAllIndexers(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {

	    	// A server outside a server group indexes for itself. A member with no ranking service
	    	// sends nothing.
	    	if(!getServerGroupService().isServerGroupMember()) {
	    		ftsMessageData.setIndexServerName(getCurrentServerName());
	    		sendFTSMessage(ftsMessageData, ftPendngOption);
	    	} else if (getRankingService() != null) {
	
	            final SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet<ServerGroupOperationRanking>) this.getRankingService()
	                    .getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
	
	            if (indexerServers != null) {
	            	//Set the indexer server name in the message and send it to each indexer server.
	                for (ServerGroupOperationRanking indexerServer : indexerServers) {
	                	//Set indexing server name
	                	ftsMessageData.setIndexServerName(indexerServer.getServer());
	                	// The same message object is reused, and its index server name is
	                	// overwritten before each send.
	                	sendFTSMessage(ftsMessageData, ftPendngOption);
	                }
	            }
	    	}
    }
    
    public void sendFTSMessageToCurrentServer(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {
	    	
	    	String currentServer = getCurrentServerName();
	    	ftsMessageData.setIndexServerName(currentServer);
	         
	    	sendFTSMessage(ftsMessageData, ftPendngOption);
    }
    
    public void sendFTSMessageToControllingServer(FTSMessageData ftsMessageData, final FTPendingOption ftPendngOption) {
    	
    	try{
    		//Process the FTS operation on the controlling server
    		String controllingServer = getFTSControllingServer();
    		ftsMessageData.setIndexServerName(controllingServer);
    		sendFTSMessage(ftsMessageData, ftPendngOption);
    	}catch(Exception e) {
    		LogContext logContext = ThreadLocalStorage.getLogContext();
	        LOGGER.error(logContext, "Unable to send FTS message to controlling server.", e);
    	}
    }

    private String getFTSControllingServer() {
		
		String controllingServer = null;
		if (getServerGroupService().isServerGroupMember()) {
			controllingServer = getServerGroupService().getControllingServerName(OperationType.FULL_TEXT_INDEX);
		}

		// Falls back to this server when it is not a group member or no controlling server is
		// returned.
		if (controllingServer == null) {
			controllingServer = getCurrentServerName();
		}
		return controllingServer;
	}

	/**
     * Functions that starts processing ft_pending on a 5 second timer
     */
    @Override
    public void startProcessingPendingTasks() {
    	// Poll interval of 5000 ms, that is 5 seconds.
    	ftsController.doWork(5000L);
    }
    
    /**
     * Functions that starts processing ft_pending on a 5 second timer.
     * In case of reindex operation it will also perform reindexing
     */
    @Override
    public void startProcessingPendingTasks(FTSMessageDataLite message) {
    	
    	// A global reindex runs directly through the controller after the in-process tasks are
    	// cleared. Any other action just restarts pending processing.
    	if(message.getFtsActionType() == FTSActionType.GLOBAL_REINDEX) {
    		
    		// The reindex trace id is carried into the call context only when one is present.
    		if(ThreadLocalStorage.getCallContext() != null){
          	  ThreadLocalStorage.getCallContext().setTraceId(message.getTraceId());
            }
    		clearInProcessTasks();
            try {
            	ftsController.performFullTextIndexerOperations(new FTSMessageData(message));
			} catch (ARException e) {
				// A failed reindex is logged and not rethrown.
				logError("REINDEX: FTS reindex operation failed ", e);
			}
    	} else {
    		startProcessingPendingTasks();
    	}
    }
    
    /**
     * Indexes all pending entries from the ft_pending table for the given index server.
     * @param indexServerName index server name whose pending entries are processed
     * @throws ARException
     */
    @Override
    public void indexPendingEntries(String indexServerName) throws ARException {

	    final LogContext logContext = ThreadLocalStorage.getLogContext();
	    // Indexing runs only when FTS is licensed, the service is ready, indexing is enabled and
	    // the operating mode is 0.
	    if (isFTSLicensed() && isFtsServiceReady && !disableIndexing && operatingMode == 0 ) {

	        LOGGER.info(logContext, "Start indexing of pending entries for indexServerName: [" + indexServerName + "] and "
	        		+ "greater than or equal to serverName/updateTime: [" + maxUpdateTimePerSearcher + "]");
	
	        try {
	          final int ftPendingMinChunkSize = FTSControllerImpl.getFtPendingMinChunkSize();
	          final int ftPendingMaxChunkSize = FTSControllerImpl.getFtPendingMaxChunkSize();
	
	          // Reads from ft_pending start only after the FTS cache has loaded or the wait has
	          // timed out.
	          ftsRepository.proceedIfFTSCacheLoadedOrTimeOut();
	          int ftPendingChunkSize = ftPendingMaxChunkSize;
	          // Cut-off in epoch seconds, five minutes before now. For example, at 1,000,000 s the
	          // cut-off is 999,700. It is passed with UNPICKED_OPERATION_TYPES to both the count
	          // and the fetch, and is recomputed after each chunk.
	          long unpickedTillTimestamp = (System.currentTimeMillis()/1000) - 300L;
	
	          // Empty and never filled here. The same set goes to both the row count and the fetch
	          // so they select the same rows.
	          final EnumSet<FTSConstants.FTSPendingStatus> ftPendingStates = EnumSet.noneOf(FTSConstants.FTSPendingStatus.class);
	    	    	  
	          int rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates, indexServerName, 0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	          LOGGER.debug(logContext, "Number of unprocessed rows in ft_pending is " + rowCount);
	          
	          // Shared by every chunk of this run, so a row read again in a later chunk is not
	          // enqueued twice.
	          final Set<FTSPending.FTPendingPrimaryKey> allEnqueuedTaskIds = new HashSet<>();
	    
	          while (rowCount > 0) {
	            List<FTSPending> ftPendingList = ftsRepository.getFTPendingByState(ftPendingStates, 0, ftPendingChunkSize, indexServerName,
	                                                                               0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	            //trace data
	            StringBuilder message = new StringBuilder("Retrieved data: ");
				for(FTSPending ft : ftPendingList)
	            {
	            	message.append(ft.getEntryId()).append(" ").append(ft.getSeqNum()).append("\n");
	            }
	            LOGGER.trace(logContext, message.toString());
	            int tasksEnqueuedForProcessing = enqueueFTSPendingTasksForProcessing(ftPendingList, allEnqueuedTaskIds, indexServerName, false);
	            // Leave when a chunk adds nothing new. Otherwise rows that stay counted, because
	            // they are duplicates or repeated form scans, would keep this loop running
	            // forever.
	            if(tasksEnqueuedForProcessing == 0) {
	            	break;
	            }
	
	            LOGGER.trace(logContext, ftPendingChunkSize + " records requested from db, actually got " + ftPendingList.size()
	                                       + " and " + tasksEnqueuedForProcessing + " records enqueued for processing");
	
	            // Wait until the indexer queue drops to the minimum chunk size
	            ThreadPoolExecutor ftsIndexerThreadPool = ftsController.getFtsIndexerEntriesThreadPool();
	            int currentQueueSize = ftsIndexerThreadPool.getQueue().size();
	            // Back-pressure: no more rows are fetched until the indexer pool queue is at or
	            // below the minimum chunk size. The queue is checked once a second.
	            while (currentQueueSize > ftPendingMinChunkSize)
	            {
	              try
	              {
	                Thread.sleep(1000);
	              }
	              catch (InterruptedException e)
	              {
	                LOGGER.error(logContext, "Interrupted while processing ft_pending entries during recovery at queue size: " + currentQueueSize);
	                Thread.currentThread().interrupt();
	              }
	              currentQueueSize = ftsIndexerThreadPool.getQueue().size();
	            }
	
	            // The next chunk fills the queue back up to the maximum. For example, max 1000
	            // with 200 queued gives 800. The wait above leaves at most the minimum queued, so
	            // a chunk is never smaller than max minus min.
	            ftPendingChunkSize= (ftPendingMaxChunkSize - currentQueueSize);
	            unpickedTillTimestamp = (System.currentTimeMillis()/1000) - 300L;
	            rowCount = ftsRepository.getFTPendingByStateRowCount(ftPendingStates, indexServerName, 0L, this.maxUpdateTimePerSearcher,UNPICKED_OPERATION_TYPES ,unpickedTillTimestamp);
	            LOGGER.debug(logContext, "Number of unprocessed rows in ft_pending is " + rowCount);
	          }
	        } finally {
	        	// Runs even when a fetch or enqueue throws.
	        	cleanOldFTPendingEntryLocators();
	        }
	      } else {
	    	  LOGGER.warn(logContext, "FTS is either not licensed or the FTS Service is not ready yet");
	      }
    }
    
    /**
     * initialize max update time data structure
     */
    @CacheOnlyTransactional(readOnly = true, rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void initServerPendingTimestampsWithTransaction() {
    		Map<String, Long> serverMaxTime = ftsRepository.getServerMaxTime();
    		// A new map is installed in the volatile field rather than clearing the old one, so
    		// readers see either the old map or the filled new one.
    		this.maxUpdateTimePerSearcher = new ConcurrentHashMap<String, Long>();
        if (serverMaxTime != null) {
        	maxUpdateTimePerSearcher.putAll(serverMaxTime);
        }
    }

    /**
     * Synchronized so concurrent callers cannot both claim the same schema in
     * formScanForUpdateProcessing.
     */
    private synchronized int enqueueFTSPendingTasksForProcessing(List<FTSPending> indexingTasks,
                                                                    Set<FTSPending.FTPendingPrimaryKey> enqueuedTaskIds,
                                                                    String indexServerName, boolean isRecoveryThread) throws ARException {
        int actuallyEnqueuedTaskCount = 0;

        for (FTSPending indexingTask : indexingTasks) {

            String entryId = indexingTask.getEntryId();

            // Only the recovery path strips one leading "-" from the entry id, so "-123" becomes
            // "123". Other callers keep the id unchanged.
            if(isRecoveryThread && (entryId != null) && entryId.startsWith("-")) {
            	entryId = entryId.substring(1);
            }

            if (!enqueuedTaskIds.contains(indexingTask.getFTPendingPrimaryKey())) {
              List<Integer> fieldIds = new ArrayList<Integer>();
              fieldIds.add(indexingTask.getFieldId());
              FTSMessageData messageData = new FTSMessageData(indexingTask.getSeqNum(), indexingTask.getServerName(),
                                                              indexingTask.getFTSActionType(), indexingTask.getSchemaId(), entryId, fieldIds,
                                                              indexingTask.getIndexServerName(), isRecoveryThread);
              messageData.setRecordDataSetId(indexingTask.getRecordDataSetId());
              messageData.setTraceId(indexingTask.getTraceId());
              //set scan parameter for INDEX_FORM_UPDATED_SINCE operation
              if(messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) {
               // For this action the field id column holds the scan time, passed on as its decimal
               // text. For example, 1234 becomes "1234".
               int scanTimeFromFtPending = indexingTask.getFieldId();
               String scanArgument = Integer.toString(scanTimeFromFtPending);
               messageData.setScanArgument(scanArgument);
              }
              //index_form_updated_since is for a schema; each such request is processed only once per schema.
              
              if ((messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) && formScanForUpdateProcessing.containsKey(messageData.getSchemaId()))
              {
                continue;
              } else if (messageData.getFtsActionType() == FTSActionType.INDEX_FORM_UPDATED_SINCE) {
                formScanForUpdateProcessing.put(messageData.getSchemaId(), true);
              }
              performFullTextIndexerOperations(messageData);
              // Recorded only after the operation returns. If it throws, the exception ends the
              // whole batch and the key is not recorded.
              enqueuedTaskIds.add(indexingTask.getFTPendingPrimaryKey());
              actuallyEnqueuedTaskCount = actuallyEnqueuedTaskCount + 1;
              // The recovery path leaves the per-server max update time untouched.
              if(!isRecoveryThread){
            	  updateMaxTime(indexingTask.getServerName(), indexingTask.getUpdateTime());
              }
            } else {
              if (LOGGER.isTraceEnabled()) {
                LOGGER.debug(ThreadLocalStorage.getLogContext(), "Attempted to add duplicate task for entryId: "
                                                                 + absEntryId(indexingTask.getEntryId()) + " schemaId: "
                                                                 + Math.abs(indexingTask.getSchemaId()) + " seqNo: "
                                                                 + indexingTask.getSeqNum());
              }
            }
        }
        return actuallyEnqueuedTaskCount;
    }

	/**
     * 
     * Create entry in pending table if ftPendingOption is YES.
     * 
     * Return true if an entry is created in ft_pending and false---otherwise
     */
    public boolean createFTSPendingEntry(int formId, String entryId, int fieldId, FTSActionType actionType, int seqNumber, FTPendingOption ftPendingOption, String indexServerName, boolean isFromGlobalReindexing, String recordId)
    {
      boolean isCreated = false;
      if(entryId == null || entryId.length() == 0) {
      		// A missing or empty entry id is replaced by a generated one. The last argument below
      		// is taken from a separate call.
      		entryId = getNextEntryIDForMetadataOp();
      }
      // No row is written unless the option is YES, and then the result is false.
      if(ftPendingOption == FTPendingOption.YES) {
    	  isCreated = ftsRepository.createFTSPending(getCurrentServerName(), formId, entryId,  recordId, fieldId, actionType, seqNumber, indexServerName, isFromGlobalReindexing, getNextEntryIDForMetadataOp());
      }
      return isCreated;
    }
    
    /**  This method enqueues the pending entry for deletion if ftPendingOption is YES.
     */
    protected void clearFTSPendingEntry(String serverName, int schemaId, FTSActionType actionType, int seqNumber, FTPendingOption ftPendingOption, String indexServerName)  {
    	if(ftPendingOption == FTPendingOption.YES) {
   	 		//Crate pending entry to delete
	     	enqueueFTPendingEntryToDelete(serverName, indexServerName, schemaId, actionType, seqNumber);
   	 	}
    }
    
    protected void clearFTSPendingEntryBySchemaId(int schemaId, FTSActionType actionType, FTPendingOption ftPendingOption, String indexServerName){
	    if (ftPendingOption == FTPendingOption.YES) {
      		//Crate pending entry to delete
	    	enqueueFTPendingEntryToDelete(null, indexServerName, schemaId, actionType, -1 );
	    }
    	}
    
    private void enqueueFTPendingEntryToDelete(String serverName, String indexServerName, int schemaId, FTSActionType actionType, int seqNumber) {
    		//Create a pending entry with only information required to find-delete pending entry.
    		FTSPending entry = new FTSPending(serverName, schemaId,  0, null, actionType, 0, seqNumber, indexServerName, null,null);
	     	entry.setSchemaId(schemaId);
	     	ftPendingEntriesToCommit.add(entry);
	     	// The timer starts with the first queued delete. If scheduling is refused because the
	     	// conditions are not met, commitTimer stays null and the next enqueue tries again.
	     	if(commitTimer == null) {
	    	 scheduleCommitTimer();
	     	}
    }
    
    private void scheduleCommitTimer() {
    	  //Create the commit timer task, replacing any existing one
    		if(isFtsOperationOwner() && !disableIndexing && operatingMode == 0){
		    		if(commitTimer != null)
		    			commitTimer.cancel();
		    		commitTimer = new FTPendingCommitTimerTask();
		        // Each call creates a new Timer. The first run is immediate and then repeats every
		        // indexCommitInterval milliseconds.
		        Timer timer = new Timer();
		        LogContext logContext = ThreadLocalStorage.getLogContext();
		        LOGGER.info(logContext, "FTS Configuration: Full text commit interval now set to " + this.indexCommitInterval + " milliseconds");
		        try{
		        	timer.schedule(commitTimer, 0, this.indexCommitInterval);
		        	}
		        catch(Exception ex){
		        	LOGGER.warn(logContext, "Not able to schedule timer task. No need to worry, other thread must have already scheduled it. " + ex.getMessage());
		        }
    	}
    }
    
    
    private FTPendingOption getFTPendingOption(Form.FormType formType) {

    	// Form types mapped to switch entries 4 or 6 skip ft_pending. All others use it.
    	switch ($SWITCH_TABLE$com$bmc$arsys$domain$form$Form$FormType()[formType.ordinal()])
	    {
	      case 4: case 6:
	    		  return FTPendingOption.NO;
	      default:
	    		  return FTPendingOption.YES;
    		}
    }

    @Override
    public boolean canUseFTSForSearch(CallContext context, WorkflowExecutorContext workflowExecutorContext, Qualification qual) throws ARException
    {
      // Every condition must hold. A workflow caller also needs useFTSInWorkflow, and only
      // relational or binary logical qualifications qualify.
      if ( ftsSearchUtil != null && isFTSLicensed() && !disableSearching && operatingMode == 0 && context.isFTSearchEnabled()
           && (useFTSInWorkflow || workflowExecutorContext == null) && 
           ((qual instanceof RelationalQualification) || (qual instanceof BinaryLogicalQualification)) && this.searchServiceInitialized)
      {
        return true;
      }
      return false;
    }
    
    @Override
    public Map<String, Float> useFTSearch(CallContext context, Form form, Qualification qual ) throws ARException {
    	return useFTSearch(context, null, form, qual);
    }
    
    @Override
    public Map<String, Float> useFTSearch(CallContext context, WorkflowExecutorContext workflowExecutorContext, Form form, Qualification qual) throws ARException
    {
      // Null means FTS was not used, either because search is not allowed or because the form is
      // neither FTS-enabled nor a join form.
      if(canUseFTSForSearch(context,workflowExecutorContext,qual))
    {
      if (form == null)
      {
        // During a global reindex the message is added but the search still runs, with the reindex
        // flag passed on.
        if (reindexInProgress.get())
        {
          context.addMessage(1, 682);
        }

    	 Map<String, Float> entriesDataMap = ftsSearchUtil.getAvgWeightForEachEntryUsingFTSAndModifiedQual(context, qual, null, reindexInProgress.get());
    	 return entriesDataMap;
      }
      else
      {
        FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
        if (ftsFormInfo.isFTSEnabled() || form instanceof JoinForm )
        {
          if ( isFormBeingIndexed(form, qual) )
          {
            context.addMessage(1, 682, ("form is being indexed , Form Name : " + form.getName()));
          }
          /*
           * pass them in the order - global reindex in progress or reindex in progress for a particular form in reindex form list
           */
          Map<String, Float> entriesDataMap = ftsSearchUtil.getAvgWeightForEachEntryUsingFTSAndModifiedQual(context, qual, form, reindexInProgress.get() || reIndexFormsInProcess.exists(form.getName()) || isFormBeingIndexed(form, qual));
          return entriesDataMap;
        }
      }
      }
      return null;
    }

    
    @Override
    public void performFullTextIndexerOperations(FTSMessageData messageData) throws ARException
    {
    
      // Stamped in seconds for every message, even one that is only deferred.
      lastMessageProcessedTimestamp = System.currentTimeMillis()/1000;
      LogContext logContext = ThreadLocalStorage.getLogContext();
      if(this.indexServiceInitialized)
      {
    	  ftsController.performFullTextIndexerOperations(messageData);
      }
      else
	  {
    	  FTSActionType actionType = messageData.getFtsActionType();
		  // Form-scan and pending-task actions are not marked as deferred.
		  if(actionType != FTSActionType.INDEX_FORM_UPDATED_SINCE
				  && actionType != FTSActionType.INDEX_PENDING_TASKS)
		  {
			  //Since index service is not ready, we will mark the record with DEFFERAL_STATUS
			  markFTSPendingRecordInTransaction(messageData.getSeqNumber(), messageData.getServerName(), FTSConstants.FTSPendingStatus.DEFFERAL_STATUS, messageData.getIndexServerName());
		  }
		  if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug(logContext, "Can not process Indexing task received as indexing service has not been initialized."
        			                   + "Seq # " +  messageData.getSeqNumber() + ", Action : " + messageData.getFtsActionType().name());
          }
	  }
    }
    
    
    
}
