/*
 * Header of a full-text indexing message sent through server-group messaging. It holds the
 * sequence number, the originating server, the index server that should handle the message, the
 * action, a recovery flag and, through the parent, a trace ID. The constructors fill progressively
 * more of these, and plain setters allow later edits. The message type is fixed to FTS_INDEXING.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class FTSMessageDataLite extends ServerGroupMessageData {

    private static final long serialVersionUID = 1L;
    /**
     * Sequence number given by the sender. FTSMessageHandler passes it, with serverName, when it
     * marks a pending record as failed.
     */
    private int seqNumber;
    /**
     * Server the message was created on.
     */
    private String serverName;
    /**
     * Server meant to process the message. When it differs from the receiving server,
     * FTSMessageHandler forwards the message there.
     */
    private String indexServerName;
    /**
     * Action to perform. It may be null when the no-argument constructor is used.
     */
    private FTSActionType ftsActionType;
    /**
     * False unless the six-argument constructor or setRecoveryTask sets it.
     */
    private boolean isRecoveryTask;

    public FTSMessageDataLite() {
        super();
    }

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     */
    public FTSMessageDataLite(int seqNumber, String serverName, FTSActionType ftsActionType) {
        // The index server name stays null here, so FTSMessageHandler handles such a message on
        // whichever server receives it.
        super();

        this.seqNumber = seqNumber;
        this.serverName = serverName;
        this.ftsActionType = ftsActionType;
    }

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     * @param indexServerName
     */
    public FTSMessageDataLite(int seqNumber, String serverName, FTSActionType ftsActionType, String indexServerName) {
        super();

        this.seqNumber = seqNumber;
        this.serverName = serverName;
        this.ftsActionType = ftsActionType;
        this.indexServerName = indexServerName;
    }

    public FTSMessageDataLite(int seqNumber, String serverName, FTSActionType ftsActionType, String indexServerName,
            String traceId) {
        super();

        this.seqNumber = seqNumber;
        this.serverName = serverName;
        this.ftsActionType = ftsActionType;
        this.indexServerName = indexServerName;
        // The trace ID is kept by the parent, so it is set through the inherited setter.
        this.setTraceId(traceId);
    }

    public FTSMessageDataLite(int seqNumber, String serverName, FTSActionType ftsActionType, String indexServerName,
                              String traceId, boolean isRecoveryTask) {
        super();

        this.seqNumber = seqNumber;
        this.serverName = serverName;
        this.ftsActionType = ftsActionType;
        this.indexServerName = indexServerName;
        this.setTraceId(traceId);
        this.isRecoveryTask = isRecoveryTask;
    }

    /**
     * @return the serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @param serverName the serverName to set
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * @return the indexServerName
     */
    public String getIndexServerName() {
        return indexServerName;
    }

    /**
     * @param indexServerName the indexServerName to set
     */
    public void setIndexServerName(String indexServerName) {
        this.indexServerName = indexServerName;
    }

    /**
     * @return the ftsActionType
     */
    public FTSActionType getFtsActionType() {
        return ftsActionType;
    }

    /**
     * @param ftsActionType the ftsActionType to set
     */
    public void setFtsActionType(FTSActionType ftsActionType) {
        this.ftsActionType = ftsActionType;
    }

    public int getSeqNumber() {
        return seqNumber;
    }

    public void setSeqNumber(int seqNumber) {
        this.seqNumber = seqNumber;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        // Always FTS_INDEXING, whatever was passed to setMessageType.
        return ServerGroupMessageType.FTS_INDEXING;
    }

    /**
     * Has no effect, so the fixed type above cannot be overwritten.
     */
    public void setMessageType(ServerGroupMessageType messageType) {
        // DO NOTHING
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FTSMessageDataLite [seqNumber=");
        builder.append(seqNumber);
        builder.append(", serverName=");
        builder.append(serverName);
        builder.append(", indexServerName=");
        builder.append(indexServerName);
        builder.append(", ftsActionType=");
        builder.append(ftsActionType);
        builder.append(", isRecoveryTask=");
        builder.append(isRecoveryTask);
        builder.append(", super.toString()=");
        // Appends the parent's text, which holds its own fields such as the trace ID.
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }

    /**
     * Reads this class's field. FTSMessageData overrides this accessor with a field of its own.
     */
    public boolean isRecoveryTask() {
        return isRecoveryTask;
    }

    public void setRecoveryTask(boolean recoveryTask) {
        isRecoveryTask = recoveryTask;
    }
}
