/*
 * Exchanges failover heartbeats with the AR System server through two forms: provider states are
 * written as new entries on the interface form, and current states are read back from the
 * whiteboard form. Every read and delete is limited to rows whose server name and port equal the
 * values given at construction, using the qualifiers built by getServerPortQualifier and
 * getServerPortServiceQualifier. Whiteboard rows become ServiceProviderContext objects in
 * whiteboardEntryToServiceProvider, and contexts become interface entries in
 * serviceProviderToInterfaceEntry. ARException from the server is logged, not thrown, so callers
 * get an empty or partial result instead.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.companion.client.failover.ServiceProvider;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

public class ARSystemServiceHeartbeat implements ServiceHeartbeat {

    private static ARLogger logger = ARLogger.getLogger(ARSystemServiceHeartbeat.class);

    private final ARServerUser serverUser;
    private final String serverName;
    private final int serverPort;

    /**
     * Whiteboard field ids serve both the read field lists and the qualifiers; the interface form
     * below uses its own id set for the same four values.
     */
    private static final String WHITEBOARD_FORMNAME = "AR System Service Failover Whiteboard";
    private static final int WHITEBOARD_SERVICE_NAME_FIELDID = 1434;
    private static final int WHITEBOARD_SERVER_NAME_FIELDID = 1435;
    private static final int WHITEBOARD_STATUS_FIELDID = 1436;
    private static final int WHITEBOARD_SERVER_PORT_FIELDID = 1439;

    private static final String INTERFACE_FORMNAME = "AR System Service Failover Interface";
    private static final int INTERFACE_SERVICE_NAME_FIELDID = 1431;
    private static final int INTERFACE_SERVER_NAME_FIELDID = 1433;
    private static final int INTERFACE_STATUS_FIELDID = 1432;
    private static final int INTERFACE_SERVER_PORT_FIELDID = 1438;

    public ARSystemServiceHeartbeat(ARServerUser serverUser,String serverName, int serverPort) {
        this.serverUser = serverUser;
        this.serverName = serverName;
        this.serverPort = serverPort;
    }

    /**
     * Returns one service name per matching whiteboard row, so a service in two rows is listed
     * twice; if the query throws ARException the list is empty.
     */
    @Override
    public List<String> getServiceProviderNames() {
        List<String> returnList = new ArrayList<String>();
        try {
            List<Entry> entries = this.serverUser.getListEntryObjects(WHITEBOARD_FORMNAME, getServerPortQualifier(serverName, serverPort),
                    0,0, null, new int[] {WHITEBOARD_SERVER_NAME_FIELDID, WHITEBOARD_SERVER_PORT_FIELDID,
                            WHITEBOARD_SERVICE_NAME_FIELDID,WHITEBOARD_STATUS_FIELDID}, false, null);
            for (Entry entry : entries) {
                ServiceProviderContext context = this.whiteboardEntryToServiceProvider(entry);
                returnList.add(context.getServiceProvider().getServiceName());
            }
        } catch (ARException e) {
            logger.error("Error getting list of whiteboard entries", e);
        }
        return returnList;
    }

    /**
     * Deletes every whiteboard row for this server, port and service; if one delete throws, the
     * remaining rows are left and the error is logged.
     */
    @Override
    public void removeProvider(String serviceName) {
        try {
            List<Entry> entries = this.serverUser.getListEntryObjects(WHITEBOARD_FORMNAME,
                    getServerPortServiceQualifier(this.serverName, this.serverPort, serviceName),
                    0,0, null, new int[] {WHITEBOARD_SERVER_NAME_FIELDID, WHITEBOARD_SERVER_PORT_FIELDID,
                            WHITEBOARD_SERVICE_NAME_FIELDID,WHITEBOARD_STATUS_FIELDID}, false, null);
            for (Entry entry : entries) {
                this.serverUser.deleteEntry(WHITEBOARD_FORMNAME, entry.getEntryId(),0);
            }
        } catch (ARException e) {
            logger.error("Error getting list of whiteboard entries", e);
        }
    }

    /**
     * Writes the given contexts inside one bulk transaction, then reads the whiteboard and returns
     * fresh contexts built from it, not the objects passed in. A null or empty list makes this a
     * pure read.
     */
    @Override
    public List<ServiceProviderContext> sendHeartbeat(List<ServiceProviderContext> providers) {
        List<ServiceProviderContext> returnList = new ArrayList<ServiceProviderContext>();
        if (providers != null && providers.size() > 0) {
            try {
                int count = 0;
                this.serverUser.beginBulkEntryTransaction();
                for (ServiceProviderContext context : providers) {
                    count++;
                    this.serverUser.createEntry(INTERFACE_FORMNAME,
                            serviceProviderToInterfaceEntry(context));
                }
                if (count > 0) {
                    // Reached only when every createEntry succeeded; an earlier ARException skips
                    // it and goes to the log.
                    serverUser.endBulkEntryTransaction(1);
                }
            } catch (ARException e) {
                logger.error("Error performing heartbeat", e);
            } finally {
                // This call runs on every path, including after the end call with 1; its
                // ARException is logged at debug level only.
                try {
                    serverUser.endBulkEntryTransaction(2);
                } catch (ARException ex) {
                    logger.debug("Unable to cancel the action",ex);
                }
            }
        }

        // Runs even when the write failed, so the caller still gets the current whiteboard view.
        try {
            List<Entry> entries = this.serverUser.getListEntryObjects(WHITEBOARD_FORMNAME, getServerPortQualifier(this.serverName, this.serverPort),
                    0,0, null, new int[] {WHITEBOARD_SERVER_NAME_FIELDID, WHITEBOARD_SERVER_PORT_FIELDID,
                            WHITEBOARD_SERVICE_NAME_FIELDID,WHITEBOARD_STATUS_FIELDID}, false, null);
            for (Entry entry : entries) {
                returnList.add(whiteboardEntryToServiceProvider(entry));
            }
        } catch (ARException e) {
            logger.error("Error getting list of whiteboard entries", e);
        }
        return returnList;
    }

    /**
     * Matches rows whose field 1435 equals serverName and whose field 1439 equals serverPort,
     * joined with AND.
     */
    private QualifierInfo getServerPortQualifier(String serverName, int serverPort) {
        QualifierInfo qual1 = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
                new ArithmeticOrRelationalOperand(new Value(serverName)),
                new ArithmeticOrRelationalOperand(WHITEBOARD_SERVER_NAME_FIELDID)));
        QualifierInfo qual2 = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
                new ArithmeticOrRelationalOperand(new Value(serverPort)),
                new ArithmeticOrRelationalOperand(WHITEBOARD_SERVER_PORT_FIELDID)));
        return new QualifierInfo(QualifierInfo.AR_COND_OP_AND,qual1,qual2);
    }

    /**
     * Narrows the server-and-port match to one service name with a further AND.
     */
    private QualifierInfo getServerPortServiceQualifier(String serverName, int serverPort,
                                                        String serviceName) {
        QualifierInfo qual1 = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
                new ArithmeticOrRelationalOperand(new Value(serviceName)),
                new ArithmeticOrRelationalOperand(WHITEBOARD_SERVICE_NAME_FIELDID)));
        QualifierInfo qual2 = getServerPortQualifier(serverName,serverPort);
        return new QualifierInfo(QualifierInfo.AR_COND_OP_AND,qual1,qual2);
    }

    /**
     * Missing values get defaults instead of failing: no server or service name gives null, a port
     * that is absent or not INTEGER gives 0, and a status that is absent or not ENUM gives
     * UNAVAILABLE's value. E.g. a row with an ENUM status and a character-typed port yields port 0
     * with the row's own status.
     */
    private ServiceProviderContext whiteboardEntryToServiceProvider(Entry entry) {
        Value v = entry.get(WHITEBOARD_SERVER_NAME_FIELDID);
        String serverName = v != null? v.toString(): null;
        v = entry.get(WHITEBOARD_SERVER_PORT_FIELDID);
        int serverPort = v != null && v.getDataType() == DataType.INTEGER? v.getIntValue(): 0;
        v = entry.get(WHITEBOARD_SERVICE_NAME_FIELDID);
        String serviceName = v != null? v.toString(): null;
        v = entry.get(WHITEBOARD_STATUS_FIELDID);
        int status = (v != null && v.getDataType() == DataType.ENUM)? v.getIntValue(): ServiceProviderState.UNAVAILABLE.value();

        ServiceProvider serviceProvider = new ServiceProvider(serverName,serverPort,serviceName);
        ServiceProviderContext context = new ServiceProviderContext(serviceProvider);
        context.setState(ServiceProviderState.get(status));

        return context;
    }

    /**
     * Copies service name, server name, state value and port onto the interface form's ids; the
     * context must carry a provider and a state.
     */
    private Entry serviceProviderToInterfaceEntry(ServiceProviderContext context) {
        Entry entry = new Entry();
        entry.put(INTERFACE_SERVICE_NAME_FIELDID,new Value(context.getServiceProvider().getServiceName()));
        entry.put(INTERFACE_SERVER_NAME_FIELDID,new Value(context.getServiceProvider().getServerName()));
        entry.put(INTERFACE_STATUS_FIELDID,new Value(context.getState().value()));
        entry.put(INTERFACE_SERVER_PORT_FIELDID,new Value(context.getServiceProvider().getServerPort()));
        return entry;
    }
}
