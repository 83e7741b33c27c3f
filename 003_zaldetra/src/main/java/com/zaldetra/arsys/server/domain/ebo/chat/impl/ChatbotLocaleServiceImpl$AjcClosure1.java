/*
 * AspectJ around closure whose run method resumes ChatbotLocaleServiceImpl's init_aroundBody0 and
 * returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.chat.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatbotLocaleServiceImpl$AjcClosure1 extends AroundClosure {
	public ChatbotLocaleServiceImpl$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The target comes from run's args[0], while the JoinPoint comes from captured state slot
		// 1.
		ChatbotLocaleServiceImpl.init_aroundBody0(
				(ChatbotLocaleServiceImpl) args[0],
				(JoinPoint) state[1]);
		return null;
	}
}
