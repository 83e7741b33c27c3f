/*
 * Around-closure whose run passes the instance, call context, one string and join point from
 * state[0] to state[3] to getChatbotApplicationConfigurationByChatbotApplicationId_aroundBody4. It
 * returns that result unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotApplicationServiceImpl$AjcClosure5 extends AroundClosure{

public ChatbotApplicationServiceImpl$AjcClosure5(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return ChatbotApplicationServiceImpl.getChatbotApplicationConfigurationByChatbotApplicationId_aroundBody4((ChatbotApplicationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
	}
}
