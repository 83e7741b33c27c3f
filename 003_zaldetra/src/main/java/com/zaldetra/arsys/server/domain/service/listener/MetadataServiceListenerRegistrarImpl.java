/*
 * Fans each metadata lifecycle callback out to the listeners kept in the shared list cache.
 * Listeners are stored under the string form of a MetadataType or under the wildcard key. Each
 * callback looks up both groups for the object's type and calls them in turn. Because the class is
 * itself a MetadataServiceListener, a service can hold it as a single listener while it forwards
 * every before and after call for create, set and delete.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.cache.ListCache;

import java.util.ArrayList;
import java.util.List;

public class MetadataServiceListenerRegistrarImpl extends ServiceListenerRegistrarImpl<MetadataServiceListener> implements MetadataServiceListenerRegistrar, MetadataServiceListener {
    /**
     * Key whose listeners receive callbacks for every metadata type, in addition to the listeners
     * registered for the specific type.
     */
    public static final String ALL_OBJECTS = "*";
    
    public MetadataServiceListenerRegistrarImpl(ListCache<MetadataServiceListener> cache) {
        super(cache);
    }

    @Override
    public void registerListener(MetadataType type, MetadataServiceListener listener) {
        // Stores the listener under the type's toString value, which is the same key
        // getListeners(MetadataType) reads back, so the two must stay in step.
        super.registerListener(type.toString(), listener);
    }

    /**
     * Builds a fresh list with type-specific listeners first and wildcard listeners after, so a
     * listener registered under both keys appears twice and is called twice. Reads go through
     * getFromCache directly rather than through the public getListeners(String). A null result
     * from either lookup, for a missing key or a logged cache error, adds nothing, so the returned
     * list is never null.
     */
    private List<MetadataServiceListener> getListeners(MetadataType type) {
        List<MetadataServiceListener> typeListeners = getFromCache(type.toString());
        List<MetadataServiceListener> genericListeners = getFromCache(ALL_OBJECTS);
        List<MetadataServiceListener> returnedListeners = new ArrayList<MetadataServiceListener>();

        if (typeListeners != null) {
            returnedListeners.addAll(typeListeners);
        }
        if (genericListeners != null) {
            returnedListeners.addAll(genericListeners);
        }
        return returnedListeners;
    }
    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterCreate(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef)
     */
    @Override
    public void afterCreate(CallContext context, MetadataDef object) throws ARException {
        // Listeners run in list order; an ARException from one stops the loop and reaches the
        // caller, so later listeners are not called.
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.afterCreate(context, object);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterSet(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef, com.zaldetra.arsys.domain.criteria.MetadataSetCriteria)
     */
    @Override
    public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        // Same dispatch as afterCreate, with the set criteria passed through unchanged.
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.afterSet(context, object, criteria);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterDelete(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef)
     */
    @Override
    public void afterDelete(CallContext context, MetadataDef object) throws ARException {
        // Delegates with convertingToOverlay false; because the call is virtual, a subclass
        // override of the three-argument form runs here.
        afterDelete(context, object, false);
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterDelete(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.metadata.MetadataDef, boolean)
     */
    @Override
    public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.afterDelete(context, object, convertingToOverlay);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#beforeCreate(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef)
     */
    @Override
    public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
        // Before-callbacks follow the same order and stop-on-exception rule as the
        // after-callbacks.
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.beforeCreate(context, object);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#beforeSet(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef, com.zaldetra.arsys.domain.criteria.MetadataSetCriteria)
     */
    @Override
    public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.beforeSet(context, object, criteria);
        }
    }

    /**
     * @see com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#beforeDelete(com.zaldetra.arsys.domain.context.CallContext,
     *      com.zaldetra.arsys.domain.metadata.MetadataDef)
     */
    @Override
    public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
        // Dispatch is keyed on object.getType(), so a null type fails in getListeners when
        // toString is called on it.
        final List<MetadataServiceListener> listeners = getListeners(object.getType());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for (MetadataServiceListener listener : listeners) {
            listener.beforeDelete(context, object);
        }
    }

}
