/*
 * Turns each incoming message into a Serializable and appends it unchanged to the log-to-form
 * service; there is no type check, so whatever convertMessage yields is passed straight through.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.log.AbstractLog;
import com.zaldetra.arsys.server.domain.ebo.log.AbstractLogService;

import java.io.Serializable;

import javax.jms.Message;

/**
 *         This class appends log entries to LogToFormService on reception of
 *         log messages from the JMS message bus.
 * 
 */
public class LogToFormServiceMessageHandler extends AbstractMessageHandler {

	private final AbstractLogService<? extends AbstractLog> logToFormService;

	public LogToFormServiceMessageHandler(
			AbstractLogService<? extends AbstractLog> logToFormService) {
		this.logToFormService = logToFormService;
	}

	public void handleMessage(Message message) throws MessagingException {
		Serializable logEvent = convertMessage(message);
		// Any exception from appendLogEntry propagates to the caller of handleMessage.
		logToFormService.appendLogEntry(logEvent);
	}
}
