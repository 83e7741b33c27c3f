package com.zaldetra.arsys.common;

/**
 * A single-method interface, so it can be implemented by a lambda or an anonymous class.
 */
public interface LogTagger {
    /**
     * <p> Freeform tag that the logging client is expected to include in every
     * log-line.
     */
    String getTag(int depth);
}
