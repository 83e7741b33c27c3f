/*
 * Stores objects in an Ehcache-backed cache under string keys made by appending an object's
 * numeric ID to nodeFqn, with subclasses supplying how the ID is read. set, get and remove each
 * build the same nodeFqn+id key and go through the inherited putElement, getElement and
 * removeElement helpers, wrapping any failure in an ARException. removeAll and getAllCached walk
 * the keys from getAllElementKeys, while isEmpty scans the raw Ehcache key list for a key that
 * starts with nodeFqn.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Provides basic generic functionality for caching objects which have numeric ID.
 */
public abstract class IdOnlyObjectCacheImpl<T> extends AbstractCacheImpl implements IdOnlyObjectCache<T> {

    /**
     * Passes null in the second Ehcache slot, where other subclasses pass a second cache.
     */
    public IdOnlyObjectCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode){
        super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    /**
     * Extracts object ID
     */
    protected abstract int getId(final T object);

    @Override
    public void set(final T object) throws ARException {
        set(object, false);
    }

    @Override
    public void set(final T object, final boolean local) throws ARException {
        if (object != null) {
            final int id = getId(object);
            // No separator is added, so nodeFqn "forms." and id 42 give key "forms.42"; any
            // separator has to be part of nodeFqn.
            final String key = nodeFqn + id;
            try {
                putElement(key, object, local);
            } catch (Exception e) {
                throw new ARException(2, 8790, e, "Error adding cache item " + key);
            }
        }
    }

    @Override
    public void remove(final int id) throws ARException {
        final String key = nodeFqn + id;
        try {
            removeElement(key);
        } catch (Exception e) {
            throw new ARException(2, 8790, e, "Error removing cache item " + key);
        }
    }

    @Override
    public void removeAll() throws ARException {
        try {
            // Every key is removed one at a time, and the first failure stops the loop and is
            // wrapped with nodeFqn in the message.
            final Collection<String> keys = getAllElementKeys();
            for (String k : keys) {
                removeElement(k);
            }
        } catch (Exception e) {
            throw new ARException(2, 8790, e, "Error removing all cache items for " + nodeFqn);
        }
    }

    @Override
    public T get(final int id) throws ARException {
        T result = null;
        final String key = nodeFqn + id;
        try {
            final Element elem = getElement(key);

            if (elem != null) {
                // The cast to T is unchecked because of erasure, so a value of the wrong type
                // fails at the caller's use, not here.
                result = (T) elem.getObjectValue();
            }
        } catch (Exception e) {
            throw new ARException(2, 8790, e, "Error getting cache item " + key);
        }
        return result;
    }

    @Override
    public Collection<T> getAllCached() {
        final Collection<T> allCached = new ArrayList<T>();
        final Collection<String> keys = getAllElementKeys();
        for (String k : keys) {
            final Element elem = getElement(k);
            if (elem != null) {
                allCached.add((T) elem.getObjectValue());
            }
        }
        return allCached;
    }

    @Override
    public boolean isEmpty() {
        // fast check: cache has no keys
        final List<String> allKeys = cache.getKeys();
        if (allKeys == null || allKeys.isEmpty()) {
            return true;
        }

        // check whether there are elements for given FQN
        final Pattern elementKeyPattern = Pattern.compile(nodeFqn + ".*");
        for (String key : allKeys) {
            Matcher matcher = elementKeyPattern.matcher(key);
            if (matcher.matches()) {
                return false;
            }
        }
        return true;
    }
}
