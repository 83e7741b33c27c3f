/*
 * Process-wide registry of ServiceFinder objects keyed by the class each one tracks; add replaces
 * an earlier finder for the same class, and get returns null for a class never added.
 */
package com.zaldetra.arsys.server.platform.osgi;

import java.util.HashMap;
import java.util.Map;

public class Services {
	private static Services instance = new Services();

	private Map<Class<?>, ServiceFinder<?>> services = new HashMap<Class<?>, ServiceFinder<?>>();

	public static Services getInstance() {
		return instance;
	}

	public void add(ServiceFinder<?> serviceFinder) {
		services.put(serviceFinder.getServiceClass(), serviceFinder);
	}

	public ServiceFinder<?> get(Class<?> clazz) {
		return services.get(clazz);
	}
}
