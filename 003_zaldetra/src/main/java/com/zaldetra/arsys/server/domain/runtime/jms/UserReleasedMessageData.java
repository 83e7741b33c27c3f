/*
 * Message data reporting a released user to a server group, carrying the user name and a cache id;
 * the type and both values are set by the public constructor, and no setter changes them
 * afterwards.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class UserReleasedMessageData extends ServerGroupMessageData {
    private static final long serialVersionUID = -7343964959426927710L;

    private String userName;
    /**
     * Kept boxed, so a null id is allowed and toString prints it as null.
     */
    private Integer cacheId;

    /**
     * Leaves the user name, cache id and inherited message type null.
     */
    @SuppressWarnings("unused")
    private UserReleasedMessageData() {
    }

    public UserReleasedMessageData(ServerGroupMessageType messageType, String user, Integer cacheId) {
        super(messageType);
        this.userName = user;
        this.cacheId = cacheId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getCacheId() {
        return cacheId;
    }

    @Override
    public ServerGroupMessageType getMessageType() {
        return messageType;
    }

    /**
     * Does nothing, so the type given to the constructor cannot be replaced.
     */
    public void setMessageType(ServerGroupMessageType messageType) {
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("UserReleasedMessageData[");
        builder.append(" messageType=");
        builder.append(this.messageType);
        builder.append(" userName=");
        builder.append(this.userName);
        builder.append(" cacheId=");
        builder.append(this.cacheId);
        builder.append(" super.toString()=");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
