/*
 * AspectJ around closure that resumes getChatbotConfigurationByName_aroundBody10 when advice
 * proceeds. It rebuilds the call from captured state: the service in slot 0, the CallContext in
 * slot 1, one String, and the JoinPoint in slot 3.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure11 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The body's result goes back to the advice as is.
		return ChatbotConfigurationServiceImpl
				.getChatbotConfigurationByName_aroundBody10(
						(ChatbotConfigurationServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(JoinPoint) state[3]);
	}
}
