package com.zaldetra.arsys.plugins.alert.utils;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map whose entries last a fixed time: an entry put (or put again) more than timeToLive
 * milliseconds ago is gone. Expired entries are dropped on each access, oldest first, so the map
 * does not grow with abandoned entries (such as the Twitter authorizers a user never completes).
 * Thread-safe.
 */
public class ExpiringMap<K, V> extends AbstractMap<K, V> {

	private final long timeToLive;

	/** insertion order = age order, because put removes before it inserts. */
	private final LinkedHashMap<K, V> values = new LinkedHashMap<K, V>();

	private final HashMap<K, Long> putTimes = new HashMap<K, Long>();

	public ExpiringMap(long timeToLive) {
		if (timeToLive <= 0) {
			throw new IllegalArgumentException("timeToLive must be positive: " + timeToLive);
		}
		this.timeToLive = timeToLive;
	}

	private void expire() {
		long oldest = System.currentTimeMillis() - timeToLive;
		Iterator<Map.Entry<K, V>> it = values.entrySet().iterator();
		while (it.hasNext()) {
			K key = it.next().getKey();
			if (putTimes.get(key) > oldest) {
				break;
			}
			it.remove();
			putTimes.remove(key);
		}
	}

	@Override
	public synchronized V put(K key, V value) {
		expire();
		V old = values.remove(key);
		values.put(key, value);
		putTimes.put(key, System.currentTimeMillis());
		return old;
	}

	@Override
	public synchronized V get(Object key) {
		expire();
		return values.get(key);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		expire();
		return values.containsKey(key);
	}

	@Override
	public synchronized V remove(Object key) {
		expire();
		putTimes.remove(key);
		return values.remove(key);
	}

	@Override
	public synchronized int size() {
		expire();
		return values.size();
	}

	@Override
	public synchronized void clear() {
		values.clear();
		putTimes.clear();
	}

	/** A snapshot of the live entries. */
	@Override
	public synchronized Set<Map.Entry<K, V>> entrySet() {
		expire();
		return new LinkedHashMap<K, V>(values).entrySet();
	}
}
