package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.value.impl.DateInfo;

/**
 * Represents a date only field.
 */
public interface DateOnlyField extends DataField {

    /**
	 * Return the minimal allowed date.
	 */
	DateInfo getMinDate();
    
	/**
	 * Sets the minimal allowed date.
	 */
	void setMinDate(DateInfo minDate);
    
	/**
	 * Return the maximal allowed date.
	 */
	DateInfo getMaxDate();
    
	/**
	 * Sets the maximal allowed date.
	 */
	void setMaxDate(DateInfo maxDate);
    
}
