/*
 * Unchecked exception carrying a context message and its underlying cause.
 */
package com.zaldetra.dwpc.processupgrader.db;

public class DbException extends RuntimeException {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
