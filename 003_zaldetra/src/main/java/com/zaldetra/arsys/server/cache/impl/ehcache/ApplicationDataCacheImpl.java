/*
 * Holds Cacheable objects for one application in an Ehcache under keys nodeFqn + "/" + id, where
 * nodeFqn is the application name, and always asks the peer provider to stop replication during an
 * apps upgrade. When a CacheInitializer is given, initialize fills the cache on a background
 * thread inside an Ehcache transaction. Until that thread sets initialized, reads go to the
 * initializer, getAll returns an empty set, and set, remove and removeAll throw error 9916.
 * Failures are rewrapped as ARException 8790 with the original stack trace. A listener can be
 * registered to hear about removals made on peers.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.cache.CacheInitializer;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.server.cache.AppDataCacheEventListener;
import com.zaldetra.arsys.server.cache.ApplicationDataCache;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.TransactionController;
import net.sf.ehcache.event.CacheEventListenerAdapter;
import net.sf.ehcache.event.NotificationScope;

import org.slf4j.Logger;

public class ApplicationDataCacheImpl extends AbstractCacheImpl implements ApplicationDataCache {

    private final static Logger logger = PlatformLogFactory.getCommonLogger(ApplicationDataCacheImpl.class);

    /**
     * Written by the initializer thread and read by callers on other threads.
     */
    private boolean initialized;
    private CacheInitializer cacheInitializer;

    /**
     * Set when background initialization throws; no shown path sets it back to false.
     */
    private boolean failed;

    public ApplicationDataCacheImpl(Ehcache cache, String appName) {
        this(cache, appName, null);
    }

    public ApplicationDataCacheImpl(Ehcache cache, String appName, CacheInitializer cacheInitializer) {
        super(cache, null, appName, true);
        this.cacheInitializer = cacheInitializer;
    }

    @Override
    public void initialize(boolean reset) throws ARException {
        // Without an initializer there is nothing to load, so the cache is usable at once and
        // starts empty.
        if (cacheInitializer == null) {
            this.initialized = true;
        } else {
            boolean syncRemoteCache = false;
            // A reset marks the cache unready so that reads go to the initializer while it
            // reloads, and it makes the reload replicate to peers; without a reset, current
            // entries are still served during the reload.
            if (reset) {
                this.initialized = false;
                syncRemoteCache = true;
            }

            CallContext callContext = ContextUtils.getContext();
            CallContext callContextClone = null;
            try {
                // The worker gets a clone rather than the caller's own context object; a failed
                // clone stops initialization with error 8410 before any thread starts.
                callContextClone = (CallContext) callContext.clone();
            } catch (CloneNotSupportedException e) {
                ARException arE = new ARException(2, 8410, "Error during cache initialization. " +
                        "Unable to create CallContext clone : " + e.getMessage());
                throw arE;
            }

            // Populate the cache asynchronously with the caller's context
            InitializerThread initializerThread = new InitializerThread(callContextClone, syncRemoteCache);
            ExecutorService executorService = getExecutorService();

            executorService.submit(initializerThread);
            // shutdown lets the submitted task finish but accepts no new tasks, so the single
            // worker thread ends once loading completes; every call creates a new executor.
            executorService.shutdown();
        }
    }

    @Override
    public Cacheable get(String id) throws ARException {
        Cacheable t = null;
        try {
            // Before initialization completes, the lookup goes to the initializer by cache name,
            // so callers still get data while loading runs.
            if (this.isInitialized() == false) return cacheInitializer.get(cache.getName(), id);

            String key = getKey(id);
            Element elem = getElement(key);
            if (elem != null) t = (Cacheable) elem.getObjectValue();

            return t;
        } catch (Exception e) {
            // Any failure, including a ClassCastException from a value of another type, becomes
            // ARException 8790 with the original stack trace.
            ARException exception = new ARException(2, 8790,
                    String.format("id(%s): %s", id, e.toString()));
            exception.setStackTrace(e.getStackTrace());
            throw exception;
        }
    }

    @Override
    public void set(Cacheable in) throws ARException {
        if (this.isInitialized() == false) {
            throw new ARException(2, 9916, " Cache Name: " + cache.getName());
        }
        // Public writes always replicate to peers; only the initializer thread writes locally.
        doPut(in, false);
    }

    protected void doPut(Cacheable in, boolean isLocal) throws ARException {
        // A null object, or one with a null id, is skipped without error.
        if (in != null && in.getId() != null) {
            String id = in.getId();
            String key = getKey(id);
            try {
                putElement(key, in, isLocal);
            } catch (Exception e) {
                logger.warn(String.format("%s [%s] FAILED to be ADDED to %s",
                        in.getClass().getSimpleName(), key, cache.getName()));
                ARException exception = new ARException(2, 8790,
                        String.format("key(%s): %s", key, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        }
    }

    @Override
    public void remove(String id) throws ARException {
        if (this.isInitialized() == false) {
            throw new ARException(2, 9916, " Cache Name: " + cache.getName());
        }
        String key = getKey(id);
        // The built key always contains the separator, so the empty-key check in invalidate never
        // skips it.
        invalidate(key);
    }

    @Override
    public Set<Cacheable> getAll() {
        if (this.isInitialized() == false) return new HashSet<Cacheable>();

        Set<Cacheable> allCached = new HashSet<>();
        // The prefix is nodeFqn without the separator, so every key that begins with that text is
        // included.
        String nodePath = getNodePath();
        Collection<String> keys = getAllElementKeys(nodePath);
        for (String k : keys) {
            Element elem = getElement(k);
            if (elem != null) allCached.add((Cacheable) elem.getObjectValue());
        }

        return allCached;
    }

    @Override
    public void removeAll() throws ARException {
        if (this.isInitialized() == false) {
            throw new ARException(2, 9916, " Cache Name: " + cache.getName());
        }

        try {
            // Clears the whole Ehcache, not only the keys under nodeFqn, and false lets
            // replicators carry the clear to peers.
            getCache().removeAll(false);
        } catch (Exception e) {
            throw new ARException(2, 8790, e,
                    "Error removing all cache items for " + nodeFqn + " from cache " + cache.getName());
        }
    }


    private void invalidate(String key) throws ARException {
        if(key != null && !key.isEmpty()) {
            try {
                boolean result = removeElement(key);
                // A false result means no element existed for the key; this is only logged and is
                // not reported to the caller.
                if (logger.isInfoEnabled() && !result) logger.info(String.format("Object %s is NOT REMOVED", key));
            } catch (Exception e) {
                logger.error(String.format("FAILED to REMOVE Object %s from cache %s", key, cache.getName()));
                ARException exception = new ARException(2, 8790,
                        String.format("Id(%s): %s", key, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isFailed() {
        return failed;
    }

    protected String getKey(String id) {
        // For application "app" and id "42" the key is "app/42".
        String key = nodeFqn + NODE_SEPARATOR + id;
        return key;
    }

    protected String getNodePath() {
        String nodePath = nodeFqn;
        return nodePath;
    }

    protected ExecutorService getExecutorService() {
        // Creates a new single-thread executor for each initialization; overriding this changes
        // where InitializerThread runs.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        return executorService;
    }

    @Override
    protected Ehcache getCache() {
        return cache;
    }

    /**
     * Runs one cache load on the executor thread, installs the cloned context for the duration of
     * the load and clears it afterwards.
     */
    protected class InitializerThread implements Runnable {

        private CallContext callContext;
        private boolean syncRemoteCache;

        public InitializerThread(CallContext callContext, boolean syncRemoteCache) {
            this.callContext = callContext;
            this.syncRemoteCache = syncRemoteCache;
        }

        @Override
        public void run() {
            logger.info("Started application cache initialization for : " + cache.getName());
            TransactionController transactionController = null;

            try {
                // The context must be set before any initializer call, because those calls run in
                // this thread.
                ContextUtils.setCallContext(callContext);
                transactionController = getTransactionController();
                transactionController.begin();

                // Replicate to peers only when the cache was reset
                boolean isLocal = !syncRemoteCache;

                // A null set from the initializer leaves the cache empty but still marks it
                // initialized.
                Set<Cacheable> initialObjects = cacheInitializer.getObjectsForInit(cache.getName());
                if (initialObjects != null) {
                    logger.info("Initial objects size : " + initialObjects.size());
                    for (Cacheable cacheable : initialObjects)
                        doPut(cacheable, isLocal);
                }

                // Set inside the transaction; any later failure, including one in commit, sets it
                // back to false in the catch block.
                initialized = true;

                transactionController.commit();
                logger.info("Application cache initialization complete for : " + cache.getName());
            } catch (Throwable e) {
                logger.error("Error initializing cache for " + cache.getName(), e);
                // Any Throwable, errors included, marks the cache failed and unready and rolls
                // back the puts made in this transaction, so reads keep going to the initializer.
                failed = true;
                initialized = false;
                transactionController.rollback();
            } finally {
                ContextUtils.resetCallContext();
                // Dropping the reference releases the clone once the run ends, so getCallContext
                // returns null afterwards.
                callContext = null;
            }
        }

        public CallContext getCallContext() {
            return callContext;
        }
    }

    protected TransactionController getTransactionController() {
        CacheManager cacheManager = getCache().getCacheManager();
        TransactionController transactionController = cacheManager.getTransactionController();
        return transactionController;
    }

    @Override
    public void registerCacheEventListener(AppDataCacheEventListener cacheEventListener) {
        // NotificationScope.REMOTE delivers only events that arrive from peers, so removals made
        // on this node do not reach the listener.
        cache.getCacheEventNotificationService().registerListener(new AppDataCacheEventAdapter(cacheEventListener), NotificationScope.REMOTE);
    }

    /**
     * Forwards only element removals; other events keep the adapter's empty defaults. The key must
     * be a String and the value a Cacheable, or the casts throw.
     */
    private class AppDataCacheEventAdapter extends CacheEventListenerAdapter {
        private final AppDataCacheEventListener cacheEventListener;

        private AppDataCacheEventAdapter(AppDataCacheEventListener cacheEventListener) {
            this.cacheEventListener = cacheEventListener;
        }

        @Override
        public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
            cacheEventListener.entryRemoved(cache.getName(), (String) element.getObjectKey(), (Cacheable) element.getObjectValue());
        }
    }
}
