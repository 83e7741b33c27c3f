package com.zaldetra.arsys.rx.services.common;

/**
 * A Converter can convert one internal type to another.
 */

public interface Converter<T> {

    /**
     * Perform the conversion
     *

     * @return The internal model.
     */
    T convert();
}
