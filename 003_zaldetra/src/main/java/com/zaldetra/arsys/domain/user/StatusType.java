package com.zaldetra.arsys.domain.user;

/**
 * The status of a user record: current (0) or disabled (1), stored as its int code in the status
 * field of the user.
 */
public enum StatusType {

    CURRENT(0), DISABLED(1);

    private int value;

    private StatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a code that no constant has.
     */
    public static StatusType getStatusType(int value) {
        for (StatusType statusType : StatusType.values()) {
            if (statusType.getValue() == value) {
                return statusType;
            }
        }
        return null;
    }
}
