package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;

/**
 * Represents a field limits assigned to a data field.
 */
public interface DataField extends Field {

    /**
	 * Validates the given value against the field limit.
	 * 
	 * @param value
	 *            value to check against limit.
	 * @throws ARException
	 *             if invalid value found.
	 */
    void checkValueAgainstFieldLimit(Value value) throws ARException;
    
	/**
	 * Check equality between a field and this field limits.
	 * 
	 * @param other - Field to check against
	 * @return True/False
	 */
	boolean equalFieldLimit(DataField other);
    
	/**
	 * Check equality between a system field and this field limits.
	 * 
	 * @param other - Field to check against
	 * @param isSystemField - Is provided other field a system field
	 * @return True/False
	 */
	boolean equalFieldLimit(DataField other, boolean isSystemField);
    
}
