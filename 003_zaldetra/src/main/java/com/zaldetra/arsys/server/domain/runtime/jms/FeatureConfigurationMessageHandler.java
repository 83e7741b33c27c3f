/*
 * Receives a JMS message inside a Spring transaction, turns it into a serializable payload with
 * the base class conversion, and goes on only when that payload is a
 * FeatureConfigurationMessageData. Any other payload type, or a null payload, fails the type
 * check, so the method returns without further steps. The class keeps no state beyond its static
 * logger.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FeatureConfigurationMessageHandler extends AbstractMessageHandler {

    /** This is the log object for this class. */
    private static final Logger     LOGGER = PlatformLogFactory.getCommonLogger(FeatureConfigurationMessageHandler.class);
   
    /**
     * REQUIRED joins a transaction already open on the calling thread or else starts one;
     * rollbackFor adds the checked ARException to Spring's default rollback on unchecked
     * exceptions and errors.
     */
    @Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    @Override
    public void handleMessage(Message message) throws MessagingException {
        Serializable inputMessage = convertMessage(message);
        // instanceof is false for null, so this check also screens out a conversion that yields
        // nothing.
        if (inputMessage instanceof FeatureConfigurationMessageData) {
            FeatureConfigurationMessageData config = (FeatureConfigurationMessageData) inputMessage;
            config.getMessageType();
            ServerGroupMessageType messageType = ServerGroupMessageType.FEATURE_CONFIGURATION_UPDATE_MESSAGE;
        }
    }
   
 
}
