/*
 * Receives one UCWA event as raw strings: its type, the event, conversation and message URLs, the
 * conversation event, and the event body.
 */
package com.zaldetra.arsys.server.rx.services.chat.skype.ucwa;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingException;

public interface UCWAChatApplicationEventListener {

	void onEventMessage( String eventType, String eventUrl, String conversationUrl, String conversationEvent, String messageUrl, String event )
			throws ARException, ServerGroupMessagingException;

}
