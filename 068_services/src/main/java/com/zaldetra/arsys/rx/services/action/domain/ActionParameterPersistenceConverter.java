package com.zaldetra.arsys.rx.services.action.domain;

/**
 * Maps a parameter value between its in-memory type T and its persisted type V.
 */
public interface ActionParameterPersistenceConverter<T, V> {
	/**
	 * Converts object value from persistent state to type T.
	 * @param o raw value
	 * @return  converted value
	 */
	T convertFromPersistence(Object o);

	/**
	 * Converts object value from type T to persistent state type V.
	 * @param o value of type T
	 * @return  converted value
	 */
	V convertToPersistence(Object o);
}
