package com.zaldetra.arsys.rx.services.knowledge.domain;

/**
 * Whether the words searched for are highlighted in the knowledge articles found.
 */
public enum HighlightOption {
    TRUE,
    FALSE;

    /**
     * @return the option whose name is the given text, in any case, or null for a missing or
     *         unknown one
     */
    public static HighlightOption valueOfHighlighOption(String text) {
        if (text == null) {
            return null;
        }
        for (HighlightOption option : values()) {
            if (option.name().equalsIgnoreCase(text.trim())) {
                return option;
            }
        }
        return null;
    }
}
