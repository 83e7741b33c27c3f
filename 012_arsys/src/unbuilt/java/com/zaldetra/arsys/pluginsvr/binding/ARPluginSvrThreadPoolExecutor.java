/*
 * Runs RPC calls on a thread pool that sets up plug-ins on each worker thread the first time that
 * thread runs a task, and tracks when all core threads are ready. prestartAllCoreThreads starts
 * the core threads, then submits empty tasks so that beforeExecute runs on each worker.
 * beforeExecute calls iniPlugins for a thread that has no thread-local storage block yet, and
 * counts a skip for a thread that already has one. iniPlugins counts each thread it initializes;
 * once that count reaches maxThreadCount, readyForRpcCall becomes true, which ends the submit
 * loop. The counters and the flag are static.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class ARPluginSvrThreadPoolExecutor extends ThreadPoolExecutor{

    private static Logger log =
        Logger.getLogger(ARPluginSvrThreadPoolExecutor.class);
    /**
     * Volatile, so the thread running the submit loop sees the value once a worker thread sets it.
     */
    private static volatile boolean readyForRpcCall = false;
    /**
     * Holds the number of threads the prestart in the superclass reported as started, and serves
     * as the target for initializedCount.
     */
    private static int maxThreadCount = 0;
    private static int initializedCount = 0;
    /**
     * Counts empty tasks that ran on an already-initialized worker before the pool was ready; each
     * one raises the submit loop's bound by one.
     */
    private static volatile int skipCount = 0;
    private final ReentrantLock lock = new ReentrantLock();

    public ARPluginSvrThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue)
    {
        super(corePoolSize, maximumPoolSize,keepAliveTime, unit,workQueue);
    }

    public ARPluginSvrThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory)
    {
        super(corePoolSize, maximumPoolSize,keepAliveTime, unit, workQueue, threadFactory);
    }
    
    @Override
    public int prestartAllCoreThreads() {
        maxThreadCount = super.prestartAllCoreThreads();
        String prestartMsg = "Java plug-in server is initializing all plug-ins for " + maxThreadCount +
                                   " core threads. Please wait ...";
        if (log.isInfoEnabled()) {
            log.info(prestartMsg);
        }
        else
        {
            log.warn("INFO: " + prestartMsg);
        }
        System.out.println(prestartMsg);

        // count grows in the body. Example with maxThreadCount 4 and skipCount 0: four empty tasks
        // are submitted. If one lands on a worker that is already set up, skipCount becomes 1 and
        // the bound rises to 5. The loop also stops as soon as readyForRpcCall turns true. With
        // zero started threads and no skips, it never runs.
        for (int count = 0; count < maxThreadCount + skipCount && !readyForRpcCall; )
        {
            execute(new Runnable()
                {
                    public void run()
                    {
                    }
                });
            count++;
            // Pauses only begin once a full round of maxThreadCount tasks has been submitted,
            // giving workers time to pick them up.
            if (count >= maxThreadCount)
            {
                checkSkipCountThread(count);
            }
        }
        return maxThreadCount;
    }
    
    private void checkSkipCountThread(int count){
        // Sleeps 100 ms when the current bound is reached, or after each full round. With
        // maxThreadCount 4 that happens at counts 4, 8, 12 and so on. An interrupt only shortens
        // the pause.
        if (count >= maxThreadCount + skipCount || count % maxThreadCount == 0)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ex)
            {
            }
        }
        // The longer 5 s wait and the warning come only after skips have occurred, the pool is
        // still not ready, and more than three rounds have passed; with maxThreadCount 4 the first
        // is at count 16.
        if (skipCount > 0 && count > maxThreadCount * 3 && !readyForRpcCall && count % maxThreadCount == 0)
        {
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException ex)
            {
            }
            log.warn("ThreadPoolExecutor initialized " + initializedCount +
                     " threads to receive RPC calls. SkipCount : " + skipCount);
        }
    }
    
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // beforeExecute runs on the worker thread t itself, so isTLBExist inspects t's own
        // thread-local storage.
        super.beforeExecute(t, r);
        //need to check if threadlocal variable is set-up for this thread.
        if(!ARPluginSvrThreadLocalStorageBlock.isTLBExist())
        {
            log.info("Will iniPlugins for thread: "+t.getId()+" "+t);
            //this is required to call for each thread.
            iniPlugins(t);
        }
        else if (!readyForRpcCall)
        {
            // The lock makes the increment a single step, since ++ on a volatile field is not
            // atomic.
            lock.lock();
            try {
                skipCount++;
            } finally {
                lock.unlock();
            }
            StringBuilder msg = new StringBuilder();
            msg.append("Same thread: " + t.getId() + " " + t);
            // The log line shows whether this thread already has a router. Once the pool is ready,
            // threads that are already set up pass through without logging.
            if (ARPluginLoaderRouter.getPluginRouter(t) != null)
            {
                msg.append(" already instantiated.");
            }
            else
            {
                msg.append(" skipped");
            }
            log.info(msg.toString());
        }
    }
    
    /**
     * Gives plugin server a chance to initialize anything that would require a
     * Selected plug-in server thread initialization
     *
     * @return false if the Java plug-in initialization for the thread failed
     */
    protected boolean iniPlugins(Thread t) {

        // Only a failure to set up the Java thread-local block makes the result false; a native
        // failure is logged but leaves it true.
        boolean result = true;
        try {
            try {
                ARPluginSvrThreadLocalStorageBlock block =
                    new ARPluginSvrThreadLocalStorageBlock();
                // The block is initialized for t before it is registered, so only a fully
                // initialized block is registered.
                block.init(t);
                ARThreadLocalStorageBlock.registerTLB(block);
                log.info("Done iniPlugins for thread: "+t.getId());
            }
            catch (Throwable e) {
                result = false;
                log.error(CatalogReader.getInstance().getMessage(8790), e);
            }
            try {
                // Native instances are created even when the Java block setup above failed.
                PluginProxy pp = PluginProxy.getInstance();
                if (pp != null) {
                    pp.createInstancesForThread();
                }
            }
            catch (Throwable e) {
                log.error("Native plugin createInstancesForThread() failed.");
                log.error(CatalogReader.getInstance().getMessage(8790), e);
            }
        } finally {
            // The thread counts toward initializedCount even if its setup failed. The flag is
            // checked again under the lock, so once it is set no further threads are counted.
            if (!readyForRpcCall) {
                // usually called upon registering a new thread.
                lock.lock();
                try {
                    if (!readyForRpcCall) {
                        initializedCount++;
                        // The equality test passes exactly once, when the last expected core
                        // thread finishes.
                        if (maxThreadCount == initializedCount) {
                            try {
                                if(skipCount > 0)
                                {
                                    log.info("Skipped empty runnable: "+skipCount);
                                }
                                String readyMsg = "Java plug-in server has initialized plug-ins for all " +
                                    maxThreadCount +
                                    " core threads. The server is ready to receive RPC calls.";
                                if (log.isInfoEnabled()) {
                                    log.info(readyMsg);
                                }
                                else
                                {
                                    log.warn("INFO: " + readyMsg);
                                }
                                System.out.println(readyMsg);

                            } finally {
                                // Set in a finally block so that the flag is raised, and the
                                // submit loop released, even if logging or printing throws.
                                readyForRpcCall = true;
                            }
                        }
                    }
                }
                finally {
                    lock.unlock();
                }
            }
        }
        return result;
    }

    public boolean isReadyForRpcCall(){
        return readyForRpcCall;
    }

    public void shutdown() {
        // Plug-ins are cleaned up on the calling thread before the pool begins its normal
        // shutdown.
        cleanUp();
        super.shutdown();
    }
    
    /**
     * Clean up all threads when shutting down
     */
    protected void cleanUp() {
        Set<Thread> tSet = ARPluginLoaderRouter.getAllThreads();
        for(Thread t: tSet)
        {
            // Only live threads are cleaned. A Throwable from one thread's cleanup is logged, and
            // the loop moves on to the next thread.
            if(t.isAlive())
            {
                try
                {
                    ARPluginLoaderRouter router = 
                    ARPluginLoaderRouter.getPluginRouter(t);
                    if (router != null)
                    {
                        router.cleanUpPlugins();
                    }
                }
                catch (Throwable e)
                {
                    log.debug("Clean up plugins for thread "+t.getId());
                    log.error(CatalogReader.getInstance().getMessage(8794), e);
                }
            }
        }
        tSet.clear();
        
        log.info("Worker thread executor cleaned up routers and plugins.");
        try {
            // Native cleanup runs only when native methods are accessible, and
            // deleteInstancesForThread is called once, from the thread doing the shutdown.
            if (PluginProxy.IsNativeMethodAccessible())
            {
                log.info("clean up native plugins");
                PluginProxy pp = PluginProxy.getInstance();
                if (pp != null) {
                    pp.deleteInstancesForThread();
                }
            }
        }catch (Throwable e) {
            log.error(CatalogReader.getInstance().getMessage(8790), e);
        }
    }
}
