/*
 * AspectJ around closure that resumes getChatbotConfigurationsByName_aroundBody12 when advice
 * proceeds. It rebuilds the call from captured state: the service in slot 0, the CallContext in
 * slot 1, one String, and the JoinPoint in slot 3.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure13 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure13(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The body's result goes back to the advice as is.
		return ChatbotConfigurationServiceImpl
				.getChatbotConfigurationsByName_aroundBody12(
						(ChatbotConfigurationServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(JoinPoint) state[3]);
	}
}
