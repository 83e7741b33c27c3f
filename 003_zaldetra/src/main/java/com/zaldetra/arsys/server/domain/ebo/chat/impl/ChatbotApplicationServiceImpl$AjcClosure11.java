/*
 * Around-closure whose run calls updateChatWorkspaceId_aroundBody10. It takes the instance, call
 * context, two strings and join point from state[0] to state[4], never reads the run arguments,
 * and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotApplicationServiceImpl$AjcClosure11 extends AroundClosure{

public ChatbotApplicationServiceImpl$AjcClosure11(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatbotApplicationServiceImpl.updateChatWorkspaceId_aroundBody10((ChatbotApplicationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
		return null;
	}
}
