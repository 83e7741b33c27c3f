/*
 * Pairs a field id with the Value in that field, exposed through getters only.
 */
package com.zaldetra.arsys.domain.value;

public interface FieldValue
{
	public Integer getFieldId();

	public Value getValue();
}
