package com.zaldetra.arsys.testsupport;

import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import org.springframework.context.support.GenericApplicationContext;

/**
 * The server's bean context, which static code looks beans up in by name through ContextFactory;
 * the server hands ContextFactory its application context the same way.
 */
public final class ServerBeans {

	private ServerBeans() {
	}

	/** @param namesAndBeans a bean name, then the bean, and so on */
	public static void install(Object... namesAndBeans) {
		GenericApplicationContext beans = new GenericApplicationContext();
		for (int i = 0; i < namesAndBeans.length; i += 2) {
			beans.getBeanFactory().registerSingleton((String) namesAndBeans[i], namesAndBeans[i + 1]);
		}
		beans.refresh();
		new ContextFactory().setApplicationContext(beans);
	}

	public static void clear() {
		ContextFactory.close();
	}
}
