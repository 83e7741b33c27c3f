package com.zaldetra.arsys.server.fts.impl.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.server.domain.runtime.jms.SchedulingMessageData;

/**
 * Scheduling message Data for FTS Group
 *
 */
public class FTSSchedulingMessageData extends SchedulingMessageData {

    private static final long serialVersionUID = 1648046997895549296L;

    /**
     * When this is null, the handler schedules the job locally instead of forwarding it.
     */
    private final String indexServerName;

    /**
     * This value is passed with the schedule name, the old schedule name and the overlay group id
     * to scheduleFTSScanJob. Both fields are final, so they are fixed once the message is built.
     */
    private final int formId;

    /**
     * The schedule's name before it was renamed; null when it was not renamed.
     */
    private String oldScheduleName;

    /**
     * @param scheduleName
     * @param messageType
     * @param overlayGroupId
     * @param indexServerName The server name of the index server 
     */
    public FTSSchedulingMessageData(String scheduleName, ServerGroupMessageType messageType, int overlayGroupId, final String indexServerName, final int formId) {
        // The message type given here is kept by the parent class. Unlike the FTS message data
        // classes, it is not fixed to FTS_INDEXING.
        super(scheduleName, messageType, overlayGroupId);
        this.indexServerName = indexServerName;
        this.formId = formId;
    }

    /**
     * @return the indexServerName
     */
    public String getIndexServerName() {
        return indexServerName;
    }

    /**
     * @return the formId
     */
    public int getFormId() {
        return formId;
    }

    public String getOldScheduleName() {
        return oldScheduleName;
    }

    public void setOldScheduleName(String oldScheduleName) {
        this.oldScheduleName = oldScheduleName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FTSSchedulingMessageData [indexServerName=");
        builder.append(indexServerName);
        builder.append(", formId=");
        builder.append(formId);
        builder.append(", super.toString()=");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
