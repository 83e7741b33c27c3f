package com.zaldetra.arsys.ararm.env.collector;

/**
 * Exception that represents a problem withing collection of one of the environment metrics.
 */
public class EnvCollectionException extends RuntimeException {
    /**
     * Unchecked, so update callers are not forced to catch it.
     */
    private static final long serialVersionUID = -4391635710223129485L;

    public EnvCollectionException() {

    }

    public EnvCollectionException(String message, Throwable cause) {
        super(message, cause);

    }

    public EnvCollectionException(String message) {
        super(message);

    }

    public EnvCollectionException(Throwable cause) {
        super(cause);

    }

}
