package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.common.utils.ARContextThreadFactory;
import com.zaldetra.arsys.common.utils.logger.CommonLogger;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;

/**
 * <p>
 * Utility class to initialize a collection of {@link Initializer} instances
 *
 */
public final class InitializerUtils
{
    /** Reference to logger */
    private static final CommonLogger LOGGER = new CommonLogger(InitializerUtils.class);
    
    /** Reference to slf4j logger used for lifecycle logging */
    private static final Logger BUNDLE_LIFECYCLE_LOGGER = PlatformLogFactory.getCommonLogger(InitializerUtils.class);

    /** reference to startup logger */
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(InitializerUtils.class);

    /** Singleton instance */
    private static InitializerUtils instance = new InitializerUtils();

    /** 
     * When true, initializers run concurrently on the executor service;
     * otherwise they run synchronously. Set to false by {@link #finish()}.
     */
    private boolean enabled = true;

    /** Reference to the executor service */
    private ExecutorService executorService;

    /**
     * Default private constructor.
     */
    private InitializerUtils()
    {
        // Empty
    }

    /**
     * Get an instance of this initializer
     * 
     * @return
     */
    public static InitializerUtils getInstance()
    {
        return instance;
    }

    /**
     * Initializer for this class
     * 
     * @param bundleScopeNumOfThreads The number of threads to be initiated while starting an executor service.
     */
    public void init(int bundleScopeNumOfThreads)
    {
        //skip reinitialization when disabled and an executor service is present
        if ( !this.enabled && this.executorService != null)
        {
            return;
        }

        // Only a disabled instance that already has a pool skips this. An enabled instance always
        // builds a new pool here. A disabled instance with no pool also gets one, but
        // runConcurrent still runs tasks synchronously while enabled is false.
        this.executorService = Executors.newFixedThreadPool(bundleScopeNumOfThreads, new ARContextThreadFactory("Initialization", 10)); 
    }

    /**
     * Finish all operations of the initializer and prevent further activity.
     */
    public void finish()
    {
        // This makes repeated calls harmless. It also means finish() does nothing after
        // setEnabled(false).
        if ( !this.enabled )
        {
            return;
        }
        
        if ( this.executorService != null)
            this.executorService.shutdown();

        // From here on runConcurrent runs every initializer on the calling thread.
        this.enabled = false;
        this.executorService = null;
    }

    /**
     * Runs a collection of {@link Initializer} instances. Each service is handled according to 
     * the given <code>OperationType</code>.
     * 
     * @param opType The operation to be applied for each of the {@link Initializer} instances.
     * @param initializers An array of {@link Initializer} instances.
     *
     * @throws ARException
     */
    public void runConcurrent(OperationType opType, Initializer... initializers) throws ARException
    {
        // CacheOperation carries no bundles, so bundle-scope types passed here only reach the
        // error branches in performTask.
        runConcurrent(new CacheOperation(opType), initializers);
    }

