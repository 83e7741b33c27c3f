package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FtsServiceManager;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.impl.jms.FTSSchedulingMessageData;
import com.zaldetra.arsys.server.fts.util.FTSSearchUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base full-text-search service that queues indexing and scheduling messages, fans out changes
 * from member forms to dependent join forms, and tracks the newest known update time for each
 * searcher server.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {
	private static final FtsLogger LOGGER;

	private final FtsServiceManager ftsServiceManager;
	private com.zaldetra.arsys.fts.FTSService ftsService;
	protected final Configurator configurator;

	private QualAssignEvaluationService evalService;

	private final FormRepository formRepository;
	protected final FTSRepository ftsRepository;
	protected final EntryRepository entryRepository;

	/** 
	 * The current operating mode of the FTS service.
	 */
	protected int operatingMode;

	/** 
	 * The latest known update time per searcher server name.
	 */
	private volatile Map<String, Long> maxUpdateTimePerSearcher;

	private boolean indexServiceInitialized;
	
	
	
	private int reIndexCognitiveForSchemaSingleThreaded(int schemaId, Qualification qual, FTSActionType actionType, int seqNum, String serverName, String indexServerName, String dataSetId) throws ARException {

		// Stays 0 when the form has no FTS info or no cognitive search fields.
		int numEntriesProcessed = 0;
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);

		if (ftsFormInfo != null) {
			//Get the cognitive search field info mapping for this form.
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getCognitiveSearchFieldInfoMap();
			if(ftsFieldInfoMap != null){
				List<Integer> ftsFieldIds = new ArrayList<Integer>(ftsFieldInfoMap.keySet());
				// Indexing runs as the internal FTS indexer admin user rather than the caller.
				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
				LogContext logContext = ThreadLocalStorage.getLogContext();

				LOGGER.info(logContext, "Re-indexing started for form "+ftsFormInfo.getFormName());          

				// If this throws, the re-index-in-progress update below is not reached.
				numEntriesProcessed = indexFieldsForCognitiveSearch (context, serverName, schemaId, ftsFieldIds, qual, actionType, seqNum, indexServerName, dataSetId);

				LOGGER.info(logContext, "Re-indexing completed for form "+ftsFormInfo.getFormName()+" with "+ numEntriesProcessed + " entries processed." + " Sequence#: " + seqNum);

				//completed successfully
				updateReIndexInProgress(indexServerName, true);
				
			}else{
				//No cognitive search fields: clear the pending entry.
				clearFTSPendingEntry (serverName, schemaId, actionType, seqNum, FTPendingOption.YES, indexServerName);
			}
		}
		return numEntriesProcessed;
	}

	/** {@inheritDoc} */
	@Override
	public void indexDependentJoinEntries(int memberFormId, String memberEntryId, FTSActionType memberEntryActionType) throws ARException {
		// The map holds only join forms that have at least one dependent entry. It is empty when
		// none are found.
		Map<Integer, Set<String>> joinFormIdEntriesMap = getFtsEnabledJoinFormIdJoinEntriesMap(memberFormId, memberEntryId);
		if(!joinFormIdEntriesMap.isEmpty()) {
			LogContext logContext = ThreadLocalStorage.getLogContext();
			LOGGER.info(logContext, "FTS action: Started finding join form entries associated with base entry "+ memberEntryId + " of base form " + memberFormId + " and sending FTS messages for index processing of join entries");
			for (Map.Entry<Integer, Set<String>> joinFormEntry : joinFormIdEntriesMap.entrySet()) {
				Set<String> joinEntries = joinFormEntry.getValue();
				if(CollectionUtils.isNotEmpty(joinEntries)) {
					int joinFormId = joinFormEntry.getKey();
					Form joinForm = formRepository.get(joinFormId);
					List<Integer> fieldIds = new ArrayList<Integer>();
					FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), joinFormId);

					//Get ftsfields ids for this join form. Same fields Ids can be used for all the join entries as schema is same.
					if (ftsFormInfo != null) {
						if(fieldIds != null) {
							fieldIds.clear();
						}
						// Field ids are collected once per join form and reused for all its
						// entries, since they share one schema.
						setFtsFieldIds(fieldIds, ftsFormInfo);
						setCognitiveSearchFieldIds(fieldIds, ftsFormInfo);
					}

					for(String joinEntryId : joinEntries) {
						//Index action if created or modified in member form and Delete action when deleted in member form.
						if (memberEntryActionType == FTSActionType.CREATE_ENTRY || memberEntryActionType == FTSActionType.SET_ENTRY) {
							// Without FTS info for the join form, create and set actions are
							// skipped for its entries. Deletes below are still queued.
							if(ftsFormInfo != null) {
								EntryLocator joinEntryLocator = new EntryLocatorImpl(ftsFormInfo.getFormName(), joinEntryId);
								Entry joinEntry = getEntry(ContextUtils.getContext(), joinEntryLocator, fieldIds);
								sendIndexEntryToFTSQueue(joinForm, joinEntry, memberEntryActionType);
							}
						} else if (memberEntryActionType == FTSActionType.DELETE_ENTRY) {
							sendDeleteEntryIndexToFTSQueue(joinEntryId, joinForm);
						}
					}
				}
			}
			LOGGER.info(logContext, "FTS action: Completed finding join form entries associated with base entry "+ memberEntryId + " of base form " + memberFormId + " and sending FTS messages for index processing of join entries, if any");
		}
	}

	private Map<Integer, Set<String>> getFtsEnabledJoinFormIdJoinEntriesMap(int memberFormId, String memberFormEntryId) throws ARException {
		Form memberForm = getFormById(memberFormId);
		String memberFormName = memberForm.getName();

		List<JoinForm> ftsEnabledDependentJoinForms = getFtsEnabledDependentJoinForms(memberFormName);
		Map<Integer, Set<String>> joinFormIdEntriesMap = new HashMap<Integer, Set<String>>();
		EntryLocator entryLocator = new EntryLocatorImpl(memberFormName, memberFormEntryId);
		CallContext context = ThreadLocalStorage.getCallContext();
		for (JoinForm joinForm : ftsEnabledDependentJoinForms) {
			String joinFormName = joinForm.getName();
			Set<String> joinFormEntriesTobeIndexed = entryRepository.getDependentJoinEntryIds(context, entryLocator, joinFormName);
			if(CollectionUtils.isNotEmpty(joinFormEntriesTobeIndexed)) {
				int joinFormId = joinForm.getId();
				// Several uplinks can resolve to the same join form id, so their entry ids are
				// merged under one key.
				if(joinFormIdEntriesMap.containsKey(joinFormId)) {
					joinFormIdEntriesMap.get(joinFormId).addAll(joinFormEntriesTobeIndexed);
				} else {
					joinFormIdEntriesMap.put(joinFormId, joinFormEntriesTobeIndexed);
				}
			}
		}
		return joinFormIdEntriesMap;
	}

	private List<JoinForm> getFtsEnabledDependentJoinForms(String memberFormName) throws ARException {
		// The linked set keeps the uplink order and drops repeated form names.
		Set<String> uplinkSet = new LinkedHashSet<>();
		formRepository.getJoinUpLinks(memberFormName, uplinkSet, true, ContextUtils.getContext().getOverlayGroup());
		List<JoinForm> ftsEnabledDependentJoinForms = new ArrayList<JoinForm>();
		for (String dependentJoinFormName : uplinkSet) {
			Form joinForm = formRepository.get(dependentJoinFormName);
			// Only forms that are both FTS-enabled and actual join forms are kept.
			if ((joinForm.isFTSEnabled() && (joinForm instanceof JoinForm))){
				ftsEnabledDependentJoinForms.add((JoinForm)joinForm);
			}
		}
		return ftsEnabledDependentJoinForms;
	}	

	private void initServerPendingTimestamps() {
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (getServerGroupService() != null && getServerGroupService().isServerGroupMember()) {
			try {
				List<String> serverNames = getServerGroupService().getAllServerNames();
				for (String serverName : serverNames) {
					// Every known server starts at -300, so any later updateMaxTime with a greater
					// time replaces it. putIfAbsent never overwrites a time that is already
					// recorded.
					maxUpdateTimePerSearcher.putIfAbsent(serverName, -300L);
				}
			} catch (ARException ex) {
				//not crash but only log it
				maxUpdateTimePerSearcher.putIfAbsent(getCurrentServerName(), -300L);
				LOGGER.debug(logContext, "Could not get server group server names", ex);
			}
		} else {
			maxUpdateTimePerSearcher.putIfAbsent(getCurrentServerName(), -300L);
		}

		// server names known to the FTS repository
		List<String> serverNames = ftsRepository.getAllServerNames();
		if(serverNames != null) {
			for (String serverName : serverNames) {
				maxUpdateTimePerSearcher.putIfAbsent(serverName, -300L);
			}
		}
		LOGGER.info(logContext, "Server Names with their updatetime : "+maxUpdateTimePerSearcher);
	}

	/** {@inheritDoc} */
	@Override
	public void resetAllServerFTPendingTimes() {
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		// Only existing keys are written, so the key set does not change during the iteration.
		// This is a value replacement, not a structural change.
		Iterator<String> iter = maxUpdateTimePerSearcher.keySet().iterator();
		while (iter.hasNext()) {
			String serverName = iter.next();
			maxUpdateTimePerSearcher.put(serverName, -300L);
		}
	}

	/**
	 * Keeps only the largest time seen per server. With 1000 stored, 900 leaves 1000 in place and
	 * 1200 replaces it. An unknown server is added with the given time.
	 */
	private void updateMaxTime(String serverName, long updateTime) {
		// The map may not be created yet. Until then, updates are silently dropped.
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		Long existingupdateTime = maxUpdateTimePerSearcher.get(serverName);
		if (existingupdateTime == null || existingupdateTime < updateTime) {
			maxUpdateTimePerSearcher.put(serverName, updateTime);
		}
	}

	@Override
	public void onJoinMember(MemberNode node, Set<MemberNode> membersSnapshot) {
		if (null == maxUpdateTimePerSearcher) {
			return;
		}
		// putIfAbsent returns null only for a host that has no entry yet. A rejoining host keeps
		// its recorded time and is not logged.
		Long preVal = maxUpdateTimePerSearcher.putIfAbsent(node.getHost(), -300L);
		if (preVal == null) {
			LOGGER.info(null, "New server"+node.getHost()+ "added, current updateTime are "+maxUpdateTimePerSearcher); 
		}
	}

	@Override
	public void onLeftMember(MemberNode node, Set<MemberNode> membersSnapshot) {
	}

	@Override
	public void unchangedMembers(List<MemberNode> membersSnapshot) {
	}

	@Override
	public void sendNewRecordDefinitionMessageForCognitiveSearch(String dataSetName,
			String recordDefinitionGuid) throws ARException {
		int formId = formRepository.getIdByGuid(recordDefinitionGuid);
		Form form = formRepository.get(formId);
		// Dataset definition messages carry sequence 0 and empty entry values. The form and
		// dataset identify the work.
		FTSMessageData messageData =  new FTSMessageData(0, 
				getCurrentServerName(), 
				FTSActionType.COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION, 
				formId, "", "");
		messageData.setRecordDataSetId(dataSetName);
		FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());
		sendFTSMessageToControllingServer(messageData, ftPendingOption);
	}

	@Override
	public void sendRemoveRecordDefinitionMessageForCognitiveSearch(String dataSetName,
			String recordDefinitionGuid) throws ARException {
		int formId = formRepository.getIdByGuid(recordDefinitionGuid);
		Form form = formRepository.get(formId);
		FTSMessageData messageData =  new FTSMessageData(0, 
				getCurrentServerName(), 
				FTSActionType.COGINITIVE_SEARCH_DATASET_REMOVE_RECORD_DEFINITION, 
				formId, "", "");
		messageData.setRecordDataSetId(dataSetName);
		FTPendingOption ftPendingOption = getFTPendingOption(form.getFormType());

		// While cognitive search is still enabled on the form, only the controlling server is
		// told. Otherwise every indexer gets the removal.
		if(isCognitiveSearchEnabled(form.getName())){
			sendFTSMessageToControllingServer(messageData, ftPendingOption);
		} else {
			sendFTSMessageToAllIndexers(messageData, ftPendingOption);
		}
	}

	@Override
	public void sendDeleteIndexFieldForCognitiveSearchToFTSQueue(int schemaId, List<Integer> fieldIds, boolean delayOutsideMsgDelivery) throws ARException {
		Form form = formRepository.get(schemaId);
		if(isCognitiveSearchEnabled(form.getName())){
			// One message is sent per field, each with its own metadata-op entry id. An empty list
			// sends nothing, and so does a form without cognitive search.
			for (int fieldId : fieldIds) {
				FTSMessageData messageData =  new FTSMessageData(0, getCurrentServerName(),
						FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE, schemaId, getNextEntryIDForMetadataOp(), 
						Collections.singletonList(fieldId), "");
				messageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
				sendFTSMessageToControllingServer(messageData, FTPendingOption.YES);
			}
		}
	}

	protected boolean isUpgradeRunning() {
		try {
			CommonConfiguration commonConf = this.configurator.getConfiguration(CommonConfiguration.class);
			if (commonConf != null && commonConf.isUpgradeMode()) {
				return true;
			}
		} catch (ARException e) {
			return false;
		}
		return false;
	}

	public int getOperatingMode() {
		return operatingMode;
	}

	private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;

	private SearchService searchService;

	/** The FTS search utility object */
	private FTSSearchUtil ftsSearchUtil;

	/** The FTS scheduler object. */
	private final FTSScheduler ftsScheduler;


	private TenantService tenantService;
	private MessagePublisher ftsSchedulingMessagePublisher;

	public CognitiveDataSetDescriptorService getCognitiveDataSetDescriptorService() {
		return cognitiveDataSetDescriptorService;
	}

	public FTSRepository getFtsRepository() {
		return ftsRepository;
	}

	@Override
	public EntryRepository getEntryRepository() {
		return entryRepository;
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public com.zaldetra.arsys.fts.FTSService getFtsService() {
		return ftsService;
	}

	public SearchService getSearchService() {
		return searchService;
	}

	/** Getter method for <code>FtsServiceManager</code> object. */
	public FtsServiceManager getFtsServiceManager() {
		return ftsServiceManager;
	}

	/** Setter method for <code>QualAssignEvaluationService</code> object. */
	public void setEvalService(QualAssignEvaluationService evalService) {
		this.evalService = evalService;
	}



	public TenantService getTenantService() {
		return tenantService;
	}

	public FTSSearchUtil getFtsSearchUtil() {
		return ftsSearchUtil;
	}

	public FTSScheduler getFtsScheduler() {
		return ftsScheduler;
	}

	public void setIndexServiceInitialized(boolean indexServiceInitialized) {
		this.indexServiceInitialized = indexServiceInitialized;
	}

	@Transactional(readOnly = false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	@Override
	public void sendReindexServerFormsToFTSQueue(String server,
			List<String> formsToBeReindexed) throws ARException {
	}

	@Override
	public void sendFTSSchedulingMessageToAllIndexers(Form form,
			String scheduleName, String oldScheduleName) {
		// A server outside a group schedules only on itself.
		if (!getServerGroupService().isServerGroupMember()) {
			createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, getServerGroupService().getThisServerName());
			return;
		}

		// In a group, every server ranked for full-text indexing gets its own message. A null
		// ranking set sends nothing.
		SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet) getRankingService().getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
		if (indexerServers == null) return;
		for (ServerGroupOperationRanking indexerServer : indexerServers) {
			createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, indexerServer.getServer());
		}
	}

	protected void sendFTSSchedulingMessageToControllingServer(Form form, String scheduleName, String oldScheduleName){
		createAndSendSchedulingMessage(form, scheduleName, oldScheduleName, getFTSControllingServer());
	}

	private void createAndSendSchedulingMessage(Form form, String scheduleName, String oldScheduleName, String indexerServerName) {
		FTSSchedulingMessageData schedulingMessageData = new FTSSchedulingMessageData(scheduleName, ServerGroupMessageType.FTS_SCAN_CHANGED, form.getOverlayGroupId(), indexerServerName, form.getId());
		boolean delayOutsideMsgDelivery=true;
		schedulingMessageData.setDelayOutsideMsgDelivery(delayOutsideMsgDelivery);
		// The old schedule name is set only when one exists.
		if (oldScheduleName != null) {
			schedulingMessageData.setOldScheduleName(oldScheduleName);

		}

		try {
			ftsSchedulingMessagePublisher.sendMessage(schedulingMessageData);
		} catch (MessagingException e) {
			LOGGER.error(null, "Error while sending a message for scheduling fts scan job for form " + form.getName() , e);
		}
	}

}
