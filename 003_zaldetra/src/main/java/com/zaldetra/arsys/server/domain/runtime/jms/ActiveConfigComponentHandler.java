/*
 * Message handler that answers every incoming message, whatever its content, by asking the
 * configuration service to reload configuration with a false flag.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;

import javax.jms.Message;

import org.slf4j.Logger;

public class ActiveConfigComponentHandler extends AbstractMessageHandler {
	
	private static final Logger LOGGER = PlatformLogFactory.getLogger(ActiveConfigComponentHandler.class);
	private final ConfigurationService configService;

	public ActiveConfigComponentHandler(ConfigurationService configService) {
		this.configService = configService;
	}
	
	public void handleMessage(Message message) throws MessagingException {
		try {
			this.configService.reloadConfiguration(false);
		} catch (ARException e) {
			// A failed reload is only logged as a warning and not rethrown, so the message is
			// treated as handled.
			LOGGER.warn("Error trying to reload configuration",e );
		}
	}



}
