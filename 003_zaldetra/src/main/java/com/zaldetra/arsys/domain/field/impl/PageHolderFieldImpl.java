/*
 * Represents a page holder field: a FieldImpl with the PAGE_HOLDER data type and a fixed field
 * type code of 16. clone narrows the copy made by FieldImpl to a PageHolderField.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

public class PageHolderFieldImpl extends FieldImpl implements
		PageHolderField, Cloneable, Serializable {

	private static final long serialVersionUID = 6271936441827335487L;

	public DataType getDataType() 
	{
		return DataType.PAGE_HOLDER;
	}

	public int getFieldType() 
	{
		// A constant code that does not depend on the field's state.
		return 16;
	}
	
	public PageHolderField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{	
		return (PageHolderField) super.clone(extendMask, inheritMask);
	}

}
