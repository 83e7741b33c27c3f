package com.zaldetra.arsys.rx.services.association.domain;

/**
 * How many record instances of each side an association links.
 */
public enum Cardinality {
    ONE_TO_ONE(1),
    ONE_TO_MANY(2),
    MANY_TO_MANY(3);

    private final int type;

    private Cardinality(int type) {
        this.type = type;
    }

    public int value() {
        return type;
    }

    /**
     * @return the constant of the given number, or null for an unknown one
     */
    public static Cardinality getEnum(int type) {
        for (Cardinality value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
