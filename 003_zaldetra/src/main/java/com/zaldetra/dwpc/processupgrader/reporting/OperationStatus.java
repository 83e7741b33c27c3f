package com.zaldetra.dwpc.processupgrader.reporting;

/**
 * The outcome of upgrading one item: done (and saved), done but not yet saved, failed, ignored
 * (left out on purpose), or not applicable (nothing to change).
 */
public enum OperationStatus {
    DONE,
    DONE_PENDING_SAVE,
    FAILED,
    IGNORED,
    NOT_APPLICABLE
}
