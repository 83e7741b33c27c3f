/*
 * Declares a generic string-keyed cache whose put takes a time to live, optionally with a date.
 */
package com.zaldetra.arsys.server.cache;

import java.util.Date;

public interface ExpiringCache<T> {
    void put(final String key, final T value, final Date date, final int timeToLive);

    void put(final String key, final T value, final int timeToLive);

    T get(final String key);
}
