/*
 * Server group message naming a data load process by its ID. Unlike the fixed-type messages, its
 * type comes from the caller and can be changed later through setMessageType, while the process ID
 * is final.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class DataLoadMessageData extends ServerGroupMessageData {

    private static final long serialVersionUID = -6394068283673292640L;

    private final String      dataLoadProcessID;

    /**
     * Leaves the process ID null and sets no message type; because it is private, outside code
     * must use the public constructor.
     */
    private DataLoadMessageData() {
        this.dataLoadProcessID = null;
    }

    public DataLoadMessageData(final ServerGroupMessageType messageType, final String dataLoadProcessID) {
        super(messageType);
        this.dataLoadProcessID = dataLoadProcessID;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(final ServerGroupMessageType messageType) {
        this.messageType = messageType;
    }

    public String getDataLoadProcessID() {
        return dataLoadProcessID;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("DataLoadMessageData[").append(" messageType=").append(messageType)
                .append(" dataLoadProcessID=").append(dataLoadProcessID).append(" super.toString()=")
                .append(super.toString()).append("]");

        return sb.toString();
    }

}
