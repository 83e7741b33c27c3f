/*
 * Pairs the language detected in a text with its list of Translation entries, storing the
 * references passed in as they are.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.List;

/**
 * The translations of a text and the language detected in it.
 */
public class TranslationResult {
    private DetectedLanguage detectedLanguage;
    private List<Translation> translations;

    public TranslationResult() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getTranslations.
     */
    public TranslationResult(DetectedLanguage detectedLanguage, List<Translation> translations) {
        this.detectedLanguage = detectedLanguage;
        this.translations = translations;
    }

    public DetectedLanguage getDetectedLanguage() {
        return detectedLanguage;
    }

    public void setDetectedLanguage(DetectedLanguage detectedLanguage) {
        this.detectedLanguage = detectedLanguage;
    }

    /**
     * Returns null when neither the constructor nor the setter gave a list.
     */
    public List<Translation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Translation> translations) {
        this.translations = translations;
    }
}
