/*
 * Represents a shadow form identified only by its name, which is fixed at construction. Equality
 * accepts any ShadowForm implementation with the same name, and the hash is built from the name
 * alone, so objects that are equal here also hash alike.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.ShadowForm;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Implementation of the {@link ShadowForm} interface. 
 */
public class ShadowFormImpl implements ShadowForm, Serializable, Cloneable
{	
	private static final long serialVersionUID = 1L;
	private final String formName;
	
	/**
	 * Constructor.
	 * @param formName shadow form name
	 */
	public ShadowFormImpl(String formName)
	{
		this.formName = formName;
	}
	
	@Override
	public String getName()
	{
		return this.formName; 
	}
	
	@Override
	public ShadowForm clone() throws CloneNotSupportedException
	{
		return (ShadowForm) super.clone();
	}
	
	@Override
	public boolean equals(final Object obj)
	{
		// The instanceof test also rejects null; the name comparison below assumes formName itself
		// is non-null.
		if (!(obj instanceof ShadowForm))
		{
			return false;
		}
		if (this == obj)
		{
			return true;
		}
		ShadowForm rhs = (ShadowForm) obj;
		// Shadow forms are compared by name only
        return formName.equals(rhs.getName());
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37).
                append(formName).
                toHashCode();
	}
}
