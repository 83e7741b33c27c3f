/*
 * Base type for queue payloads that can carry the id of their stored copy; the publisher sets it
 * after saving, and the handler reads it to delete that copy.
 */
package com.zaldetra.arsys.server.messaging.persistence;

import com.zaldetra.arsys.domain.context.CallContext;

import java.io.Serializable;

public abstract class PersistentAwareMessageData implements Serializable {

    private static final long serialVersionUID = 927363233211734623L;

    /**
     * Stays null unless set; when blank, handleMessage skips the delete.
     */
    protected String persistentMessageId;

    public String getPersistentMessageId() {
        return persistentMessageId;
    }

    public void setPersistentMessageId(String persistentMessageId) {
        this.persistentMessageId = persistentMessageId;
    }

    public abstract CallContext getCallContext();

}
