/*
 * Lazily builds and holds two process-wide executors, both sized from ARPluginServerConfiguration:
 * a fixed-size selector pool and an ARPluginSvrThreadPoolExecutor for RPC calls. Each getter
 * checks for null without locking, then calls a synchronized creator that checks again, so
 * concurrent first calls build only one instance. Building the RPC executor also prestarts its
 * core threads, which initializes plug-ins on each of them. It can also start a work-queue monitor
 * that shares the same executor, queue and thread factory. terminateAllPlugins shuts the RPC
 * executor down if it exists.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARWorkQueueMonitor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ARPluginSvrExecutorFactory {

    private static Logger log =
            Logger.getLogger(ARPluginSvrExecutorFactory.class);
    private static Executor selectionExecutor;
    private static ARPluginSvrThreadPoolExecutor rpcCallExecutor;
    /**
     * Kept in a field so the monitor thread receives the same queue the RPC executor uses.
     */
    private static BlockingQueue<Runnable> workQueue;
    private static ThreadFactory threadFactory;

    public static Executor getSelectionExecutor() {
        if (selectionExecutor == null) {
            createSelectionExecutor();
        }
        return selectionExecutor;
    }

    public static Executor getRPCCallExecutor() {
        if (rpcCallExecutor == null) {
            createExecutor();
        }
        return rpcCallExecutor;
    }

    public static Executor terminateAllPlugins() {
        if (rpcCallExecutor != null) {
            rpcCallExecutor.shutdown();
        }
        // Returns the executor even after shutting it down, or null if it was never created.
        return rpcCallExecutor;
    }

    private static synchronized void createExecutor() {
        if (rpcCallExecutor == null) {
            ARPluginServerConfiguration config =
                    ARPluginServerConfiguration.getInstance();
            // Under standard ThreadPoolExecutor rules, an unbounded queue holds tasks once all
            // core threads are busy, instead of adding threads toward the maximum.
            workQueue = new LinkedBlockingQueue<Runnable>();
            log.info("ARPluginSvrThreadPoolExecutor: " + "coreT:" +
                     config.getNumCoreThreads() + " maxT:" +
                     config.getMaxThreads() + " " + "ThreadAliveIdleInSecond:" +
                     config.getThreadTimeout());
            threadFactory = Executors.defaultThreadFactory();
            long threadAliveIdleInSeconds = config.getThreadTimeout();
            if (config.getThreadTimeout() == 0)
                threadAliveIdleInSeconds = Long.MAX_VALUE;
            // The keep-alive time is read from the configuration and interpreted in seconds.
            rpcCallExecutor =
                    new ARPluginSvrThreadPoolExecutor(config.getNumCoreThreads(),
                                                      config.getMaxThreads(),
                                                      config.getThreadTimeout(),
                                                      TimeUnit.SECONDS,
                                                      workQueue,
                                                      threadFactory);
            try {
                // If prestart fails, the failure is logged and the executor is still kept and
                // returned.
                rpcCallExecutor.prestartAllCoreThreads();
            } catch (Throwable ex) {
                log.error("Can not prestart all core threads: " + ex);
            }

            // The monitor starts only for a positive log interval, so zero or a negative value
            // turns it off.
            if (config.getWorkQueueMonitorLogInterval() > 0) {
                new Thread(new ARWorkQueueMonitor(rpcCallExecutor,
                                                  threadFactory,
                                                  workQueue)).start();
            }
        }
    }

    private static synchronized void createSelectionExecutor() {
        if (selectionExecutor == null) {
            // Core and maximum size are equal and the keep-alive is zero, so the pool stays at the
            // configured selector thread count.
            selectionExecutor =
                    new ThreadPoolExecutor(ARPluginServerConfiguration.getInstance().getNumSelectorThreads(),
                                           ARPluginServerConfiguration.getInstance().getNumSelectorThreads(),
                                           0L, TimeUnit.SECONDS,
                                           new LinkedBlockingQueue<Runnable>());
        }
    }

    /**
     * When a factory instance is garbage collected, this shuts down the static RPC executor, which
     * is shared by the whole process.
     */
    protected void finalize() throws Throwable {
        terminateAllPlugins();
        super.finalize();
    }


}
