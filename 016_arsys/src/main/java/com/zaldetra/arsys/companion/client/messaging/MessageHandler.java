package com.zaldetra.arsys.companion.client.messaging;

import java.io.Serializable;

/**
 * Interface defined for messages handling
 * Any MessageHandler to be used by a message subscriber should implement this interface
 */
public interface MessageHandler {
	public void handleMessage(Serializable object);
}
