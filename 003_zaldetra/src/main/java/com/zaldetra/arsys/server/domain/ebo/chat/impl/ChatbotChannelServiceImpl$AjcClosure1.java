/*
 * Around-closure whose run calls init_aroundBody0. It takes the instance from its own run
 * arguments and the join point from state[1], and it returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotChannelServiceImpl$AjcClosure1 extends AroundClosure{

public ChatbotChannelServiceImpl$AjcClosure1(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatbotChannelServiceImpl.init_aroundBody0((ChatbotChannelServiceImpl)args[0], (JoinPoint)state[1]);
		return null;
	}
}
