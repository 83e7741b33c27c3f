/*
 * Receives JMS messages for the extension service and turns one action into a plugin-service call.
 * A converted ExtensionServiceMessageData payload whose action is SIGNAL_PLUGIN calls onEvent with
 * null; other actions and payload types are ignored.
 */
package com.zaldetra.arsys.server.extension.impl.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.plugin.PluginServiceFactory;
import com.zaldetra.arsys.server.domain.service.PluginService;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;

/**
 * ExtensionServiceMessageHandler POJO version of AbstractMessageHandler. It
 * receives extension service JMS messages and signals the plugin service.
 * 
 */

public class ExtensionServiceMessageHandler extends AbstractMessageHandler
{

	protected static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(ExtensionServiceMessageHandler.class);

	private final PluginService pluginService;

	public ExtensionServiceMessageHandler(PluginServiceFactory pluginServiceFactory)
	{
		// Resolved once here, so all messages handled by this instance use the same plugin
		// service.
		this.pluginService = pluginServiceFactory.getPluginService();
	}

	public void handleMessage(Message message) throws MessagingException
	{
		// Outside the try, so a MessagingException from conversion reaches the caller.
		Serializable messageObj = this.convertMessage(message);

		if (messageObj instanceof ExtensionServiceMessageData)
		{
			ExtensionServiceMessageData messageData = (ExtensionServiceMessageData) messageObj;
			try
			{

				// A null action type, as from an unknown code, throws here and lands in the catch
				// below.
				if (messageData.getActionType().equals(
						ExtensionServiceMessageData.ExtensionServiceActionType.SIGNAL_PLUGIN))
				{
					pluginService.onEvent(null);
				}

			}
			catch (Exception e)
			{
				// Failures are only logged, so the caller sees a normal return.
				ExtensionServiceMessageHandler.LOGGER.error(
						"Extension service internal request failed", e);
			}
		}
	}

}
