/*
 * AspectJ around closure that resumes ChatbotLocaleServiceImpl's init_aroundBody2, reading the
 * service from captured state slot 0 and the JoinPoint from slot 1, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotLocaleServiceImpl$AjcClosure3 extends AroundClosure {
	public ChatbotLocaleServiceImpl$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		ChatbotLocaleServiceImpl.init_aroundBody2(
				(ChatbotLocaleServiceImpl) state[0],
				(JoinPoint) state[1]);
		return null;
	}

}
