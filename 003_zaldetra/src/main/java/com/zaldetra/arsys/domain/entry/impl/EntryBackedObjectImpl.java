package com.zaldetra.arsys.domain.entry.impl;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * EntryBackedObjectImpl is the base class for domain objects that are imple-
 * mented using entry objects. Two such objects are equal when they are of the
 * same class and have the same entry id.
 */
public abstract class EntryBackedObjectImpl extends EntryImpl implements EntryBackedObject
{
	private static final long serialVersionUID = -8219091972432903802L;

	public EntryBackedObjectImpl()
	{
		super();
	}
	
	public EntryBackedObjectImpl(int numOfFields)
	{
		super(numOfFields);
	}
	
	public EntryBackedObjectImpl(EntryLocator locator,
			Map<FieldLocator, Value> fieldValues)
	{
		super(locator, fieldValues);
	}
	
	public EntryBackedObjectImpl(EntryLocator locator)
	{
		super(locator);
	}
	
	public EntryBackedObjectImpl(FormLocator form,
			LinkedHashMap<FieldLocator, Value> fieldValues)
	{
		super(form, fieldValues);
	}
	
	public EntryBackedObjectImpl(String formName,
			Map<FieldLocator, Value> fieldValues)
	{
		super(formName, fieldValues);
	}
	
	/**
	 * getter for domain representation name
	 * 
	 * @return the representation name
	 */
	public String getName()
	{
		// Class.toString adds the "class " prefix, and a null entry id is appended as "null". For
		// example, "class com.x.Foo" and "42" give "class com.x.Foo42".
		return this.getClass() + getEntryId();
	}
	
	/**
	 * getter for domain representation ID; not implemented
	 * 
	 * @return 0
	 */
	public int getId()
	{
		return 0;
	}
	
	/**
	 * getter for the GUID; not implemented
	 * 
	 * @return null
	 */
	public String getGUID()
	{
		return null;
	}
	
	@Override
	public int hashCode()
	{
		// The hash is built from the entry id alone to match equals, and a null id hashes to 31.
		// Changing the entry id while the object sits in a hash set or map makes it unreachable
		// there.
		String entryId = this.getEntryId();
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entryId == null) ? 0 : entryId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		String entryId = this.getEntryId();
		
		if (this == obj)
		{
			return true;
		}
		
		if (obj == null)
		{
			return false;
		}
		
		// The classes must match exactly, so a subclass instance never equals a parent-class
		// instance even with the same id. Two objects of one class with null ids are equal.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		
		EntryBackedObjectImpl other = (EntryBackedObjectImpl) obj;
		if (entryId == null) {
			if (other.getEntryId() != null)
			{
				return false;
			}
		} else if (!entryId.equals(other.getEntryId())) {
			return false;
		}

		return true;
	}
	
	/**
	 * getter for a property value, assuming that it is of String type, i.e.,
	 * a text value.
	 * 
	 * @param fieldId ID of the field
	 * 
	 * @return the String value to be looked for
	 */
	public String getStringValue(int fieldId)
	{
		Value propVal = this.get(fieldId);
		
		if (propVal != null)
		{
			// This throws ClassCastException when the stored value is not a String.
			return (String) propVal.getValue();
		}
		
		return null;
	}

}
