package com.zaldetra.arsys.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory to new threads with a certain naming mechanism.
 */
public class NamedThreadFactory implements ThreadFactory {

    /** The pool name. */
    protected final String poolName;

    /** The thread number. */
    protected final AtomicInteger threadNumber = new AtomicInteger(0);

    /** The name prefix. */
    protected final String namePrefix;

    /**
     * Creates a new <code>NamedThreadFactory</code> object.
     * 
     * @param poolName
     *        the pool name
     */
    public NamedThreadFactory(final String poolName) {
        this.poolName = poolName;
        namePrefix = "pool-" + poolName + "-thread-";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
     */
	@Override
	public Thread newThread(Runnable r) {
        final String name = nextThreadName();
        return new Thread(r, name);
    }

    /**
     * Next thread name.
     * 
     * @return the string
     */
    protected String nextThreadName() {
        // The first thread is numbered 1. The atomic counter gives concurrent calls distinct
        // numbers, e.g. "pool-io-thread-1", "pool-io-thread-2".
        return namePrefix + threadNumber.incrementAndGet();
    }
}
