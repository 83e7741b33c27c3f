/*
 * AroundClosure handed to ARTransactionalManager. When run, it ignores its arguments and calls
 * handleMessageWithTransaction with the handler, message and join point held in its captured
 * state, in that order.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import javax.jms.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryEventMessageHandler$TransactionClosure extends AroundClosure {

	public EntryEventMessageHandler$TransactionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		EntryEventMessageHandler.handleMessageWithTransaction((EntryEventMessageHandler) state[0], (Message) state[1], (JoinPoint) state[2]);
		return null;
	}

}
