package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Whether a field needs a value: required, optional, set by the system, or display only. Each
 * option carries the server's numeric code (1 to 4); getEnum maps an unknown code to OPTIONAL.
 */
public enum FieldOption {
    REQUIRED(1),
    OPTIONAL(2),
    SYSTEM(3),
    DISPLAY(4);

    private final int value;

    FieldOption(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static FieldOption getEnum(int value) {
        for (FieldOption option : values()) {
            if (option.value == value) {
                return option;
            }
        }
        return OPTIONAL;
    }
}
