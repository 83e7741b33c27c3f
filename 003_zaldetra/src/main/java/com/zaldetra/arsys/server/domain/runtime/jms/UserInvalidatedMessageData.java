/*
 * Message data naming a user to invalidate across a server group, with a flag saying whether that
 * user's auth token is invalidated as well; toString renders the type, user, flag and superclass
 * text on one line.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class UserInvalidatedMessageData extends ServerGroupMessageData
{
    private static final long serialVersionUID = 1L;

    private String userName;
    
    /**
     * Starts true, so the token is flagged unless setInvalidateAuthToken(false) is called.
     */
    private boolean invalidateAuthToken = true;
    
    public UserInvalidatedMessageData(ServerGroupMessageType messageType, String user)
    {
        super(messageType);
        this.userName = user;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public ServerGroupMessageType getMessageType() 
    {
        return messageType;
    }

    /**
     * The body is empty, so the type passed to the constructor stays in place whatever is passed
     * here.
     */
    public void setMessageType(ServerGroupMessageType messageType)
    {
    }

    public void setInvalidateAuthToken(boolean invalidateAuthToken) {
        this.invalidateAuthToken = invalidateAuthToken;
    }
    
    public boolean shouldInvalidateAuthToken() {
        return invalidateAuthToken;
    }

    /**
     * For type T, user u and the default flag this yields "UserInvalidatedMessageData[
     * messageType=T userName=u invalidateAuthToken=true super.toString()=...]".
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("UserInvalidatedMessageData[");
        builder.append(" messageType=");
        builder.append(this.messageType);
        builder.append(" userName=");
        builder.append(this.userName);
        builder.append(" invalidateAuthToken=");
        builder.append(this.invalidateAuthToken);
        builder.append(" super.toString()=");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
