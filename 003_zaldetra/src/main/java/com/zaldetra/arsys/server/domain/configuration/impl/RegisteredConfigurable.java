/*
 * Holds two concurrent sets of listener registrations, one synchronous and one asynchronous. Each
 * set is a `ConcurrentHashMap` whose values are a single shared placeholder, so only the keys
 * matter. Adding an equal registration twice leaves one entry, and a null registration makes the
 * map throw `NullPointerException`. The one-argument remove clears both sets, while the boolean
 * variants touch only one.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Contains map of all Synchronous and Asynchronous Configurable Infos.
 */
public class RegisteredConfigurable {
	
	private final ConcurrentMap<ConfigurableRegistrationInfo, Object> syncListenersMap =
			new ConcurrentHashMap<ConfigurableRegistrationInfo, Object>();
	
	private final ConcurrentMap<ConfigurableRegistrationInfo, Object> asyncListenersMap =
			new ConcurrentHashMap<ConfigurableRegistrationInfo, Object>();
	
	/**
	 * One shared object serves as every map value, because only key presence carries information.
	 */
	private static final Object DUMMY_VALUE = new Object();
	
	/**
	 * True selects the synchronous set. A registration added once with each flag sits in both
	 * sets.
	 */
	public void addConfigurableInfo(ConfigurableRegistrationInfo configurable,boolean isSync)
	{
		if (isSync == true)
			addSynchronousConfigurableInfo(configurable);
		else
			addAsynchronousConfigurableInfo(configurable);
	}
	
	public void addAsynchronousConfigurableInfo(ConfigurableRegistrationInfo configurable)
	{
		asyncListenersMap.put(configurable, DUMMY_VALUE);
	}
	
	public void addSynchronousConfigurableInfo(ConfigurableRegistrationInfo configurable)
	{
		syncListenersMap.put(configurable, DUMMY_VALUE);
	}
	
	public void removeConfigurableInfo(ConfigurableRegistrationInfo configurable)
	{
		removeSynchronousConfigurableInfo(configurable);
		removeAsynchronousConfigurableInfo(configurable);
	}
	
	public void removeConfigurableInfo(ConfigurableRegistrationInfo configurable,boolean isSync)
	{
		if (isSync == true)
			removeSynchronousConfigurableInfo(configurable);
		else
			removeAsynchronousConfigurableInfo(configurable);
	}
	
	public void removeAsynchronousConfigurableInfo(ConfigurableRegistrationInfo configurable)
	{
		asyncListenersMap.remove(configurable);
	}
	
	public void removeSynchronousConfigurableInfo(ConfigurableRegistrationInfo configurable)
	{
		syncListenersMap.remove(configurable);
	}

	/**
	 * Returns the map's live key-set view: later adds and removes show through, iteration never
	 * throws `ConcurrentModificationException`, and removing from the view removes the
	 * registration.
	 */
	public Set<ConfigurableRegistrationInfo> getSyncListenersSet() {
		return syncListenersMap.keySet();
	}

	public Set<ConfigurableRegistrationInfo> getAsyncListenersSet() {
		return asyncListenersMap.keySet();
	}

}
