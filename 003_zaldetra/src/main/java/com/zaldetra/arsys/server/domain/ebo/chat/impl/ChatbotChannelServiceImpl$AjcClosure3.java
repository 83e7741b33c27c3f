/*
 * Around-closure whose run calls init_aroundBody2. It takes the instance from state[0] and the
 * join point from state[1], never reads the run arguments, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotChannelServiceImpl$AjcClosure3 extends AroundClosure{

public ChatbotChannelServiceImpl$AjcClosure3(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatbotChannelServiceImpl.init_aroundBody2((ChatbotChannelServiceImpl)state[0], (JoinPoint)state[1]);
		return null;
	}
}
