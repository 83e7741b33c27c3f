package com.zaldetra.arsys.rx.services.action.domain;

/**
 * Variant that also reports referenced definitions. Implementations here treat a null manager as
 * nothing to report.
 */
public interface ActionParameterReferencePersistenceConverter<T, V> extends ActionParameterPersistenceConverter<T, V> {

	/**
	 * Converts object value from type T to persistent state type V.
	 * @param o value of type T
	 * @param referenceManager Service args reference manager
	 * @return converted value
	 */
	V convertToPersistence(Object o, ActionParameterReferenceManager referenceManager);
}
