/*
 * Reacts to records being created, set, merged or deleted in the server group operation ranking
 * form. It reads field 731 as the operation type, field 732 as the server name and field 733 as
 * the rank, and decides on that data. When a record matches the subclass's operation type and
 * names this server, the server takes over if the rank is positive and fails over otherwise. A
 * record naming another server can instead be sent to that server's coordinator queue.
 * setServerGroupService must run before any such message is sent, because it supplies the
 * messaging manager.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.RankingMessageData;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRanking;
import com.zaldetra.arsys.server.domain.ebo.servergroup.ServerGroupOperationRankingService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.FtsLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang.StringUtils;

/**
 * Listener which sets the behavior of Server Group implementations based on changes to AR System records in a form.
 * This class listens for changes to records in the Server Group Operation Ranking
 * form to get operation type and server name details.
 * When a record matches this listener's operation type, the current server takes over or fails over
 * depending on its rank, or the ranking change is delegated to the named server.
 */

public abstract class AbstractServerGroupRankingListener extends AbstractEntryServiceListenerImpl {
    
    private static final FtsLogger LOGGER = new FtsLogger(FTSServiceImpl.class);
    /**
     * Set once in the constructor from the connect name with domain, and compared
     * case-insensitively with field 732; it stays null if the configuration lookup fails.
     */
    private String currentServerName;
    /**
     * Shared scratch state, overwritten with the latest lookup by both isIndexerServer and
     * getServerCountByOperationType.
     */
    private SortedSet<ServerGroupOperationRanking> indexerServerSet;
    private ServerGroupOperationRankingService rankingService;
    private ServerGroupService serverGroupService;
    private ServerGroupMessagingManager messagingManager;
    
    /**
     * Invoked when a matching record names this server with a rank above zero.
     */
    public abstract void takeOver() throws ARException;   
    
    /**
     * Invoked when a matching record for this server has a rank of zero or less, or a missing or
     * unreadable rank; also invoked before a matching positive-rank record for this server is
     * deleted.
     */
    public abstract void failOver() throws ARException;
    
    /**
     * With the default false, matching records for other servers are ignored; returning true makes
     * them go out as ranking messages.
     */
    protected boolean isDelegateToOtherServerRequired(){
        return false;
    }
    
    /**
     * isOperationToBeProcessed compares field 731 with this value, so the default NONE only
     * accepts records whose operation resolves to NONE.
     */
    protected OperationType getOperationTypeForRankingChange() {
        return OperationType.NONE;
    }

