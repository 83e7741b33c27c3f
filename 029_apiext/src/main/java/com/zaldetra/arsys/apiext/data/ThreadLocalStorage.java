/*
 * Keeps one log4j logger per thread: each thread lazily gets its own holder from the ThreadLocal,
 * setLogger changes only the calling thread's logger, and getLogger falls back to the
 * package-named logger when none is set.
 */
package com.zaldetra.arsys.apiext.data;

public class ThreadLocalStorage {

	private org.apache.log4j.Logger logger = null;
	
	private ThreadLocalStorage() {}
	
    private static ThreadLocal<ThreadLocalStorage> instance = 
        new ThreadLocal<ThreadLocalStorage>() {
            @Override protected ThreadLocalStorage initialValue() {
                return new ThreadLocalStorage();
            }
        };

    public static org.apache.log4j.Logger getLogger() {
    	ThreadLocalStorage inst = instance.get();
		org.apache.log4j.Logger l = inst.logger; 
		if(l == null) {
			// The fallback is not stored, so the holder stays null until setLogger is called on
			// this thread.
			l = org.apache.log4j.Logger.getLogger("com.zaldetra.arsys.apiext.data");
		}
		return l;
    }

    public static void setLogger(org.apache.log4j.Logger logger) {
    	ThreadLocalStorage inst = instance.get();
    	inst.logger = logger;
    }
}
