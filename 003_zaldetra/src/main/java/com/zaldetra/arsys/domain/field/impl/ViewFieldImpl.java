/*
 * Defines a view-type data field whose only extra setting is a maximum length, where 0 means no
 * limit. setMaxLength is used by the constructor, modifyDef and mergeFieldLimit, and it also sets
 * limitExist. checkValueAgainstFieldLimit enforces the length on values of this field's data type,
 * and mergeFieldLimit widens this field's limit to cover another view field's. The length takes
 * part in equals and hashCode.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewField;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

/**
 * The ViewField contains the definition and properties for a view field.
 * */
public class ViewFieldImpl extends DataFieldImpl implements ViewField, Cloneable, Serializable
{
	/** serialVersionUID */
	private static final long	serialVersionUID	= -4306906286605733718L;
	private int					maxLength;

	/** constructor */
	public ViewFieldImpl()
	{
		super();
	}

	public ViewFieldImpl(int maxLen)
	{
		this();
		setMaxLength(maxLen);
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.Field#getDataType()
	 * */
	@Override
	public DataType getDataType()
	{
		return DataType.VIEW;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.ViewField#getMaxLength()
	 * */
	@Override
	public int getMaxLength()
	{
		return this.maxLength;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.ViewField#setMaxLength(int)
	 * */
	@Override
	public void setMaxLength(int maxFieldLength)
	{
		this.maxLength = maxFieldLength;
		this.limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.Field#modifyDef(com.zaldetra.arsys.domain.field.Field, com.zaldetra.arsys.domain.criteria.FieldSetCriteria)
	 * */
	@Override
	public void modifyDef(Field sourceField, FieldSetCriteria criteria)
	{
		super.modifyDef(sourceField, criteria);

		if (criteria.shouldSetFieldLimit() && sourceField instanceof ViewField)
		{
			// Only the maximum length is copied, and only when the criteria ask for field limits
			// and the source is a view field.
			setMaxLength(((ViewField) sourceField).getMaxLength());
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.ViewField#clone(java.lang.Long, java.lang.Long)
	 * clone returns explicit clone of its nested object
	 * */
	@Override
	public ViewField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		return (ViewField) super.clone(extendMask, inheritMask);
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.DataFieldImpl#checkValueAgainstFieldLimit(com.zaldetra.arsys.domain.value.Value)
	 * */
	@Override
	public void checkValueAgainstFieldLimit(Value v) throws ARException
	{
		// Null values, values with no content and values of another data type pass without a
		// check.
		if (v == null || v.getValue() == null || v.getDataType() != getDataType())
		{
			return;
		}

		String strVal = v.getStringValue();
		// Example: with maxLength 5, a six-character string gives len 6 and throws; a null string
		// counts as length 0 and always passes.
		int len = strVal == null ? 0 : strVal.length();

		// a max length of 0 means no limit
		if (len > maxLength && maxLength != 0)
		{
			// The catalog message is used when it is found; otherwise a fallback naming the form
			// and field is built. In both cases the maximum length and a closing parenthesis are
			// appended.
			String errMsg = CatalogReader.getInstance().getMessage(
					"arcatalog_misc", 95);
			if (errMsg == null)
				errMsg = "(" + this.getFormattedFormAndFieldId() + ", Maximum length - ";
			String appMsg = errMsg + maxLength + ")";
			ARException arex = new ARException(2, 306, appMsg);
			throw arex;
		}
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + this.maxLength;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;

		if (!super.equals(obj)) return false;

		if (getClass() != obj.getClass()) return false;

		ViewFieldImpl other = (ViewFieldImpl) obj;

		if (this.maxLength != other.maxLength) return false;

		return true;
	}

	/**
	 * Merges the field limit if supported by type of fields.
	 * @param otherField
	 */
	@Override
	public void mergeFieldLimit(DataField otherField)
	{
		// Merging a field with itself changes nothing, and a field that is not a view field is
		// ignored.
		if (this == otherField)
			return;

		if (otherField instanceof ViewField)
		{
			ViewField otherView = (ViewField) otherField;
			// Examples: a limit of 10 merged with 20 becomes 20, and 10 merged with 0 becomes 0
			// (unlimited). A limit of 0 stays 0 whatever the other field holds, and 20 merged with
			// 10 stays 20.
			int otherMaxLength = otherView.getMaxLength();

			// larger is-> max len or 0
			if ((maxLength > 0 && otherMaxLength > maxLength) || otherMaxLength == 0)
			{
				this.setMaxLength(otherMaxLength);
			}
		}
	}
}
