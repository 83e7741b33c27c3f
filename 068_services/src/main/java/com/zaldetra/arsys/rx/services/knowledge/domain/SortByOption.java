package com.zaldetra.arsys.rx.services.knowledge.domain;

/**
 * The order in which knowledge articles found by a search are given.
 */
public enum SortByOption {
    RELEVANCE,
    DATE;

    /**
     * @return the option whose name is the given text, in any case, or null for a missing or
     *         unknown one
     */
    public static SortByOption valueOfSortBy(String text) {
        if (text == null) {
            return null;
        }
        for (SortByOption option : values()) {
            if (option.name().equalsIgnoreCase(text.trim())) {
                return option;
            }
        }
        return null;
    }
}
