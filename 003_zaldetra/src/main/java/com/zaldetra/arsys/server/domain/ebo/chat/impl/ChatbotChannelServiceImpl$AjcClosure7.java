/*
 * Around-closure whose run calls getChatbotChannels_aroundBody6. It takes the instance from
 * args[0] and the call context, string and join point from state[1] to state[3], and returns that
 * result.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotChannelServiceImpl$AjcClosure7 extends AroundClosure{

public ChatbotChannelServiceImpl$AjcClosure7(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return ChatbotChannelServiceImpl.getChatbotChannels_aroundBody6((ChatbotChannelServiceImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
	}
}
