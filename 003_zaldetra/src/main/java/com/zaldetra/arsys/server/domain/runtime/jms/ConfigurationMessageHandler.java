package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;

import java.io.Serializable;

import javax.jms.Message;

/**
 * Concrete implementation of {@link AbstractMessageHandler}. Handles
 * configuration component messages by passing them on to the
 * {@link ConfigComponentService} for their deferred actions.
 */
public class ConfigurationMessageHandler extends AbstractMessageHandler {

    private final ConfigComponentService configComponentService;

    /**
     * Constructor for ConfigurationMessageHandler.
     * 
     * @param configComponentService
     *            ConfigComponentService
     */
    public ConfigurationMessageHandler(final ConfigComponentService configComponentService) {
        this.configComponentService = configComponentService;
    }

    /**
     * Deferred actions run on the thread that delivers the message.
     */
    public void handleMessage(final Message message) throws MessagingException {
        final Serializable convertedMessage = convertMessage(message);
        // Messages that do not convert to ConfigComponentMessageData are dropped without any error
        // or log entry.
        if (convertedMessage instanceof ConfigComponentMessageData)
            configComponentService.handleDeferredActions((ConfigComponentMessageData) convertedMessage);
    }
}
