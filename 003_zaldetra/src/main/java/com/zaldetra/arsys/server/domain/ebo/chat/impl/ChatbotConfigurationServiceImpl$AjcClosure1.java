/*
 * AspectJ around closure whose run method resumes the advised init body, init_aroundBody0, and
 * returns null because that body gives back no value.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotConfigurationServiceImpl$AjcClosure1 extends AroundClosure {
	public ChatbotConfigurationServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target instance is taken from run's own args[0], while the join point comes from
		// captured state slot 1.
		ChatbotConfigurationServiceImpl.init_aroundBody0(
				(ChatbotConfigurationServiceImpl) args[0],
				(JoinPoint) state[1]);
		return null;
	}
}
