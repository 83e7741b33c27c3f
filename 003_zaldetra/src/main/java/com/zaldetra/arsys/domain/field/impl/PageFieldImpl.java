/*
 * Represents a page field: a FieldImpl with the PAGE data type and a fixed field type code of 8.
 * clone narrows the copy made by FieldImpl to a PageField.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

public class PageFieldImpl extends FieldImpl implements PageField,
		Cloneable, Serializable
{

	private static final long serialVersionUID = 7647883479161567889L;

	public DataType getDataType() 
	{
		return DataType.PAGE;
	}

	public int getFieldType() 
	{
		// A constant code that does not depend on the field's state.
		return 8;
	}
	
	public PageField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		return (PageField) super.clone(extendMask, inheritMask);
	}

}
