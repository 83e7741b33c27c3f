package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;

import java.io.Serializable;

/**
 * The class VendorFieldMappingImpl identifies an external data source field and maps it to a field in this form.
 * */
public class VendorFieldMappingImpl extends FieldMappingImpl implements VendorFieldMapping,
		Cloneable, Serializable
{
	/** serialVersionUID */
	private static final long serialVersionUID = 130863785828237706L;

	/** external fieldName */
	private String extFieldName;

	/**
	 * constructor with external field name as argument
	 * @param fieldName as String
	 */
	public VendorFieldMappingImpl(String fieldName)
	{
		// The name is stored as given, and null is allowed.
		setExternalFieldName(fieldName);
	}

	/**
	 * default constructor
	 */
	public VendorFieldMappingImpl()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.FieldMapping#getMappingType()
	 * @return MappingType
	 */
	@Override
	public FieldMapping.MappingType getMappingType()
	{
		return FieldMapping.MappingType.VENDOR;
	}

	/* (non-Javadoc)
	 * getExternalFieldName method
	 * @see com.zaldetra.arsys.domain.field.VendorFieldMapping#getExternalFieldName()
	 * return string
	 */
	@Override
	public String getExternalFieldName()
	{
		return extFieldName;
	}

	/**
	 * setExternalFieldName method
	 * @see com.zaldetra.arsys.domain.field.VendorFieldMapping#setExternalFieldName(String)
	 */
	@Override
	public void setExternalFieldName(String name)
	{
		extFieldName = name;

	}

	/* (non-Javadoc)
	 * clone method to create a deep clone
	 * @see com.zaldetra.arsys.domain.field.FieldMapping#clone()
	 * return VendorFieldMapping object
	 */
	@Override
	public VendorFieldMapping clone() throws CloneNotSupportedException
	{
		// Builds a fresh instance from the external name alone rather than calling super.clone.
		// The copy holds only what that constructor sets.
		return new VendorFieldMappingImpl(extFieldName);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldMappingImpl#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from 1 instead of super.hashCode, matching equals, which skips super.equals. Only
		// extFieldName decides equality, so two mappings with the same name are equal.
		int result = 1;
		result = prime * result + ((extFieldName == null) ? 0 : extFieldName.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldMappingImpl#equals(java.lang.Object)
	 * @param Object
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so a subclass instance is never equal to this one.
		if (getClass() != obj.getClass())
			return false;
		VendorFieldMappingImpl other = (VendorFieldMappingImpl) obj;
		if (extFieldName == null)
		{
			if (other.extFieldName != null)
				return false;
		}
		else if (!extFieldName.equals(other.extFieldName))
			return false;
		return true;
	}

}
