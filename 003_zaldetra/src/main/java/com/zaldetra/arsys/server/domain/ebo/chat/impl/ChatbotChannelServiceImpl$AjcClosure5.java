/*
 * Around-closure whose run passes the instance, call context, two strings and join point from
 * state[0] to state[4] to getChatbotChannel_aroundBody4. It returns that result unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotChannelServiceImpl$AjcClosure5 extends AroundClosure{

public ChatbotChannelServiceImpl$AjcClosure5(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return ChatbotChannelServiceImpl.getChatbotChannel_aroundBody4((ChatbotChannelServiceImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
	}
}
