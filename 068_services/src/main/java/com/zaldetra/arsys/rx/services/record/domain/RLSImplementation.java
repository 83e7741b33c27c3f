package com.zaldetra.arsys.rx.services.record.domain;

/**
 * How row level security matches a row's security labels: with LIKE, with a regular expression or
 * with term vectors of the full text index. The values are those of the server's own setting.
 */
public enum RLSImplementation {
    LIKE(0),
    REGEX(1),
    TERMVECTOR(2);

    private final int value;

    RLSImplementation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
