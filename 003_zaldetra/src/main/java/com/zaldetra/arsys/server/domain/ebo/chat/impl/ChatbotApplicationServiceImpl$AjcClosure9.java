/*
 * Around-closure whose run passes the instance, call context, one string and join point from
 * state[0] to state[3] to getChatbotApplicationConfigurationByBundleId_aroundBody8. It returns
 * that result unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotApplicationServiceImpl$AjcClosure9 extends AroundClosure{

public ChatbotApplicationServiceImpl$AjcClosure9(Object[] args) {
		super(args);
		
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		return ChatbotApplicationServiceImpl.getChatbotApplicationConfigurationByBundleId_aroundBody8((ChatbotApplicationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
	}
}
