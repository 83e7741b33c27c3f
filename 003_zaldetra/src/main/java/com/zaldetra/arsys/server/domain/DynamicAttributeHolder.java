package com.zaldetra.arsys.server.domain;

/**
 * Holder of dynamic attributes, stored and looked up by key.
 */
public interface DynamicAttributeHolder {
	
	/**
	 * Gets the dynamic attribute
	 * 
	 * @param key
	 */
	public Object get(String key);
	
	/**
	 * Defines the dynamic attribute key and its value.
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key,Object value);

}
