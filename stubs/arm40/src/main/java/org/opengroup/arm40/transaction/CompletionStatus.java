// Stand-in for the ARM 4.0 enum org.opengroup.arm40.transaction.CompletionStatus (written from this project's callers).
package org.opengroup.arm40.transaction;

public enum CompletionStatus {
    GOOD,
    ABORT,
    FAIL,
    INVALID
}
