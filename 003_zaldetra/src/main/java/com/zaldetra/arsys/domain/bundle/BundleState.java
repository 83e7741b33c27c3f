/*
 * Maps the two bundle states to integer codes and back, so a stored flag number can be turned into
 * a state.
 */
package com.zaldetra.arsys.domain.bundle;

/**
 * Enumeration of the two possible states of a bundle.
 */
public enum BundleState {
    DISABLED(0),
    ENABLED(1);

    private int status;

    private BundleState(int st) {
        status = st;
    }

    public int toInt() {
        return status;
    }

    /**
     * Scans values() for a matching code; any number other than 0 or 1 returns null.
     */
    public static BundleState toBundleStatus(int state) {
        for (BundleState type : BundleState.values()) {
            if (type.toInt() == state)
                return type;
        }
        return null;
    }
}
