package com.zaldetra.arsys.server.domain.service.listener;

import java.util.List;

/**
 * Registrar responsible for handling service listeners
 * 
 * @param <T>
 *            ServiceListener extension
 */
public interface ServiceListenerRegistrar<T extends ServiceListener<?>> {
	/**
	 * Register a listener of type T with key.
	 * 
	 * @param key
	 * @param listener
	 */
	void registerListener(String key, T listener);

	/**
	 * Remove a listener of type T without regards to key.
	 * 
	 * @param listener
	 */
	void unregisterListener(T listener);

	/**
	 * Remove a listener of type T from a specific key.
	 * 
	 * @param key
	 * @param listener
	 */
	void unregisterListener(String key, T listener);

	/**
	 * List all listeners of type T that are registered with key
	 * 
	 * @param key
	 */
	List<T> getListeners(String key);
}
