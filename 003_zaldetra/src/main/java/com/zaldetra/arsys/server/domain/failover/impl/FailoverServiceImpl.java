/*
 * Runs a background failover monitor for this server and keeps ranking entries in step with new
 * whiteboard entries. At group init it registers itself as an entry listener on the whiteboard
 * system form and keeps the group's messaging manager; takeover then builds the monitor once and
 * starts a thread running it, and failover or destroy stop it. Of the listener hooks, only create
 * and merge do work: both pull server name, port and service name from the entry and ask the
 * ranking service for a ranked entry. The other before-hooks do nothing and the after-hooks return
 * their input unchanged.
 */
package com.zaldetra.arsys.server.domain.failover.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverRankingService;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboardService;
import com.zaldetra.arsys.server.domain.failover.FailoverService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListener;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnServerLeft;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

public class FailoverServiceImpl implements FailoverService, EntryServiceListener {

    private static Logger logger = PlatformLogFactory.getCommonLogger(FailoverServiceImpl.class);

    private FailoverWhiteboardService whiteboardService;
    private FailoverRankingService rankingService;

    private SystemFormService systemFormService;

    /**
     * Built lazily on the first takeover and kept afterwards, so a later takeover reuses the same
     * instance.
     */
    private FailoverMonitor monitor;
    /**
     * Guards creation of the monitor and starting its thread, so two concurrent takeovers cannot
     * build two monitors.
     */
    private Object monitorLock = new Object();

    /**
     * Set from the group context during init and handed to the monitor when takeover first builds
     * it.
     */
    private ServerGroupMessagingManager messagingManager;

    private MessagePublisher failoverLocalPublisher;

    public void setWhiteboardService(FailoverWhiteboardService whiteboardService) {
        this.whiteboardService = whiteboardService;
    }

    public void setRankingService(FailoverRankingService rankingService) {
        this.rankingService = rankingService;
    }

    public void setSystemFormService(SystemFormService systemFormService) {
        this.systemFormService = systemFormService;
    }

    public void setMessagePublisher(MessagePublisher publisher) {
        this.failoverLocalPublisher = publisher;
    }

    @Override
    @OnServerLeft
    public void serverGroupLeft(ServerGroupContext context) throws ARException {
        logger.debug("serverGroupLeft");
    }

    @Override
    @ServerGroupInit
    public void serverGroupInit(ServerGroupContext serverGroupContext) throws ARException, ServerGroupMessagingException {
        logger.debug("serverGroupInit");

        // Registering here makes this listener's create and merge hooks fire for whiteboard
        // entries, which is how ranking entries get made.
        systemFormService.registerEntryServiceListener(systemFormService.getFormName(SystemFormType.SERVICE_FAILOVER_WHITEBOARD), this);

        // Stored before the takeover below, because takeover passes this manager to the newly
        // built monitor.
        this.messagingManager = serverGroupContext.getMessagingManager();

        // A server that is not a group member takes over right away instead of waiting for a
        // takeover event.
        if (!serverGroupContext.isGroupMember()) {
            serverGroupTakeover();
        }
    }

    @Override
    @OnTakeover
    public void serverGroupTakeover() throws ARException, ServerGroupMessagingException {
        logger.debug("serverGroupTakeover");

        synchronized (monitorLock) {
            if (monitor == null) {
                monitor = new FailoverMonitor(whiteboardService, rankingService, failoverLocalPublisher);
                monitor.setMessagingManager(this.messagingManager);
            }
            // A new thread is started on every call, each running the same monitor instance.
            Thread t = new Thread(monitor, "Failover-Monitor");
            t.start();
        }
    }

    @Override
    @OnFailover
    public void serverGroupFailover() throws ARException {
        logger.debug("serverGroupFailover");
        // Stops the monitor but keeps the reference, so a later takeover restarts the same object.
        if (monitor != null) monitor.stop();
    }

    public void destroy() {
        if (monitor != null) {
            monitor.stop();
        }
    }

    @Override
    public void beforeGetEntry(WorkflowExecutorContext executorContext, EntryLocator locator, List<Integer> requestedFieldIds) throws ARException {
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext executorContext, EntryLocator locator) throws ARException {
    }

