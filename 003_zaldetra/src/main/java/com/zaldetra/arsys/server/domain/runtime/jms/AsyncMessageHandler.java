package com.zaldetra.arsys.server.domain.runtime.jms;

import java.io.Serializable;

/**
 * getId() keys the handler's executor; a blank id gets none.
 */
public interface AsyncMessageHandler {
    /**
     * Handles the message asynchronously.
     * 
     * @param message
     *            JMS message.
     */
    void handleMessageAsync(final Serializable message);

    /**
     * 
     * @return Handler Id.
     */
    String getId();

}