    /**
     * Stored in each RankingMessageData sent to another server.
     */
    protected ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.NONE;
    }    
    
    public AbstractServerGroupRankingListener(SystemFormService systemFormService, Configurator configurator){
    	setSystemFormService(systemFormService);
    	// getRankingFormName reads systemFormService, so the setter call above must come first.
    	systemFormService.registerEntryServiceListener(getRankingFormName(), this);        	
        try {
            ImmutableConfiguration imConfig = configurator.getConfiguration(ImmutableConfiguration.class);
            currentServerName = imConfig.getServerConnectNameWithDomain();
        } catch (ARException e) {
            // Construction continues without a server name.
            LOGGER.error(null, "Unable to get current server name");
        }
    }

    protected void setRankingService(ServerGroupOperationRankingService rankingService) {
        this.rankingService = rankingService;
    }

    public ServerGroupOperationRankingService getRankingService() {
        return rankingService;
    }

    protected void setServerGroupService(ServerGroupService serverGroupService) {
        this.serverGroupService = serverGroupService;
        // Cached here so that delegation can publish without looking up the manager again.
        messagingManager = serverGroupService.getMessagingManager();
    }

    public ServerGroupService getServerGroupService() {
        return serverGroupService;
    }
    
    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        String retEesp = super.afterCreateEntry(resp, context, entry);
        Entry entryFromService = null;
        // The stored record is reread with only fields 731 to 733, so the decision uses the
        // persisted values; without an entry service, the submitted entry is used as it is.
        if (entryService != null) {
            entryFromService = getPersistedEntry(context, entry.getLocator());
        } else {
            entryFromService = entry;
        }
        notifyRankChangeIfNecessary(entryFromService);
        return retEesp;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent)
            throws ARException {
        super.afterSetEntry(context, entry, timestamp, origEvent);
        Entry entryFromService = null;
        if (entryService != null) {            
            // Same rule as after create: the persisted record is preferred over the submitted
            // values when an entry service exists.
            entryFromService = getPersistedEntry(context, entry.getLocator());
        } else {
            entryFromService = entry;
        }
        notifyRankChangeIfNecessary(entryFromService);        
    }
    
    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        super.beforeDeleteEntry(context, locator);        
        // Read before the delete proceeds, while the record still exists to supply its server,
        // operation and rank.
        Entry entry = getPersistedEntry(context, locator);
        notifyFailover(entry);
    }

    /**
     * Fetches only the three fields the ranking decision needs, leaving all other fields out of
     * the returned entry.
     */
    private Entry getPersistedEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(732);
        fieldIds.add(733);
        fieldIds.add(731);
        Entry entry = getEntryService().getEntry(context, locator, fieldIds);
        return entry;
    }
    
    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options)
            throws ARException {
        super.beforeMergeEntry(context, entry, options);
        Entry entryFromService = null;
        if (entryService != null) {
            try {
                EntryLocator locator = entry.getLocator();
                // An empty entry ID means the merge creates a new record, so entryFromService
                // stays null and no notification happens.
                if (StringUtils.isNotEmpty(locator.getEntryId())) {
                    entryFromService = getPersistedEntry(context, locator);
                    // Values sent with the merge replace the stored ones, so the decision uses the merged record.
                    for (Integer fieldId : new Integer[] {731, 732, 733}) {
                        Value mergedValue = entry.get(fieldId);
                        if (mergedValue != null) {
                            entryFromService.put(fieldId, mergedValue);
                        }
                    }
                }
            } catch (ARException e) {
                //The merge did not actually find an Existing record for ID so we can silently ignore it.
                //Any other exception must be thrown.
                if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
                    throw e;
                }
            }
        } else {
            entryFromService = entry;
        }
        // Null when the merge targets a new record or the error-302 case was ignored.
        if(entryFromService != null) {
            notifyRankChangeIfNecessary(entryFromService);
        }
    }
    
    /**
     * Example: if field 731 matches, field 732 is "ARS1" and this server is "ars1", rank 2 calls
     * takeOver and rank 0 calls failOver; if field 732 is "ARS2" and delegation is required, a
     * message carrying the rank goes to ARS2's queue.
     */
    private void notifyRankChangeIfNecessary(Entry entry) throws ARException{
        if(isOperationToBeProcessed(entry)){            
            if(isEntryForThisCurrentServer(entry)){
                if(isRankValid(entry)){
                    takeOver();  
                } else{
                    failOver();
                }
            } else if (isDelegateToOtherServerRequired() ) {
                // Defaults to 0 when the rank is missing or unreadable, and the message is still
                // sent with that value.
                int rank = 0;
                Value rankValue = entry.get(733);
                if(rankValue != null){
                    try {
                        rank = rankValue.getIntValue();
                    } catch (Throwable e) {
                        LOGGER.warn(null, "No valid rank defined.");
                    }
                } 
                String serverName = getServerName(entry);
                RankingMessageData rankingMessafeData = new RankingMessageData(rank, serverName,
                        getMessageType());
                try {
                    // A publish failure is logged and not rethrown, so the entry operation itself
                    // still succeeds.
                    messagingManager.publishMessageToCoordinatorOnSpecificServerQueue(serverName, rankingMessafeData);
                } catch (ServerGroupMessagingException e) {
                    LOGGER.error(null, "Not able to send Message Ranking Change Message to server :" +
                            serverName, e);
                }
            }            
        }
    }
    
    private void notifyFailover(Entry entry) throws ARException {
        // Unlike notifyRankChangeIfNecessary, a delete only acts for this server and only when the
        // rank is positive; there is no delegation and no takeOver.
        if (isEntryForThisCurrentServer(entry) && isOperationToBeProcessed(entry) && isRankValid(entry)) {
            failOver();
        }
    }

    private boolean isOperationToBeProcessed(Entry entry) {
        // A missing field makes getStringValue throw, and that is caught below, so a record
        // without an operation is simply not processed.
        Value opValue = entry.get(731);
        try {
            String operation = opValue.getStringValue();
            // Any operation text that OperationType.get cannot resolve gives null and is rejected.
            OperationType opType = OperationType.get(operation);
            if (opType == null || opType != getOperationTypeForRankingChange()) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
    
    private boolean isEntryForThisCurrentServer(Entry entry) {
        String serverName = getServerName(entry);
        // The empty string returned for a missing name matches only if the current name is also
        // empty.
        return currentServerName.equalsIgnoreCase(serverName);
    }
    
    private String getServerName(Entry entry){
        Value nameValue = entry.get(732);
        // The fallback when field 732 is absent or unreadable.
        String serverName = "";
        try {
            serverName = nameValue.getStringValue();
        } catch (Throwable e) {
            LOGGER.warn(null, "Error while retrieving server name");
        }
        return serverName;
    }
    
    private boolean isRankValid(Entry entry) {
        Value rankValue = entry.get(733);
        if(rankValue != null){
            try {
                int rank = rankValue.getIntValue();
                // Only strictly positive ranks count, so 1 is valid while 0 and -1 lead to
                // failOver.
                if(rank > 0){
                    return true;
                }
            } catch (Throwable e) {
                LOGGER.warn(null, "No valid rank defined.");
            }
        } 
        return false;
    }
    
    protected String getRankingFormName() {
        String rankingForm = systemFormService.getFormName(SystemFormType.SVR_GROUP_OP_RANK);
        // When no name is configured for the ranking form type, its default name is used.
        if(rankingForm == null){
            rankingForm = SystemFormType.SVR_GROUP_OP_RANK.getDefaultName();
        }
        return rankingForm;
    }
    
    /**
     * Collects the server names ranked for full text indexing; duplicates collapse in the set.
     */
    public Set<String> getAllIndexerServers(){
        Set<String> indexers = new HashSet<String>();
        if (rankingService != null) {
            SortedSet<ServerGroupOperationRanking> indexerServers = (SortedSet<ServerGroupOperationRanking>) rankingService
                    .getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
            if (indexerServers != null) {
                for (ServerGroupOperationRanking indexerServer : indexerServers) {
                    indexers.add(indexerServer.getServer());
                }
            }
        }
        // The result is never empty: with no ranking service, no rankings or no entries, it holds
        // just the current server name, e.g. {"ars1"}.
        if (indexers.isEmpty()) {
            indexers.add(currentServerName);
        }
        return indexers;
    }
    
    public boolean isIndexerServer(){
        // A server outside a group, or one with no server group service, is treated as an indexer
        // and gets true.
        if (serverGroupService != null && serverGroupService.isServerGroupMember()) {
            boolean isIndexerServer = false;
            // Inside a group, a null ranking service or a null ranking set both give false; a null
            // ranking set also logs a warning.
            if (rankingService != null) {
                indexerServerSet = (SortedSet<ServerGroupOperationRanking>) rankingService
                        .getServerGroupOperationRankings(OperationType.FULL_TEXT_INDEX);
                if (indexerServerSet != null) {
                    for (ServerGroupOperationRanking indexerServer : indexerServerSet) {
                        // Names match case-insensitively, as in isEntryForThisCurrentServer.
                        if (indexerServer.getServer().equalsIgnoreCase(currentServerName)) {
                            isIndexerServer = true;
                            break;
                        }
                    }
                } else {
                    LOGGER.warn(null, "No servers are configured for FTS in Ranking form with valid rank.");
                }
            }
            return isIndexerServer;
        }
        return true;        
    }
    
    /**
     * Requires setServerGroupService to have run, since serverGroupService is dereferenced without
     * a check.
     */
    protected int getServerCountByOperationType(OperationType operationType){
        int count = 1;
        if (!serverGroupService.isServerGroupMember()) {
            // Outside a group the count is 1, counting only this server.
            return count;
        }
        if (rankingService != null) {
            indexerServerSet = (SortedSet<ServerGroupOperationRanking>) rankingService
                    .getServerGroupOperationRankings(operationType);
            if (indexerServerSet != null) {
                // Gives the number of rankings returned for the type; a null result or no ranking
                // service falls back to 1.
                return indexerServerSet.size();
            }
        }
        return count;
    }
    
    public String getCurrentServerName() {
        
        return currentServerName;
    }
}
