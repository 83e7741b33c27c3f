/*
 * Keeps service listeners in a shared ListCache under string keys, with several listeners per key.
 * Each wrapped method builds a join point from its static descriptor and packs this instance, its
 * arguments and that join point into an array whose order the matching closure relies on. It then
 * lets the manager run the closure. The static aroundBody methods do the cache work, while
 * getFromCache and removeListener reach the cache directly without a transaction. Cache errors are
 * logged and swallowed, and null keys or listeners are skipped, so callers see no failure for
 * them.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.ListCache;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Abstract implementation of ServiceListenerRegistrar.
 * 
 * Each public operation is run through the cache-only transaction manager,
 * which invokes the matching static body through a closure.
 */
public abstract class ServiceListenerRegistrarImpl<T extends ServiceListener<?>> implements ServiceListenerRegistrar<T> {

    private static final Logger LOGGER;
    
    /**
     * Reached by subclasses only through getFromCache, and by the static bodies through their
     * registrar argument.
     */
    private final ListCache<T> cache;

    // Static join point descriptors handed to the transaction manager
    private static JoinPoint.StaticPart registerListenerPart;
    private static JoinPoint.StaticPart unregisterListenerPart;
    private static JoinPoint.StaticPart unregisterKeyListenerPart;
    private static JoinPoint.StaticPart getListenersPart;
    private static JoinPoint.StaticPart renameKeyPart;

    static {
        // The join point descriptors must exist before any instance method runs, since every
        // wrapped call passes one to Factory.makeJP.
        initJoinPoints();
        LOGGER = PlatformLogFactory.getLogger(ServiceListenerRegistrarImpl.class);
    }

