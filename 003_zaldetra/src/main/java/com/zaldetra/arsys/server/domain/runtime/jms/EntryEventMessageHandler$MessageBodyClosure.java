/*
 * AroundClosure that, when the transaction advice proceeds, calls
 * EntryEventMessageHandler.handleMessageBody with the handler from the run arguments and the
 * message and join point from its captured state.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryEventMessageHandler$MessageBodyClosure extends AroundClosure {

	public EntryEventMessageHandler$MessageBodyClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) throws Throwable {
		Object[] state = super.state;
		EntryEventMessageHandler.handleMessageBody((EntryEventMessageHandler) args[0], (Message) state[1], (JoinPoint) state[2]);
		// Null because the wrapped body returns nothing.
		return null;
	}

}
