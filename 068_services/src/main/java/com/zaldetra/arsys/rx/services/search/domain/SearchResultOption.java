/*
 * Search result options, each bound to an integer code, with a static table turning a code back
 * into its constant.
 */
package com.zaldetra.arsys.rx.services.search.domain;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SearchResultOption {
    DEFAULT(0),
    EXCERPT(1),
    WORDS_AROUND_HIT(2),
    COUNT_ONLY(3);

    private int value;
    /**
     * Filled once in the static block after every constant exists; get(2) returns
     * WORDS_AROUND_HIT, and an unknown code such as 7 returns null.
     */
    private static final Map<Integer, SearchResultOption> LOOK_UP =
            new HashMap<>();
    static {
        for (SearchResultOption searchResultOption : EnumSet
                .allOf(SearchResultOption.class)) {
            LOOK_UP.put(searchResultOption.getValue(), searchResultOption);
        }
    }

    private SearchResultOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SearchResultOption get(int value) {
        return LOOK_UP.get(value);
    }
}