    @Override
    public void beforeCreateEntry(WorkflowExecutorContext executorContext, Entry entry) throws ARException {
        // Every create on the registered form may add a ranking entry; failures there are logged
        // and do not stop the create.
        createRankingEntry(entry);
    }

    @Override
    public void beforeGetEntryStatistics(CallContext context, String formName, Qualification qual, List<Integer> fieldIds, StatisticEnum stat, ArithmeticOrRelationalOperand targetXferObj) throws ARException {
    }

    @Override
    public void beforeGetEntries(CallContext context, String formName, List<String> entryIds, List<Integer> fieldIds) throws ARException {
    }

    @Override
    public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions mergeEntryOptions) throws ARException {
        //if the entry does not have an entryId then we are trying to create it
        if (entry.getEntryId() == null) {
            // Only a merge without an entry id leads to a ranking entry; a merge that updates an
            // existing entry does not.
            createRankingEntry(entry);
        }
    }

    /**
     * Reads three reserved fields and creates a ranking entry only when all are usable. A field
     * with the wrong type counts as missing: a port stored as CHAR leaves serverPort at 0, so
     * nothing is created. An ARException from the ranking service is logged and swallowed, so the
     * caller's entry operation goes on.
     */
    private void createRankingEntry(Entry entry) {
        String serverName = null;
        int serverPort = 0;
        String serviceName = null;

        Value v = entry.get(ReservedFieldId.FAILOVER_WB_SERVER_NAME.id());
        if (v != null && v.getDataType() == DataType.CHAR) {
            serverName = v.getStringValue();
        }

        v = entry.get(ReservedFieldId.FAILOVER_WB_SERVER_PORT.id());
        if (v != null && v.getDataType() == DataType.INTEGER) {
            serverPort = v.getIntValue();
        }

        v = entry.get(ReservedFieldId.FAILOVER_WB_SERVICE_NAME.id());
        if (v != null && v.getDataType() == DataType.CHAR) {
            serviceName = v.getStringValue();
        }

        // Port must be positive; zero or negative, or an absent name or service, skips the ranking
        // call silently.
        if (serverName != null && serviceName != null && serverPort > 0) {
            try {
                rankingService.createWithAppropriateRank(serverName, serverPort, serviceName);
            } catch (ARException e) {
                logger.error("Unable to create failover ranking entry");
            }
        }
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext executorContext, Entry entry, Date timestamp, Filter.ExecutionEvent origExecutionEvent) throws ARException {
    }

    @Override
    public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
    }

    @Override
    public void beforeGetEntry(WorkflowExecutorContext executorContext, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortList, boolean searchTagMatch, Value thisIsForByReference) throws ARException {
    }

    @Override
    public Entry afterGetEntry(Entry entry, WorkflowExecutorContext executorContext, EntryLocator locator, List<Integer> requestedFieldIds) throws ARException {
        // The after-hooks pass the entry, list or id through unchanged.
        return entry;
    }

    @Override
    public Entry afterGetEntry(WorkflowExecutorContext executorContext, Entry entry, String formName, Qualification qualification, List<Integer> requestedFieldIds, List<SortInfo> sortInfoList, boolean fetchLargeVarchar, Value RESERVED) throws ARException {
        return entry;
    }

    @Override
    public List<Entry> afterGetEntries(List<Entry> entryList, CallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortList, int start, int maxRetrieve, boolean getTotal, Value thisIsForByReference) throws ARException {
        return entryList;
    }

    @Override
    public void afterDeleteEntry(WorkflowExecutorContext executorContext, EntryLocator locator) throws ARException {
    }

    @Override
    public String afterCreateEntry(String entryId, WorkflowExecutorContext executorContext, Entry entry) throws ARException {
        return entryId;
    }

    @Override
    public void afterSetEntry(WorkflowExecutorContext executorContext, Entry entry, Date timestamp, Filter.ExecutionEvent origExecutionEvent) throws ARException {
    }

    @Override
    public Entry afterServiceEntry(Entry entry, WorkflowExecutorContext executorContext, Entry inputEntry, List<Integer> fieldIds) throws ARException {
        return entry;
    }
}
