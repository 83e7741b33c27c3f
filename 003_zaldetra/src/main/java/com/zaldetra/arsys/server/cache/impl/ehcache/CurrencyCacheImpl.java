/*
 * Keeps currency snapshots in an Ehcache region, each under the node prefix followed by its
 * timestamp, plus one sorted set of known timestamps under a fixed key below the same prefix.
 * Snapshot entries and the timestamp set are kept apart: set and invalidate touch only snapshot
 * entries, addTimestamp and deleteTimestamp touch only the set, and remove updates both.
 * getTimestamps stores an empty set the first time it finds none, so later reads and writes share
 * one key. Each failure inside these cache calls is rethrown as an ARException with code 8790 and
 * the original stack trace.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.server.domain.repository.impl.CurrencySnapshot;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * @see CurrencyCache
 */
public class CurrencyCacheImpl extends AbstractCacheImpl implements
		CurrencyCache {
	
	/**
	 * Both constants are appended after the node prefix, so the set lives at nodeFqn +
	 * "Timestamps/Timestamps". A snapshot key is nodeFqn plus the digits of a long, so the two
	 * kinds of key cannot collide.
	 */
	private static final String PREFIX_TIMESTAMPS = "Timestamps/";
	private static final String MAP_KEY_TIMESTAMPS = "Timestamps";

	public CurrencyCacheImpl( final Ehcache cache, final Ehcache domainKeyCache, final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, domainKeyCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}

	@Override
	public CurrencySnapshot get(long timestamp) throws ARException {
		try {
			// A timestamp of 1700 gives the key nodeFqn + "1700". Null comes back when nothing is
			// cached there.
			final Element elem = getElement(nodeFqn + timestamp);

			CurrencySnapshot currencySnapshop = null;
			if (elem != null) {
				currencySnapshop = (CurrencySnapshot) elem.getObjectValue();
			}

			return currencySnapshop;

		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void invalidate(long timestamp) throws ARException {
		try {
			boolean result = removeElement(nodeFqn + timestamp);
			// The result is checked only when assertions are enabled, so removing an absent key
			// otherwise passes silently. The timestamp set is left unchanged here.
			assert result;
		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void clearCache() throws ARException {
		invalidateAll();
		// Runs after invalidateAll so that an empty timestamp set is stored, whatever the removal
		// loop deleted.
		setTimestamps(new TreeSet<Long>());
	}
	@Override
	public void invalidateAll() throws ARException {
		try {
			// Remove each element individually through removeElement
			Collection<String> keys = getAllElementKeys();
			for (String k : keys) {
				removeElement(k);
			}
		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void set(CurrencySnapshot currencySnapshot) throws ARException {
		try {			
			// A null snapshot is ignored. A stored snapshot is not added to the timestamp set;
			// callers use addTimestamp for that.
			if(currencySnapshot != null) {
				long timestamp = currencySnapshot.getTimestamp();
				String elementKey = nodeFqn + timestamp;
				putElement(elementKey, currencySnapshot);
			} 
		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void remove(long timestamp) throws ARException {
		try {
			// A timestamp of zero skips the element removal but is still taken out of the
			// timestamp set below.
			if (timestamp != 0) {
				final boolean result = removeElement(nodeFqn + timestamp);
				assert result;
			}
			
			final SortedSet<Long> timestamps = getTimestamps();
			if (timestamps != null) {
				// Unlike addTimestamp, this changes the set obtained from getTimestamps directly
				// and then writes it back.
				timestamps.remove(timestamp);
				setTimestamps(timestamps);
			}

		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public SortedSet<Long> getTimestamps() throws ARException {
		try {
			final String nodePath = new StringBuilder(String.valueOf(nodeFqn))
			.append(PREFIX_TIMESTAMPS).append(MAP_KEY_TIMESTAMPS).toString();
			final Element elem = getElement(nodePath);

			SortedSet<Long> timestamps = new TreeSet<Long>();
			if (elem != null) {
				// An entry holding something other than a SortedSet fails this cast and surfaces
				// as ARException 8790.
				timestamps = (SortedSet<Long>) elem.getObjectValue();
			} else {
				//When the timestamps are not cached yet,
				//an empty cache item is created for future use
				putElement(nodePath, timestamps);
			}

			return timestamps;

		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void setTimestamps(final SortedSet<Long> timestamps) throws ARException {
		
		try {
			final String nodePath = new StringBuilder(String.valueOf(nodeFqn))
					.append(PREFIX_TIMESTAMPS).append(MAP_KEY_TIMESTAMPS).toString();
			putElement(nodePath, timestamps);
		
		} catch (Exception e) {
			final ARException exception = new ARException(2,
					8790,e.toString());
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void addTimestamp(final long timestamp) throws ARException {
		// A copy of the set is changed and written back through setTimestamps.
		final SortedSet<Long> definedTimestamps = getTimestamps();
		if (definedTimestamps != null) {
			final SortedSet<Long> updated = new TreeSet<Long>(definedTimestamps);
			// Adding a timestamp that is already present leaves the set equal but still rewrites
			// the entry.
			updated.add(timestamp);
			setTimestamps(updated);
		}
	}

	@Override
	public void deleteTimestamp(long timestamp) throws ARException {
		// Only the set entry changes; the snapshot stored under this timestamp stays until
		// invalidate or remove is called.
		final SortedSet<Long> definedTimestamps = getTimestamps();
		if (definedTimestamps != null) {
			final SortedSet<Long> updated = new TreeSet<Long>(definedTimestamps);
			updated.remove(timestamp);
			setTimestamps(updated);
		}
	}
}
