/*
 * Declares a generic cache whose entries are stored by value and fetched or removed by int ID
 * alone. It also has a bulk read, an emptiness check and removal of all entries.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;

public interface IdOnlyObjectCache<T> {

    void set(final T object) throws ARException;

    void set(final T object, final boolean flag) throws ARException;

    void remove(final int id) throws ARException;

    void removeAll() throws ARException;

    T get(final int id) throws ARException;

    Collection<T> getAllCached();

    boolean isEmpty();
}
