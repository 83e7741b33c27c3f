/*
 * Date-and-time field with no limits of its own: it reports the TIME data type, inherits the no-op
 * value check from the base data field, and ignores limit merges.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Date;

public class DateTimeFieldImpl extends DataFieldImpl implements DateTimeField, Cloneable, Serializable
{
    private static final long serialVersionUID = -468841785230059890L;

    // Get the type of Data
	@Override
	public DataType getDataType()
    {
    return DataType.TIME;
    }
	
	/**
	 * Default Constructor.
	 */
	public DateTimeFieldImpl()
	{
	    super();
	}

	public DateTimeFieldImpl(int fieldId, java.lang.String name, Field.FieldOption fOption, Field.CreateMode createMode, Value defaultValue, FieldDisplayPropertyMap dispProp, java.lang.String owner,
			java.lang.String changedBy, Date updateTime)
	{
	    // Passes every attribute straight to the base field constructor; no limits are set.
	    super( fieldId, name, fOption, createMode, defaultValue, dispProp, owner, changedBy, updateTime );
	}
	
	// --------------------------------- Cloneable Interface --------------------------------- //

	@Override
	public DateTimeField clone() throws CloneNotSupportedException
	{
		// Delegates to the masked clone with both masks null, leaving their handling to the
		// superclass.
		return this.clone(null,null);
	}
	
	@Override
	public DateTimeField clone(Long extendMask,Long inheritMask) throws CloneNotSupportedException
	{
		return (DateTimeField)super.clone(extendMask,inheritMask);
	}

    /**
     * The other field is ignored whatever its type, so merging never changes this field.
     */
    @Override
    public void mergeFieldLimit(DataField otherField)
    {
        // No limits on DateTime fields
    }
}
