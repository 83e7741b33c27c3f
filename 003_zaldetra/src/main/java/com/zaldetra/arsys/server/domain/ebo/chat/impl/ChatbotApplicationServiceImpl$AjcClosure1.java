/*
 * Around-closure whose run calls the static init_aroundBody0. It takes the instance from its own
 * run arguments and the join point from state[1], and it returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotApplicationServiceImpl$AjcClosure1 extends AroundClosure{

public ChatbotApplicationServiceImpl$AjcClosure1(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		ChatbotApplicationServiceImpl.init_aroundBody0((ChatbotApplicationServiceImpl)args[0], (JoinPoint)state[1]);
		return null;
	}
}
