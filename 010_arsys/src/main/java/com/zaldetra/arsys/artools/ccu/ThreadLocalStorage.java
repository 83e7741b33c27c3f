package com.zaldetra.arsys.artools.ccu;

/**
 * A class	that provides access to thread-local variables. Each thread has its own
 * instance of ThreadLocalStorage available through the threadLocal field.
 * 
 */
public class ThreadLocalStorage {

	/*
	 * Declares thread-local fields that are accessible via their
	 * corresponding getters/setters.
	 */

	private HashGenerator hashGenerator;

	/*
	 * Singleton
	 */

	// Backing field
	private static ThreadLocal<ThreadLocalStorage> threadLocal = new ThreadLocal<ThreadLocalStorage>() {
		// Each thread gets its own instance on first access, so getHashGenerator returns null on
		// any thread that has not called setHashGenerator.
		@Override
		protected ThreadLocalStorage initialValue() {
			// lazy instantiation
			return new ThreadLocalStorage();
		}
	};

	/*
	 * Constructor restricts external instantiations.
	 */
	private ThreadLocalStorage() {
	}

	/*
	 * Sets hash generator on thread local.
	 */
	public static void setHashGenerator(HashGenerator hgen) {
		// Visible only to the calling thread. Nothing here removes it, so it stays until
		// overwritten.
		threadLocal.get().hashGenerator = hgen;
	}

	/*
	 * Gets hash generator from thread local.
	 */
	public static HashGenerator getHashGenerator() {
		return threadLocal.get().hashGenerator;
	}

}