    public ServiceListenerRegistrarImpl(ListCache<T> cache) {
        this.cache = cache;
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrar#registerListener
     *      (java.lang.String, com.zaldetra.arsys.server.domain.service.listener.ServiceListener)
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void registerListener(String key, T listener) {
        try {
            // The join point records this instance as both this and target, together with the
            // call's arguments.
            JoinPoint point = Factory.makeJP(registerListenerPart, this, this, key, listener);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Array order must match the indexes AjcClosure1.run reads: registrar, key, listener,
            // join point.
            Object[] state = new Object[] { this, key, listener, point };
            manager.manageCacheOnlyTransaction(new ServiceListenerRegistrarImpl$AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // rethrow passes any Throwable from the manager on unchanged, checked or not. Its
            // RuntimeException return type only lets this line be written as a throw statement.
            throw rethrow(e);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrar#unregisterListener
     *      (com.zaldetra.arsys.server.domain.service.listener.ServiceListener)
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void unregisterListener(T listener) {
        try {
            JoinPoint point = Factory.makeJP(unregisterListenerPart, this, this, listener);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Packed as registrar, listener, join point, the order AjcClosure3 reads.
            Object[] state = new Object[] { this, listener, point };
            manager.manageCacheOnlyTransaction(new ServiceListenerRegistrarImpl$AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrar#unregisterListener
     *      (java.lang.String,
     *      com.zaldetra.arsys.server.domain.service.listener.ServiceListener)
     */
    @Override
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void unregisterListener(String key, T listener) {
        try {
            JoinPoint point = Factory.makeJP(unregisterKeyListenerPart, this, this, key, listener);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Packed as registrar, key, listener, join point, the order AjcClosure5 reads.
            Object[] state = new Object[] { this, key, listener, point };
            manager.manageCacheOnlyTransaction(new ServiceListenerRegistrarImpl$AjcClosure5(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public List<T> getListeners(String key) {
        try {
            JoinPoint point = Factory.makeJP(getListenersPart, this, this, key);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] { this, key, point };
            // The value returned here is cast back to the list. AjcClosure7 returns what
            // getFromCache found, which is null when the key is null or unknown, or when the cache
            // read failed.
            return (List<T>) manager.manageCacheOnlyTransaction(new ServiceListenerRegistrarImpl$AjcClosure7(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns null for a null key, and also when the cache read throws ARException, after logging
     * a warning; callers must handle null. It runs without a transaction of its own.
     */
    protected List<T> getFromCache(String key) {
        List<T> listeners = null;
        if (key != null) {
            try {
                listeners = cache.get(key);
            } catch (ARException e) {
                LOGGER.warn("error getting listeners for " + key, e); //$NON-NLS-1$
            }
        }
        return listeners;
    }

    @CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    protected void renameKey(String oldKey, String newKey) {
        try {
            JoinPoint point = Factory.makeJP(renameKeyPart, this, this, oldKey, newKey);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = new Object[] { this, oldKey, newKey, point };
            // Packed as registrar, old key, new key, join point, the order AjcClosure9 reads.
            manager.manageCacheOnlyTransaction(new ServiceListenerRegistrarImpl$AjcClosure9(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    
    /**
     * Drops every listener under the key in one cache call; null keys and cache errors are handled
     * as in getFromCache.
     */
    private void removeListener(String key) {
        if (key != null) {
            try {
                cache.remove(key);
            } catch (ARException e) {
                LOGGER.warn("error removing all listeners for " + key, e); //$NON-NLS-1$
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final void registerListener_aroundBody0(ServiceListenerRegistrarImpl registrar, String key,
            ServiceListener listener, JoinPoint point) {
        // A null key or null listener is silently ignored rather than stored.
        if (key != null && listener != null) {
            try {
                // Cache failures are logged and not rethrown, so registerListener returns normally
                // even when nothing was added.
                registrar.cache.add(key, listener);
            } catch (ARException e) {
                LOGGER.warn("error adding listener for " + key, e); //$NON-NLS-1$
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final void unregisterListener_aroundBody2(ServiceListenerRegistrarImpl registrar, ServiceListener listener,
            JoinPoint point) {
        if (listener != null) {
            try {
                // Removes the listener through the cache's single-argument remove, with no key
                // supplied.
                registrar.cache.remove(listener);
            } catch (ARException e) {
                LOGGER.warn("error removing listener of type " + listener.getClass().getSimpleName(), e); //$NON-NLS-1$
            }
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final void unregisterListener_aroundBody4(ServiceListenerRegistrarImpl registrar, String key,
            ServiceListener listener, JoinPoint point) {
        if (key != null && listener != null) {
            try {
                // Skipped for a null key or listener; errors are logged with both the key and the
                // listener's class.
                registrar.cache.remove(key, listener);
            } catch (ARException e) {
                LOGGER.warn("error removing listener for " + key + ", of type " + listener.getClass().getSimpleName(), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }
    }

    @SuppressWarnings("rawtypes")
    static final List getListeners_aroundBody6(ServiceListenerRegistrarImpl registrar, String key, JoinPoint point) {
        // Adds no null checks of its own, since getFromCache already returns null for a null key.
        return registrar.getFromCache(key);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    static final void renameKey_aroundBody8(ServiceListenerRegistrarImpl registrar, String oldKey, String newKey,
            JoinPoint point) {
        // Nothing happens when the old key has no list.
        List<ServiceListener> listeners = registrar.getFromCache(oldKey);
        if (listeners != null) {
            for (ServiceListener listener : listeners) {
                // Each copy goes through the public registerListener, so it is wrapped in its own
                // managed call and skips nulls like any other registration.
                registrar.registerListener(newKey, listener);
            }
            // The old key is cleared only after every listener has been re-registered under the
            // new key.
            registrar.removeListener(oldKey);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ServiceListenerRegistrarImpl.java", ServiceListenerRegistrarImpl.class);
        // The modifier strings "1" and "4" are the java.lang.reflect.Modifier values for public
        // and protected, matching registerListener here and renameKey below.
        registerListenerPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerListener",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrarImpl",
                "java.lang.String:com.zaldetra.arsys.server.domain.service.listener.ServiceListener", "key:listener", "",
                "void"), 26);
        unregisterListenerPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unregisterListener",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrarImpl",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListener", "listener", "", "void"), 38);
        // A separate descriptor for the keyed unregisterListener overload, so the two overloads
        // are told apart by their parameter lists.
        unregisterKeyListenerPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unregisterListener",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrarImpl",
                "java.lang.String:com.zaldetra.arsys.server.domain.service.listener.ServiceListener", "key:listener", "",
                "void"), 51);
        getListenersPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getListeners",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrarImpl", "java.lang.String", "key",
                "", "java.util.List"), 64);
        renameKeyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "renameKey",
                "com.zaldetra.arsys.server.domain.service.listener.ServiceListenerRegistrarImpl",
                "java.lang.String:java.lang.String", "oldKey:newKey", "", "void"), 81);
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The unchecked cast to E is erased at run time, so the original Throwable is thrown as it
        // is, with no wrapping.
        throw (E) thrown;
    }
}
