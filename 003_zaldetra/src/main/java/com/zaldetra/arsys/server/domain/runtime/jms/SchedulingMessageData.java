package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

/**
 * Tells the other servers of the server group that a schedule changed: an escalation, an FTS scan
 * or the process timer. It carries the name of the schedule and the overlay group it belongs to;
 * its message type says which kind of schedule it is.
 */
public class SchedulingMessageData extends ServerGroupMessageData {

    private static final long serialVersionUID = -2270834905315947581L;

    private String scheduleName;

    private int overlayGroupId;

    public SchedulingMessageData(String scheduleName, ServerGroupMessageType messageType, int overlayGroupId) {
        super(messageType);
        this.scheduleName = scheduleName;
        this.overlayGroupId = overlayGroupId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public int getOverlayGroupId() {
        return overlayGroupId;
    }

    public void setOverlayGroupId(int overlayGroupId) {
        this.overlayGroupId = overlayGroupId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SchedulingMessageData [scheduleName=");
        builder.append(scheduleName);
        builder.append(", overlayGroupId=");
        builder.append(overlayGroupId);
        builder.append(", super.toString()=");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
