/*
 * Stores each translated map as one cache element keyed by bundle and locale. The map is copied
 * both on put and on get, so neither the caller that added it nor one that read it can change the
 * cached map. A cache miss reads as null.
 */
package com.zaldetra.arsys.server.rx.services.localization.repository;

import com.zaldetra.arsys.rx.services.localization.repository.RealtimeLocalizationRepository;

import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * The machine-translated string maps of the bundles, by bundle and locale, kept in the server's
 * cache so that each map is translated once.
 */
public class ArRealtimeLocalizationRepository implements RealtimeLocalizationRepository {

	private static final String NODE_FQN = "/RealtimeLocalization/";

	private final Ehcache cache;

	public ArRealtimeLocalizationRepository(Ehcache cache) {
		this.cache = cache;
	}

	/**
	 * For bundle "b1" and locale "de", the key is "/RealtimeLocalization/b1/de"; a null part is
	 * written as the text "null".
	 */
	private static String key(String bundleId, String locale) {
		return NODE_FQN + bundleId + '/' + locale;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, String> getTranslatedMap(String bundleId, String locale) {
		Element element = cache.get(key(bundleId, locale));
		return element == null ? null : new HashMap<>((Map<String, String>) element.getObjectValue());
	}

	@Override
	public void addTranslatedMap(String bundleId, String locale, Map<String, String> translatedMap) {
		cache.put(new Element(key(bundleId, locale), new HashMap<>(translatedMap)));
	}

	@Override
	public void cleanupCache(String bundleId, String locale) {
		cache.remove(key(bundleId, locale));
	}

	@Override
	public boolean isTranslated(String bundleId, String locale) {
		// The get call also requires the cache to return an element, so a key that is present but
		// yields no element counts as not translated.
		return cache.isKeyInCache(key(bundleId, locale)) && cache.get(key(bundleId, locale)) != null;
	}
}
