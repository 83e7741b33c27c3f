package com.zaldetra.arsys.rx.services.common;

/**
 * The status of a sanity check of the system.
 */
public enum SystemSanityStatus {
    SUCCESS,
    WARNING,
    FAILED
}
