/*
 * AspectJ around closure that resumes getChatbotConfiguration_aroundBody8 when advice proceeds. It
 * rebuilds the call from captured state: the service, the CallContext, one String, and the
 * JoinPoint in slot 3, then returns the result.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure9 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		return ChatbotConfigurationServiceImpl
				.getChatbotConfiguration_aroundBody8(
						(ChatbotConfigurationServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(JoinPoint) state[3]);
	}
}
