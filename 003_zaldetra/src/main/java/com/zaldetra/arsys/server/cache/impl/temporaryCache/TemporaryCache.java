package com.zaldetra.arsys.server.cache.impl.temporaryCache;

import com.zaldetra.arsys.server.internal.IntermediateCacheObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The staging cache of a cache transaction: objects changed by the running thread (an import,
 * say) are kept here, by cache key and by type-and-name, until the transaction copies them to
 * the main caches, and are dropped by flush. Each thread has its own staging area, so one
 * thread's uncommitted objects are never seen by another.
 */
public final class TemporaryCache {

	private static final TemporaryCache INSTANCE = new TemporaryCache();

	private static final class Stage {
		private final Map<String, IntermediateCacheObject> byKey = new LinkedHashMap<String, IntermediateCacheObject>();
		private final Map<String, IntermediateCacheObject> byName = new LinkedHashMap<String, IntermediateCacheObject>();
	}

	private final ThreadLocal<Stage> stage = ThreadLocal.withInitial(Stage::new);

	private TemporaryCache() {
	}

	public static TemporaryCache getInstance() {
		return INSTANCE;
	}

	/** Stages the object under its cache key, replacing what was staged under it. */
	public void put(String key, IntermediateCacheObject object) {
		stage.get().byKey.put(key, object);
	}

	/** Indexes the staged object by its type-and-name key. */
	public void putIdByName(String nameKey, IntermediateCacheObject object) {
		stage.get().byName.put(nameKey, object);
	}

	/** The object staged under the cache key, or null. */
	public Object getElement(String key) {
		return stage.get().byKey.get(key);
	}

	/** The object staged under the type-and-name key, or null. */
	public Object getIdByName(String nameKey) {
		return stage.get().byName.get(nameKey);
	}

	/** Drops what is staged under the key, and the name entries that point to it. */
	public void remove(String key) {
		Stage s = stage.get();
		IntermediateCacheObject removed = s.byKey.remove(key);
		if (removed != null) {
			s.byName.values().removeIf(o -> o == removed);
		}
	}

	public void removeIdByName(String nameKey) {
		stage.get().byName.remove(nameKey);
	}

	/** The objects staged by this thread, in the order they were first staged. */
	public Collection<IntermediateCacheObject> getAllObjects() {
		return new ArrayList<IntermediateCacheObject>(stage.get().byKey.values());
	}

	/** Drops everything this thread staged. */
	public void flush() {
		stage.remove();
	}
}
