/*
 * Mirrors failover interface entries onto the whiteboard. After each interface entry is created,
 * afterCreateEntry reads its server name, port, service name and status and, when both names are
 * present, hands them to call. Call loads the matching whiteboard entry and sends a heartbeat
 * carrying any status change, or creates the entry for unavailable or waiting reports. The
 * whiteboard service must be injected through setWhiteboard before any entry is created.
 */
package com.zaldetra.arsys.server.domain.ebo.failover.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverInterface;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverInterfaceService;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboard;
import com.zaldetra.arsys.server.domain.ebo.failover.FailoverWhiteboardService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import java.util.Date;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * This service updates the whiteboard with the status reported by failover interface entries.
 */
@SuppressWarnings("unused")
public class FailoverInterfaceServiceImpl extends EBOServiceImpl<FailoverInterface>
        implements FailoverInterfaceService {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FailoverInterfaceServiceImpl.class);
    
    /**
     * Status codes read from the interface entry's status enum; any other value makes call return
     * without touching the whiteboard.
     */
    private static final int INTERFACE_STATUS_UNAVAILABLE = 0;
    private static final int INTERFACE_STATUS_WAITING = 1;
    private static final int INTERFACE_STATUS_ACTIVE = 2;

    /**
     * Whiteboard codes 0 to 2 share their values with the interface codes, so a new whiteboard
     * entry can take the reported status directly; 3 has no interface counterpart.
     */
    private static final int WHITEBOARD_STATUS_UNAVAILABLE = 0;
    private static final int WHITEBOARD_STATUS_WAITING = 1;
    private static final int WHITEBOARD_STATUS_ACTIVE = 2;
    private static final int WHITEBOARD_STATUS_SUSPENDING = 3;
    
    /**
     * Used by call without a null check, so it has to be set before the first entry is created.
     */
    private FailoverWhiteboardService whiteboard;
    
    public FailoverInterfaceServiceImpl() {
        super(null, SystemFormType.SERVICE_FAILOVER_INTERFACE);
    }

    public void setWhiteboard(FailoverWhiteboardService whiteboard) {
        this.whiteboard = whiteboard;
    }

    @Override
    public String afterCreateEntry(String requestId, WorkflowExecutorContext context, Entry entry)
            throws ARException {
        // The base post-create work runs first, and its result is returned unchanged whether or
        // not the whiteboard is touched.
        String result = super.afterCreateEntry(requestId, context, entry);

        String serverName = null;
        int serverPort = 0;
        String serviceName = null;
        // Defaults apply when a field is absent: port 0, and status 0, which call treats as an
        // unavailable report.
        int status = 0;
        
        Value value = entry.get(ReservedFieldId.FAILOVER_INT_SERVER_NAME.id());
        if (value != null) {
            serverName = value.toString();
        }
        
        value = entry.get(ReservedFieldId.FAILOVER_INT_SERVER_PORT.id());
        if (value != null) {
            serverPort = value.getIntValue();
        }
        
        value = entry.get(ReservedFieldId.FAILOVER_INT_SERVICE_NAME.id());
        if (value != null) {
            serviceName = value.toString();
        }

        value = entry.get(ReservedFieldId.FAILOVER_INT_STATUS.id());
        if (value != null) {
            status = value.getEnumValue();
        }

        // Without both names no whiteboard entry can be looked up or created, so the report is
        // dropped.
        if (serverName != null && serviceName != null) {
            call(context, serverName, serverPort, serviceName, status);
        }
        
        return result;
    }


    /**
     * Reports the status of a failover interface to the whiteboard.
     * If the whiteboard entry exists its status and heartbeat are updated. If it does not exist
     * it is created when the reported status is unavailable or waiting.
     * @param context
     * @param primaryName
     * @param failoverPort
     * @param serviceName
     * @param status
     * @throws ARException
     */
    @EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    private void call(WorkflowExecutorContext context, String primaryName, int failoverPort, String serviceName, int status)
        throws ARException {
        // Unknown codes are ignored; for example an enum value of 5 leaves the whiteboard as it
        // is.
        if (status != INTERFACE_STATUS_UNAVAILABLE && status != INTERFACE_STATUS_WAITING && status != INTERFACE_STATUS_ACTIVE) {
            return;
        }
        
        try {
            FailoverWhiteboard entry = whiteboard.get(primaryName, failoverPort, serviceName);
            // The update object carries only the locator, a new status when one applies, and the
            // heartbeat, so other whiteboard fields keep their stored values.
            FailoverWhiteboard updateEntry = new FailoverWhiteboardImpl();
            updateEntry.setEntryLocator(entry.getLocator());
            int whiteboardStatus = entry.getStatus().intValue();

            if (status == INTERFACE_STATUS_ACTIVE && whiteboardStatus != WHITEBOARD_STATUS_ACTIVE ) {
                //an interface may only report active while the whiteboard is already active
                return;
            }
            
            // Unavailable always wins: for example whiteboard 2 (active) or 3 (suspending) with
            // report 0 becomes 0.
            if (status == INTERFACE_STATUS_UNAVAILABLE && whiteboardStatus != WHITEBOARD_STATUS_UNAVAILABLE ) {
                updateEntry.setStatus((long) WHITEBOARD_STATUS_UNAVAILABLE);
                entry.setStatus((long) WHITEBOARD_STATUS_UNAVAILABLE);
            }

            // Waiting lifts an unavailable or suspending whiteboard but never demotes an active
            // one; for example whiteboard 2 with report 1 keeps 2 and only gets a heartbeat.
            if (status == INTERFACE_STATUS_WAITING && whiteboardStatus != WHITEBOARD_STATUS_WAITING 
                    && whiteboardStatus != WHITEBOARD_STATUS_ACTIVE ) {
                updateEntry.setStatus((long) WHITEBOARD_STATUS_WAITING);
                entry.setStatus((long) WHITEBOARD_STATUS_WAITING);
            }
            
            if (status == INTERFACE_STATUS_ACTIVE && whiteboardStatus != WHITEBOARD_STATUS_ACTIVE ) {
                updateEntry.setStatus((long) WHITEBOARD_STATUS_ACTIVE);
                entry.setStatus((long) WHITEBOARD_STATUS_ACTIVE);
            }
            
            
            // Every path reaching here sends the heartbeat, even when no status was set on the
            // update.
            updateEntry.setLastHeartbeat(new Date());
            whiteboard.heartbeat(updateEntry);
        } catch (ARException e) {
            // 302: entry does not exist
            if (e.getLastStatus().first().getMessageNum() == 302
                && (status == INTERFACE_STATUS_UNAVAILABLE || status == INTERFACE_STATUS_WAITING)) {
                
                // Reached when the lookup or heartbeat fails with message 302 and the report is
                // unavailable or waiting; the reported code equals the whiteboard code. An
                // ARException from create propagates.
                FailoverWhiteboard entry = new FailoverWhiteboardImpl();
                entry.setServerName(primaryName);
                entry.setServerPort(failoverPort);
                entry.setServiceName(serviceName);
                entry.setStatus((long) status);
                entry.setLastHeartbeat(new Date());
                whiteboard.create(entry);
            } else {
                // Any other ARException is logged and swallowed; the stack trace is only logged at
                // debug level, otherwise just the message.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Error getting whiteboard entry.", e);
                } else {
                    LOGGER.error("Error getting whiteboard entry.");
                }
            }
        }
    }
}
