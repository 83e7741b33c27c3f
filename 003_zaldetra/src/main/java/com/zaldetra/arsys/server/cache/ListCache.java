/*
 * Declares a generic cache of lists under string keys. A list is changed by adding one item or
 * replacing it whole, and removal works by key, by item under a key, or by item with no key.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface ListCache<T> {
    void add(final String key, final T item) throws ARException;

    void set(final String key, final List<T> items) throws ARException;

    List<T> get(final String key) throws ARException;

    void remove(final String key) throws ARException;

    void remove(final String key, final T item) throws ARException;

    void remove(final T item) throws ARException;
}
