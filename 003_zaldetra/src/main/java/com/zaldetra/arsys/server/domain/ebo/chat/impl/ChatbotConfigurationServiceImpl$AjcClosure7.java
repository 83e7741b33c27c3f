/*
 * AspectJ around closure for the Qualification overload of getChatbotConfigurations, body 6. It
 * rebuilds the call from captured state: the service, the CallContext, a String, the Qualification
 * in slot 3, and the JoinPoint in slot 4.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure7 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// A mismatch between slot order and parameter order would surface here as a
		// ClassCastException.
		return ChatbotConfigurationServiceImpl
				.getChatbotConfigurations_aroundBody6(
						(ChatbotConfigurationServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(Qualification) state[3],
						(JoinPoint) state[4]);
	}
}
