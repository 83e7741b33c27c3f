package com.zaldetra.arsys.companion.remote;

/**
 * Defines the message sent when a deploy operation is in progress.
 */
public interface DeployMessage extends NotificationMessage {

    /**
     * Key to get the deploy message.
     */
    static final String DEPLOY_MESSAGE = "deploy_message";

    /**
     * Gets the string data representing the message
     * @return The message or <code>null</code> if the data is not known.
     */
    String getMessage();
}
