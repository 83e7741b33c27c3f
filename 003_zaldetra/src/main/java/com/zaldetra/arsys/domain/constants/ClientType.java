package com.zaldetra.arsys.domain.constants;

/**
 * Implementations pair an integer code with a client name.
 */
public interface ClientType {

    /**
     * Return the integer value associated with the value of the constant.
     *
     * @return the integer value for the class
     */
    int value();

    /**
     * Get the name of client.
     *
     * @return the name of client
     */
    String getName();
}
