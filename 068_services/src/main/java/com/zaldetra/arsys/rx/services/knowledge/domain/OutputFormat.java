package com.zaldetra.arsys.rx.services.knowledge.domain;

/**
 * The format in which the content of a knowledge article is given.
 */
public enum OutputFormat {
    HTML,
    TEXT;

    /**
     * @return the option whose name is the given text, in any case, or null for a missing or
     *         unknown one
     */
    public static OutputFormat valueOfOutputFormat(String text) {
        if (text == null) {
            return null;
        }
        for (OutputFormat option : values()) {
            if (option.name().equalsIgnoreCase(text.trim())) {
                return option;
            }
        }
        return null;
    }
}
