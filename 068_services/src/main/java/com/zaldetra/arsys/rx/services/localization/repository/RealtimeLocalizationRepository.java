package com.zaldetra.arsys.rx.services.localization.repository;

import java.util.Map;

/**
 * Keeps the machine-translated strings of an application, per application and locale.
 */
public interface RealtimeLocalizationRepository {

    /**
     * @return the translated strings by key of the application in the locale, or null when none
     *         are kept
     */
    Map<String, String> getTranslatedMap(String bundleId, String locale);

    /**
     * Keeps the translated strings of the application in the locale, replacing those kept before.
     */
    void addTranslatedMap(String bundleId, String locale, Map<String, String> translatedMap);

    /**
     * Drops the translated strings of the application in the locale.
     */
    void cleanupCache(String bundleId, String locale);

    /**
     * @return whether translated strings of the application in the locale are kept
     */
    boolean isTranslated(String bundleId, String locale);
}
