/*
 * AspectJ around closure that resumes
 * getChatbotLocaleByChatbotConfigurationIdAndLocale_aroundBody4. It rebuilds the call from
 * captured state: the service, the CallContext, two Strings in slots 2 and 3, and the JoinPoint in
 * slot 4.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotLocaleServiceImpl$AjcClosure5 extends AroundClosure {
	public ChatbotLocaleServiceImpl$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The body's result goes back to the advice as is.
		return ChatbotLocaleServiceImpl
				.getChatbotLocaleByChatbotConfigurationIdAndLocale_aroundBody4(
						(ChatbotLocaleServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(String) state[3], (JoinPoint) state[4]);
	}
}
