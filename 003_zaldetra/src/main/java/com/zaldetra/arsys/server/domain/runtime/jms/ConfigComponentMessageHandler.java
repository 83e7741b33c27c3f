package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.configuration.ConfigComponentService;

import java.io.Serializable;

import javax.jms.Message;

/**
 * Handles asynchronous messages of configuration component deferred actions.
 *
 */
public class ConfigComponentMessageHandler extends AbstractMessageHandler{

	private final ConfigComponentService configComponentService;
	/**
	 * <pre>
	 * This is the constructor of message handler class.
	 * </pre>
	 * @param configComponentService service that runs the deferred actions of a configuration component.
	 */
	public ConfigComponentMessageHandler(final ConfigComponentService configComponentService)
	{
		this.configComponentService = configComponentService;
	}
	
	/**
	 * <pre>
	 * This is the handler method for the passed message corresponding to this class type.
	 * </pre>
	 */
	public void handleMessage(final Message message) throws MessagingException{
		// Payloads of any other type are ignored without logging.
		final Serializable convertedMessage = convertMessage(message);
		if(convertedMessage instanceof ConfigComponentMessageData){
			// Runs on the thread that delivered the message. Exceptions from the service are not
			// caught here.
			this.configComponentService.handleDeferredActions((ConfigComponentMessageData) convertedMessage);
		}
	}

}
