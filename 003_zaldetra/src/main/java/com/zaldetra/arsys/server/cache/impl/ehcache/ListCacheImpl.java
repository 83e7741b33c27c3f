/*
 * Keeps named lists of objects in an Ehcache-backed cache, keying each list by nodeFqn plus the
 * name with no separator. The code never changes a cached list in place: add and remove(name,
 * object) read the current list through get, build a new ArrayList and store it with set, and
 * delete the key when the list becomes empty. remove(object) passes each key from
 * getAllElementKeys to remove(name, object). Null names, lists or objects make a method do
 * nothing.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.ListCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ListCacheImpl<T> extends AbstractCacheImpl implements ListCache<T> {

    public ListCacheImpl(Ehcache cache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
        super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    @Override
    public void add(final String name, final T object) throws ARException {
        if (name != null && object != null) {
            final List<T> cached = get(name);
            final List<T> newValue = new ArrayList<T>();
            if (cached != null) {
                newValue.addAll(cached);
            }
            newValue.add(object);
            set(name, newValue);
        }
    }

    @Override
    public void set(final String name, final List<T> objects) throws ARException {
        if (name != null && objects != null) {
            final String key = nodeFqn + name;
            try {
                putElement(key, objects);
            } catch (Exception e) {
                throw new ARException(2, 8790, e, "Error adding cache item " + key);
            }
        }
    }

    @Override
    public List<T> get(final String name) throws ARException {
        List<T> result = null;
        if (name != null) {
            final String key = nodeFqn + name;
            try {
                final Element elem = getElement(key);

                if (elem != null) {
                    // The unchecked cast means a value that is not a List only fails where the
                    // caller uses it.
                    result = (List<T>) elem.getObjectValue();
                }
            } catch (Exception e) {
                throw new ARException(2, 8790, e, "Error getting cache item " + key);
            }
        }
        return result;
    }

    @Override
    public void remove(final String name) throws ARException {
        if (name != null) {
            final String key = nodeFqn + name;
            try {
                removeElement(key);
            } catch (Exception e) {
                throw new ARException(2, 8790, e, "Error removing cache item " + key);
            }
        }
    }

    @Override
    public void remove(final String name, final T object) throws ARException {
        if (name != null && object != null) {
            final List<T> cached = get(name);
            if (cached != null && cached.contains(object)) {
                final List<T> newValue = new ArrayList<T>(cached);
                newValue.remove(object);
                if (newValue.isEmpty()) {
                    remove(name);
                } else {
                    set(name, newValue);
                }
            }
        }
    }

    @Override
    public void remove(final T object) throws ARException {
        if (object != null) {
            final Collection<String> keys = getAllElementKeys();
            for (String k : keys) {
                remove(k, object);
            }
        }
    }
}
