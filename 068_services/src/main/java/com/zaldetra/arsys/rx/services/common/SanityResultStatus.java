package com.zaldetra.arsys.rx.services.common;

/**
 * The status of a sanity check of a configuration.
 */
public enum SanityResultStatus {
    SUCCESS,
    FAILED,
    NOT_CONFIGURED
}
