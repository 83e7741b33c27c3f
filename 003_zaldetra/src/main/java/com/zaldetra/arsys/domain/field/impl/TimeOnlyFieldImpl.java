package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TimeOnlyField;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.Date;

/**
 * The TimeOnlyField contains the definition and properties for a time-only data field.
 * */
public class TimeOnlyFieldImpl extends DataFieldImpl implements TimeOnlyField, Cloneable, Serializable {

	/** serialVersionUID */
	private static final long	serialVersionUID	= 1871805980125664827L;

	/** datatype*/
	@Override
	public DataType getDataType()
	{
		// Time-only fields keep no limit of their own; mergeFieldLimit leaves this field unchanged
		// whatever the other field holds.
		return DataType.TIME_OF_DAY;
	}

	/** constructor */
	public TimeOnlyFieldImpl()
	{
		super();
	}

	/** constructor */
	public TimeOnlyFieldImpl(int fieldId, String fieldName, Field.FieldOption fieldOption, Field.CreateMode createMode, Value defaultValue,
			FieldDisplayPropertyMap displayPropertyMap, String createdByUser, String changedByUser, Date changeTime)
	{
		super(fieldId, fieldName, fieldOption, createMode, defaultValue, displayPropertyMap, createdByUser, changedByUser, changeTime);
	}

	/* (non-Javadoc)
	 * clone returns explicit clone of TimeOnlyField's nested object
	 * @see com.zaldetra.arsys.domain.field.TimeOnlyField#clone(java.lang.Long, java.lang.Long)
	 * */
	@Override
	public TimeOnlyField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		// Adds no state of its own, so the copy is exactly what the superclass clone produces.
		return (TimeOnlyField) super.clone(extendMask, inheritMask);
	}

	/** do nothing*/
	@Override
	public void mergeFieldLimit(DataField otherField)
	{
		//do nothing
	}
}
