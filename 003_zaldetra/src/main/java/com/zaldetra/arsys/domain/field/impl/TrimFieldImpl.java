package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * The TrimField contains the definition and properties for a trim field.
 * */

public class TrimFieldImpl extends FieldImpl implements TrimField
{

	/** serialVersionUID */
	private static final long	serialVersionUID	= 6753806568774588065L;

	/** constructor */
	public TrimFieldImpl()
	{

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.FieldBase#getFieldType()
	 * */
	@Override
	public int getFieldType()
	{
		// Fixed field type, the same for every trim field and independent of any state.
		return 0x2;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.Field#getDataType()
	 * */
	@Override
	public DataType getDataType()
	{
		return DataType.TRIM;
	}

	/* (non-Javadoc)
	 * clone returns explicit clone of its nested object
	 * @see com.zaldetra.arsys.domain.field.TrimField#clone(java.lang.Long, java.lang.Long)
	 * */
	@Override
	public TrimField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		// Adds no state of its own beyond the superclass clone.
		return (TrimField) super.clone(extendMask, inheritMask);
	}
}
