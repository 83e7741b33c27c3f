package com.zaldetra.rx.test.framework.listener;

/**
 * Receives the errors that page objects and web helpers hit, so that the test run can report them.
 */
public interface ErrorListener {
    void logError(String message);
}
