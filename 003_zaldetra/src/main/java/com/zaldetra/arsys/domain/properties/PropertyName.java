package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;

/**
 * This interface class is used to identify properties for a given object
 */
public interface PropertyName  {

	/**
	 * Numeric storage id of the property.
	 */
	public abstract int id();

	/**
	 * DataType a value must have; PropertyMap.setProperty ignores values of any other type.
	 */
	public abstract DataType type();
	
	/**
	 * Some properties are defined externally and for those properties it does not make any sense
	 * to validate the incoming property to be correct and free of value changes.
	 * 
	 * @return true if the incoming property has to be validated
	 */
	public abstract boolean isValidationRequired();
}
