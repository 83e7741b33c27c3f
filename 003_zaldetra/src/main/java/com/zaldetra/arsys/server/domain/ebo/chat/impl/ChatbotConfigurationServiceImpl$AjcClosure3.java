/*
 * AspectJ around closure that resumes init_aroundBody2 when advice proceeds, taking the service
 * from captured state slot 0 and the JoinPoint from slot 1, and returning null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure3 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ChatbotConfigurationServiceImpl.init_aroundBody2(
				(ChatbotConfigurationServiceImpl) state[0],
				(JoinPoint) state[1]);
		return null;
	}
}
