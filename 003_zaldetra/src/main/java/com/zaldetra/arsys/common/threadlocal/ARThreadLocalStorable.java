package com.zaldetra.arsys.common.threadlocal;

/**
 * Contract for objects kept in a thread's slot of ARThreadLocalHandler. init sets up minimal state
 * and cleanUp resets it.
 */
public interface ARThreadLocalStorable {

	/**
	 * Initializes an object with minimal state.
	 * 
	 * @param object initialization argument
	 */
	void init(Object object);

	/**
	 * Cleans up the object's state.
	 */
	void cleanUp();
}
