package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.List;

/**
 * The translations of a text and the language detected in it.
 */
public class TranslationResult {
    private String detectedLanguage;
    private List<Translation> translations;

    public TranslationResult() {
    }

    public TranslationResult(String detectedLanguage, List<Translation> translations) {
        this.detectedLanguage = detectedLanguage;
        this.translations = translations;
    }

    public String getDetectedLanguage() {
        return detectedLanguage;
    }

    public void setDetectedLanguage(String detectedLanguage) {
        this.detectedLanguage = detectedLanguage;
    }

    public List<Translation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Translation> translations) {
        this.translations = translations;
    }
}
