/*
 * Unchecked argument error with an optional message, so throwing it needs no throws clause.
 */
package com.zaldetra.arsys.plugins.report.schedule;

public class OutOfRangeException extends IllegalArgumentException {
    public OutOfRangeException() {
    }

    public OutOfRangeException(String msg) {
        super(msg);
    }
}
