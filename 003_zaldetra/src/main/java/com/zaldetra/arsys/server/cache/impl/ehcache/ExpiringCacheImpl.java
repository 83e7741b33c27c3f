/*
 * Stores values with a time to live per entry, under the node prefix plus the caller's key, taking
 * either an absolute expiry date or a number of seconds. A put whose lifetime has already run out
 * deletes the key instead of storing the value. After each value is stored, a shared counter and
 * the last purge time decide whether to ask Ehcache to purge expired elements. One lock guards the
 * purge, so only one thread runs it each time it is triggered.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.server.cache.ExpiringCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class ExpiringCacheImpl<T> extends AbstractCacheImpl implements
		ExpiringCache<T> {
	
	/**
	 * Counts puts since the last purge. It grows only on puts that do not purge and is reset to
	 * zero inside the lock.
	 */
	private volatile int elementCount;
	private volatile long lastEvictTime;
	private static int ELEMENT_EVICT_COUINT_LIMIT = 10000;
	private static long ELEMENT_EVICT_TIME_LIMIT = 3600000;//= 1 hour;
	private Lock lock;
	
	public ExpiringCacheImpl(final Ehcache cache, final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode ) {
		super(cache, null, nodeFqn, stopReplicationInAppsUpgradeMode);
		lock = new ReentrantLock();
	}

	@Override
	public void put(final String key, final T value, final Date expiresOn, final int expiresOffsetSeconds) {
		// With 2500 ms left and an offset of -5, the total is 2 - 5 = -3, which becomes -1 and
		// removes the key. A total of exactly zero is handled the same way.
		final long difference = expiresOn.getTime() - System.currentTimeMillis();
		
		// Integer division truncates, so 2500 ms left gives 2 s. The offset is added afterwards,
		// and a total of zero or less means the value has already expired.
		int timeToLiveSeconds = (int) (difference / 1000);
		timeToLiveSeconds += expiresOffsetSeconds;
		
		put(key, value, timeToLiveSeconds <= 0 ? -1 : timeToLiveSeconds);
	}
	
	@Override
	public void put(final String key, final T value, final int timeToLiveSeconds) {
		int timeToLive = timeToLiveSeconds;
		if (timeToLive < 0) {
			// Already expired: drop any stored value instead of keeping it without a limit.
			cache.remove(new StringBuilder(String.valueOf(nodeFqn)).append(key).toString());
			return;
		}
		
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(key).toString();
		Element e = new Element(nodePath, value);
		e.setTimeToLive(timeToLive);
		cache.put(e);
		
		evictExpiredElements();
	}
	
	private void evictExpiredElements() {
		long currentTime = System.currentTimeMillis();
		// lastEvictTime starts at zero, so the first put purges. After that, a purge needs the
		// counter to pass 10000 or more than an hour since the last purge.
		if( elementCount > ELEMENT_EVICT_COUINT_LIMIT 
			|| lastEvictTime + ELEMENT_EVICT_TIME_LIMIT < currentTime ) {
			
			lock.lock();
			try {
				// Checked again under the lock because another thread may have purged and reset
				// both fields while this one waited.
				if( elementCount > ELEMENT_EVICT_COUINT_LIMIT 
					|| lastEvictTime + ELEMENT_EVICT_TIME_LIMIT < currentTime ) {
					
					elementCount = 0;
					lastEvictTime = System.currentTimeMillis();
					cache.evictExpiredElements();
				}
			}
			finally{
				lock.unlock();
			}
		}
		else {
			elementCount++;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public T get(final String key) {
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(key).toString();
		Element e = getElement(nodePath);
		T value = null;
		if (e != null) {
			value = (T) e.getObjectValue();
		}
		return value;
	}
	
	@Override
	protected Collection<String> getAllElementKeys() {
		// Copies the keys into a new ArrayList, so the returned list does not change when entries
		// are removed afterwards.
		final List<String> list = new ArrayList<String>( cache.getKeys() );
		return list;
	}

}
