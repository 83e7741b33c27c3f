package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * The language detected in a text.
 */
public class DetectedLanguage {
    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
