package com.zaldetra.arsys.rx.services.association.domain;

/**
 * Whether a side of an association must be linked.
 */
public enum Modality {
    OPTIONAL(0),
    REQUIRED(1);

    private final int type;

    private Modality(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the constant of the given number, or null for an unknown one
     */
    public static Modality getEnumValue(int type) {
        for (Modality value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
