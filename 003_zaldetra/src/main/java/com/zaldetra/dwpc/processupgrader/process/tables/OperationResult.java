/*
 * Pairs a result with an operation status; both are required, and the constructor throws
 * NullPointerException if either is null.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import com.zaldetra.dwpc.processupgrader.reporting.OperationStatus;

import java.util.Objects;

public class OperationResult<R> {
    private final R result;
    private final OperationStatus status;

    public OperationResult(R result, OperationStatus status) {
        Objects.requireNonNull(result, "'result' should not be null");
        Objects.requireNonNull(status, "'status' should not be null");

        this.result = result;
        this.status = status;
    }


    public R getResult() {
        return result;
    }

    public OperationStatus getStatus() {
        return status;
    }
}