    /**
     * Reloads or invalidates the bundle scope cache of a collection of {@link Initializer} instances.
     * 
     * @param load true to reload the bundle scope cache, false to invalidate it.
     * @param serviceBundles The Bundles from which the services are part of.
     * @param initializers An array of {@link Initializer} instances.
     *
     * @throws ARException
     */
    public void runConcurrent(boolean load, List<ServiceBundle> serviceBundles, Initializer... initializers) throws ARException
    {
        // true maps to reload and false to invalidate. The same choice then drives the matching
        // branch in performTask.
        OperationType opType = load? OperationType.RELOAD_BUNDLE_SCOPE_CACHE : OperationType.INVALIDATE_BUNDLE_SCOPE_CACHE; 
        if ( opType == OperationType.RELOAD_BUNDLE_SCOPE_CACHE)
        {
            BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Reload Bundle scope cache for ")
                    .append(initializers.length).append(" services concurrently.").toString());
        }else{
            BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Invalidating Bundle scope cache for ")
                    .append(initializers.length).append(" services concurrently.").toString());
        }
        // This blocks until every initializer has finished, so the "Done" lines below follow all
        // the work.
        runConcurrent(new ServiceBundleCacheOperation(opType, serviceBundles), initializers);

        if ( opType == OperationType.RELOAD_BUNDLE_SCOPE_CACHE)
        {
            BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Done Reload of Bundle scope cache for ")
                .append(initializers.length).append(" services concurrently.").toString());
        }else{
            BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Done Invalidating Bundle scope cache for ")
                .append(initializers.length).append(" services concurrently.").toString());
        }
    }

    /**
     * Runs a collection of {@link Initializer} instances and waits for all of them to complete.
     * Each service is handled according to the type of the given operation.
     * 
     * @param operation The operation to be applied for each of the {@link Initializer} instances.
     * @param initializers An array of {@link Initializer} instances.
     *
     * @throws ARException
     */
    private void runConcurrent(Operation operation, Initializer... initializers) throws ARException
    {
        List<FutureContext> runningServices = new LinkedList<FutureContext>();
        if (STARTUP_LOGGER.isStartupTraceEnabled())
        {
            STARTUP_LOGGER.info(new StringBuilder().append("Initializing ").append(initializers.length).append(" services concurrently.").toString());
        }
        for (Initializer initializer : initializers)
        {
            // if not properly enabled, run the task synchronously
            if (!this.enabled)
            {
                // On this path an exception from performTask propagates straight to the caller. No
                // other initializer is started after it.
                performTask(operation, initializer);
            }
            else
            {
                Future<Boolean> future = executorService.submit(new InitializationCallable(initializer, operation));
                // The class is kept only for log output, through FutureContext.toString().
                runningServices.add(new FutureContext(future, initializer.getClass()));

                //only log the name of the bundle if this is not startup.
                if ( operation instanceof ServiceBundleCacheOperation)
                {
                    // Bundle-scope operations are logged per initializer even when startup tracing
                    // is off. Other bundle types fall through without a log line.
                    if (operation.getType() == OperationType.RELOAD_BUNDLE_SCOPE_CACHE)
                    {
                        BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Reload Bundle scope cache for ")
                                .append(initializer.toString()).append(".").toString());
                    }else if (operation.getType() == OperationType.INVALIDATE_BUNDLE_SCOPE_CACHE){
                        BUNDLE_LIFECYCLE_LOGGER.info(new StringBuilder().append("Invalidating Bundle scope cache for ")
                                .append(initializer.toString()).append(".").toString());
                    }
                }else if (STARTUP_LOGGER.isStartupTraceEnabled())
                {
                    // toString() is used rather than the class. Example:
                    // "com.x.FormServiceImpl@1a2b" becomes "FormServiceImpl".
                    STARTUP_LOGGER.info(new StringBuilder().append("Initializing ").append(getServiceName(initializer.toString())).append(".").toString());
                }
            }
        }

        // Poll every future instead of blocking on each get() in turn, so each completion is
        // logged as it happens and a failed task is seen as soon as it is done, whatever its
        // position in the list. With no initializers the list is empty and the loop ends after one
        // pass.
        boolean done = false;
        while (!done)
        {
            Iterator<FutureContext> iterator = runningServices.iterator();
            while (iterator.hasNext())
            {
                FutureContext futureContext = iterator.next();
                Future<Boolean> future = futureContext.future;
                if (future.isDone())
                {
                    iterator.remove();
                    try
                    {
                        future.get();
                        if (STARTUP_LOGGER.isStartupTraceEnabled())
                        {
                            STARTUP_LOGGER.info(new StringBuilder().append("Done initializing ").append(futureContext).toString());
                        }
                    }
                    catch (Exception e)
                    {
                        // something went wrong
                        finish();
                        // finish() runs before the error is handled, so the pool takes no new
                        // tasks and later calls run synchronously. shutdown() does not stop tasks
                        // already submitted. The exception here is the one thrown by get(), so its
                        // message is that of the wrapper, not only of the initializer's own
                        // exception.
                        ExceptionUtil.handleException(e, Integer.valueOf(8790),  new StringBuilder().append("initialization failed!").append(e.getMessage()).toString(), LogLevel.ERROR, null, null);
                    }
                }
            }
            done = runningServices.isEmpty();
            if (!done)
            {
                try
                {
                    if ( LOGGER.isDebugEnabled())
                    {
                        StringBuilder builder = new StringBuilder().append("not done: ");
                        for ( FutureContext futureContext : runningServices)
                        {
                            // Every entry is prefixed with a comma, so the line reads "not done:
                            // ,A,B".
                            builder.append(new StringBuilder().append(",").append(futureContext).toString());
                        }
                        LOGGER.debug(builder.toString());
                    }
                    // Thread.sleep clears the interrupt status when it throws, so an interrupt is
                    // only logged and the wait for the remaining futures goes on.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    // interruption, while not desirable, is not critical to continuing
                    ExceptionUtil.logException(e, new StringBuilder().append("Thread interrupted!").append(e.getMessage()).toString(), LogLevel.INFO, null, null);
                }
            }
        }

        if (STARTUP_LOGGER.isStartupTraceEnabled())
        {
            STARTUP_LOGGER.info(new StringBuilder().append("Done initializing ").append(initializers.length).append(" services concurrently.").toString());
        }
    }

    /**
     * Perform the operation on the specified initializer according to the operation type
     * 
     * @param operation The operation to be applied to the {@link Initializer} instance.
     * @param initializer The {@link Initializer} instance.
     * @throws ARException
     */
    private static void performTask(Operation operation, Initializer initializer) throws ARException
    {
        OperationType opType = operation.getType();
        switch (opType)
        {
            case INIT:
                initializer.init();
                break;
            case INVALIDATE_CACHE:
                // A non-Cachable initializer is only logged, so the batch still counts it as done.
                if (initializer instanceof Cachable)
                {
                    ((Cachable) initializer).invalidateCacheInTransaction();
                }
                else
                {
                    LOGGER.error(new StringBuilder().append("Not a Cachable object - ").append(initializer.getClass()).toString());
                }
                break;
            case RELOAD_INFO_CACHE:
                if (initializer instanceof Cachable)
                {
                    ((Cachable) initializer).reloadCache(false);
                }
                else
                {
                    LOGGER.error(new StringBuilder().append("Not a Cachable object - ").append(initializer.getClass()).toString());
                }
                break;
            case INVALIDATE_RELOAD_NAMEID_CACHE:
                if (initializer instanceof Cachable)
                {
                    ((Cachable) initializer).invalidateAndReloadNameIdCache();
                }
                else
                {
                    LOGGER.error(new StringBuilder().append("Not a Cachable object - ").append(initializer.getClass()).toString());
                }
                break;
            case INVALIDATE_BUNDLE_SCOPE_CACHE:
                // Both checks are needed because the bundle list exists only on
                // ServiceBundleCacheOperation. A mismatch is logged and skipped, not thrown.
                if (initializer instanceof ServiceBundleMetadataInitializer  && 
                        operation instanceof ServiceBundleCacheOperation )
                {
                    ((ServiceBundleMetadataInitializer)initializer).invalidate(((ServiceBundleCacheOperation)operation).getServiceBundles());
                }
                else
                {
                    BUNDLE_LIFECYCLE_LOGGER.error(new StringBuilder().append("Not a ServiceBundleMetadataInitializer object - ")
                        .append(initializer.getClass()).append(" operation ").append(operation.getClass()).toString());
                }
                break;
            case RELOAD_BUNDLE_SCOPE_CACHE:
                if (initializer instanceof ServiceBundleMetadataInitializer && 
                        operation instanceof ServiceBundleCacheOperation)
                {
                    ((ServiceBundleMetadataInitializer)initializer).init(((ServiceBundleCacheOperation)operation).getServiceBundles());
                }
                else
                {
                    BUNDLE_LIFECYCLE_LOGGER.error(new StringBuilder().append("Not a ServiceBundleMetadataInitializer object - ")
                            .append(initializer.getClass()).append(" operation ").append(operation.getClass()).toString());
                }
                break;
            // All current OperationType values are handled above, so this branch is reached only
            // by a new constant. Such a constant would complete silently with no work.
            default:
                break;
        }
    }

    /**
     * Extrapolate the service name from the service class.
     * 
     * @param longName
     * @return
     */
    private String getServiceName(String longName)
    {
        if (longName == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder(longName);
        // With no dot, lastIndexOf gives -1 and the delete(0, 0) below leaves the string whole.
        int lastDot = sb.lastIndexOf(".");
        sb.delete(0, lastDot + 1);
        // Drops the identity hash that Object.toString appends after '@'. A name without '@' is
        // kept as is.
        int atSign = sb.indexOf("@");
        if (atSign >= 0)
        {
            sb.delete(atSign, sb.length());
        }
        return sb.toString();
    }

    /**
     * Returns the enabled flag.  It is true initially
     * and set to false by {@link #finish()}.
     * 
     * @return enabled flag
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Sets the enabled flag.  When false, initializers are
     * run synchronously and {@link #finish()} does nothing.
     * 
     * @param enabled enabled flag
     */
    public void setEnabled(boolean enabled)
    {
        // After finish() the pool is null, so setting this back to true needs init() before the
        // next runConcurrent. Otherwise submit() is called on a null executorService.
        this.enabled = enabled;
    }

    /**
     * Future callable for invoking the execution of a configuration
     * task. 
     *
     */
    private static class InitializationCallable implements Callable<Boolean>
    {
        /** Initializer object to be initialized */
        private final Initializer initializer;
        
        /** Operation Object to be performed */
        private final Operation operation;

        /**
         * Constructor
         * 
         * @param initializer
         * @param operation
         */
        public InitializationCallable(Initializer initializer, Operation operation)
        {
            this.initializer = initializer;
            this.operation = operation;
        }

        @Override
        public Boolean call() throws ARException
        {
            // The Boolean result is never read. get() is called only to surface the exception.
            InitializerUtils.performTask(operation, initializer);
            return true;
        }
    }

    /**
     * Bean to wrap the future for later clean up.
     */
    private static class FutureContext
    {
        /** Future object for the submitted callable */
        private final Future<Boolean> future;
        /** Initializer class being wrapped and used */
        private final Class<?> clazz;

        /**
         * Constructor
         * 
         * @param future
         * @param clazz
         */
        public FutureContext(Future<Boolean> future, Class<?> clazz)
        {
            this.future = future;
            this.clazz = clazz;
        }

        @Override
        public String toString()
        {
            // Used in the "done" and "not done" log lines, so the output shows the class name
            // rather than the future.
            return clazz.getName();
        }
    }

    /**
     * OperationType to be performed on services to be initialized.
     *
     */
    public enum OperationType
    {
        /** Run the Initializer's TASK method (init) */
        INIT(0),
        /** Run the Initializer's INVALIDATE_CACHE method */
        INVALIDATE_CACHE(1),
        /** Run the Initializer's Reload Cache Method (false)*/
        RELOAD_INFO_CACHE(2),
        /** Run the Initializer's to invalidate and reload name id cache only */
        INVALIDATE_RELOAD_NAMEID_CACHE(3),
        /**
         * Invalidate cache of services in a bundle. 
         */
        INVALIDATE_BUNDLE_SCOPE_CACHE(4),
        /**
         * Reload cache of services in a bundle. 
         */
        RELOAD_BUNDLE_SCOPE_CACHE(5);

        /** Integer value of the enum */
        private int value;

        /**
         * @param value
         */
        OperationType(int value)
        {
            // The numeric value plays no part in dispatch. performTask switches on the constant
            // itself.
            this.value = value;
        }

        /**
         * @return the integer value of this enum
         */
        int getValue()
        {
            return value;
        }
    }

    /**
     * Interface to introspect the class while operating on specific caches of different types
     */
    private interface Operation
    {
        /**
         * Return the operation type
         * @return
         */
        public OperationType getType();
    }

    /**
     * Represents a cache operation on a specific type of caches
     */
    private static class CacheOperation implements Operation
    {
        /** Operation type of this operation */
        private OperationType type;

        CacheOperation(OperationType type)
        {
            this.type = type;
        }

        @Override
        public OperationType getType()
        {
            return type;
        }
    }

    /**
     * Represents a service bundle scoped cache operation.
     */
    private static class ServiceBundleCacheOperation extends CacheOperation
    {
        /** Reference to the service bundles */
        private List<ServiceBundle> serviceBundles;

        /**
         * Constructor
         * @param type Operation type
         * @param serviceBundles
         */
        ServiceBundleCacheOperation(OperationType type, List<ServiceBundle> serviceBundles)
        {
            super(type);
            // The list is stored as given and shared by every initializer in the batch.
            this.serviceBundles = serviceBundles;
        }

        /**
         * @return the serviceBundles
         */
        public List<ServiceBundle> getServiceBundles()
        {
            return serviceBundles;
        }
    }
}
