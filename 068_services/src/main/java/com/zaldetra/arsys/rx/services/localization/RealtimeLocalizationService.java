/*
 * Declares run-time translation of single texts, lists and maps from a source locale to a target
 * locale, plus translated maps per bundle and locale and a way to clear their cache.
 */
package com.zaldetra.arsys.rx.services.localization;

import java.util.List;
import java.util.Map;

/**
 * The service that translates texts at run time.
 */
public interface RealtimeLocalizationService {

    Map<String, String> getTranslatedMap(String bundleId, String locale);

    String translateText(String text, String sourceLocale, String targetLocale);

    Map<String, String> translateMap(Map<String, String> sourceMap, String sourceLocale, String targetLocale);

    void cleanupCache(String bundleId, String locale);

    List<String> translateList(List<String> textList, String sourceLocale, String targetLocale);
}
