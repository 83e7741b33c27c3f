package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;

import java.io.Serializable;

/**
 * ViewFieldMappingImpl class to implement ViewFieldMapping interface and its associated method
 */
public class ViewFieldMappingImpl extends FieldMappingImpl implements ViewFieldMapping, Cloneable, Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = 8077509658543089354L;

	/** fieldName */
	private String extFieldName;
	/**extfieldDatatype*/
	private String extFieldDataType;

	/**
	 * ViewFieldMappingImpl constructor
	 */
	public ViewFieldMappingImpl()
	{
		super();
	}

	/**
	 * ViewFieldMappingImpl constructor with parameter
	 */
	public ViewFieldMappingImpl(String fieldName)
	{
		// The external data type stays null with this constructor.
		setExternalFieldName(fieldName);
	}

	/**
	 * ViewFieldMappingImpl constructor with parameter
	 */
	public ViewFieldMappingImpl(String fieldName, String extFieldDataType)
	{
		setExternalFieldName(fieldName);
		setExtFieldDataType(extFieldDataType);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.FieldMapping#getMappingType()
	 * @return MappingType
	 */
	@Override
	public FieldMapping.MappingType getMappingType()
	{
		return FieldMapping.MappingType.VIEW;
	}

	/* (non-Javadoc)
	 * getExternalFieldName method
	 * @see com.zaldetra.arsys.domain.field.ViewFieldMapping#getExternalFieldName()
	 * return string
	 */
	@Override
	public String getExternalFieldName()
	{
		return extFieldName;
	}

	/**
	 * setExternalFieldName method
	 * @see com.zaldetra.arsys.domain.field.ViewFieldMapping#setExternalFieldName(String)
	 */
	@Override
	public void setExternalFieldName(String name)
	{
		extFieldName = name;

	}

	/**
	 * setExtFieldDataType method
	 * @see com.zaldetra.arsys.domain.field.ViewFieldMapping#setExtFieldDataType(String)
	 */
	@Override
	public void setExtFieldDataType(String extFieldDataType)
	{
		this.extFieldDataType = extFieldDataType;
	}

	/**
	 * getExtFieldDataType method
	 * @see com.zaldetra.arsys.domain.field.ViewFieldMapping#getExtFieldDataType
	 * return string
	 */
	@Override
	public String getExtFieldDataType()
	{
		return extFieldDataType;
	}

	/* (non-Javadoc)
	 * clone method to create a deep clone
	 * @see com.zaldetra.arsys.domain.field.FieldMapping#clone()
	 * return ViewFieldMapping object
	 */
	@Override
	public ViewFieldMapping clone() throws CloneNotSupportedException
	{
		// Builds a fresh instance from both strings rather than calling super.clone, so the copy
		// holds only what that constructor sets.
		return new ViewFieldMappingImpl(extFieldName, extFieldDataType);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldMappingImpl#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Unlike VendorFieldMappingImpl, this folds in the superclass hash. equals likewise
		// requires super.equals, keeping the pair consistent.
		int result = super.hashCode();
		result = prime * result + ((extFieldDataType == null) ? 0 : extFieldDataType.hashCode());

		result = prime * result + ((extFieldName == null) ? 0 : extFieldName.hashCode());

		return result;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldMappingImpl#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;

		// The superclass test runs before the class check. Both must pass before the two strings
		// are compared, and a null in either string matches only another null.
		if (!super.equals(obj)) return false;

		if (getClass() != obj.getClass()) return false;

		ViewFieldMappingImpl other = (ViewFieldMappingImpl) obj;

		if (extFieldDataType == null)
		{
			if (other.extFieldDataType != null) return false;
		}
		else
		{
			if (!extFieldDataType.equals(other.extFieldDataType)) return false;
		}

		if (extFieldName == null)
		{
			if (other.extFieldName != null) return false;
		}
		else
		{
			if (!extFieldName.equals(other.extFieldName)) return false;
		}

		return true;
	}

}
