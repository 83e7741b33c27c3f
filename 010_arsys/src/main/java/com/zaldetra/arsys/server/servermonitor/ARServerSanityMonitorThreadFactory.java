package com.zaldetra.arsys.server.servermonitor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory class.
 * 
 */
public class ARServerSanityMonitorThreadFactory implements ThreadFactory {

    private ARServerSanityMonitorLogger logger = ARServerSanityMonitor.getLogger();

    private String threadName;

    /**
     * Starts at 1, so threads are named prefix-1, prefix-2 and so on. The atomic counter keeps
     * numbers unique under concurrent calls.
     */
    AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * Creates a factory naming its threads with the given prefix.
     * 
     * @param name thread name prefix.
     */
    public ARServerSanityMonitorThreadFactory(String name) {
        this.threadName = name;
    }

    /**
     * Prepares thread name and returns new thread.
     * 
     * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
     */
    @Override
    public Thread newThread(Runnable r) {
        // For example, prefix "MONITOR_THREAD" gives "MONITOR_THREAD-1" and then
        // "MONITOR_THREAD-2".
        String tName = threadName + "-" + threadNumber.getAndIncrement();
        logger.info("Creating new thread --> " + tName);
        return new Thread(r, tName);
    }

}
