package com.zaldetra.arsys.domain.field;

/**
 * Marker interface for date time field.
 */
public interface DateTimeField extends DataField {
	//marker interface

}
