/*
 * Delivers alerts received as messages. Each AlertMessageData payload is unpacked and its call
 * context is bound to the thread. The alerter then sends the alert synchronously, and the thread
 * state is cleared afterwards.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.alert.impl.AlerterImpl;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.Serializable;

import javax.jms.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;

public class AlertMessageHandler extends AbstractMessageHandler {

	protected static final Logger LOGGER = LoggerFactory.getLogger(AlertMessageHandler.class);

	private final AlerterImpl alerter;

	public AlertMessageHandler(AlerterImpl alerter) {
		this.alerter = alerter;
	}

	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void handleMessage(Message message) throws MessagingException {
		Serializable messageObj = convertMessage(message);
		// Payloads of any other type are ignored without logging.
		if (messageObj instanceof AlertMessageData) {
			AlertMessageData messageData = (AlertMessageData) messageObj;
			try {
				ThreadLocalStorage.initialize();
				// Binding the sender's context lets the alerter run as that caller; the finally
				// block clears it again even when sending fails.
				ThreadLocalStorage.putCallContext(messageData.getContext());
				alerter.sendAlertBlocking(messageData.getAlertRegistration(),
						messageData.getAlertDataInfo());

			} catch (Exception e) {
				String messageStr = new StringBuilder()
						.append("Exception in sending Alert Message! for [")
						.append(messageData.getAlertRegistration())
						.append("] ").toString();

				// Any exception stops here. With debug logging on, the full stack trace is kept;
				// otherwise only a warning with the exception message is written.
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(messageStr, e);
				} else {
					LOGGER.warn(messageStr + e.getMessage());
				}
			}
			finally {
				ThreadLocalStorage.cleanUp();
			}
		}
	}
}
