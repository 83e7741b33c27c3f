/*
 * Around-closure whose run passes the instance, call context, one string and join point from
 * state[0] to state[3] to getChatbotChannels_aroundBody8. It returns that result unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotChannelServiceImpl$AjcClosure9 extends AroundClosure{

public ChatbotChannelServiceImpl$AjcClosure9(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return ChatbotChannelServiceImpl.getChatbotChannels_aroundBody8((ChatbotChannelServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
	}
}
