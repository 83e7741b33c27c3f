package com.zaldetra.arsys.rx.services.action.domain;

/**
 * Converts the value given to an action parameter into the type the action takes.
 *
 * @param <T> the type the action takes
 */
public interface ActionParameterDataConverter<T> {

    T convert(Object value);
}
