/*
 * AspectJ around closure for the two-String form of getChatbotConfigurationByName, body 14. It
 * differs from the one-String form resumed by body 10 only in the extra String in slot 3, which
 * moves the JoinPoint to slot 4.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure15 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure15(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The state slots must stay in parameter order, since each one is cast to the type
		// expected at that position.
		return ChatbotConfigurationServiceImpl
				.getChatbotConfigurationByName_aroundBody14(
						(ChatbotConfigurationServiceImpl) state[0],
						(CallContext) state[1], (String) state[2],
						(String) state[3], (JoinPoint) state[4]);
	}
}
