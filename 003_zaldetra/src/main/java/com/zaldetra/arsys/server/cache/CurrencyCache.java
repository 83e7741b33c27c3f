/*
 * Declares a cache of currency snapshots keyed by long timestamps. Alongside it sits a sorted set
 * of timestamps that can be read, replaced as a whole, or changed one entry at a time.
 */
package com.zaldetra.arsys.server.cache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.impl.CurrencySnapshot;

import java.util.SortedSet;

public interface CurrencyCache {

    void set(final CurrencySnapshot currencySnapshot) throws ARException;

    CurrencySnapshot get(final long timestamp) throws ARException;

    void remove(final long timestamp) throws ARException;

    void invalidate(final long timestamp) throws ARException;

    void invalidateAll() throws ARException;

    void clearCache() throws ARException;

    SortedSet<Long> getTimestamps() throws ARException;

    /**
     * Replaces the whole timestamp set, whereas addTimestamp and deleteTimestamp change a single
     * entry.
     */
    void setTimestamps(final SortedSet<Long> timestamps) throws ARException;

    void addTimestamp(final long timestamp) throws ARException;

    void deleteTimestamp(final long timestamp) throws ARException;
}
