package com.zaldetra.arsys.rx.services.action.domain;

/**
 * Represents converter/mapper for action call argument values
 */
public interface ActionParameterConverter<T> {
	/**
	 * Maps one raw action call argument value to the type T.
	 */
	T convert(Object value);
}
