package com.zaldetra.arsys.domain.entry.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CompositeEntryImpl is an Entry implementation made up of a list of child
 * entries.
 */
public class CompositeEntryImpl implements Entry
{
	private static final long serialVersionUID = 2829778324371534540L;

	/**
	 * the list of child entries
	 */
	private List<Entry> childEntries = new ArrayList<Entry>();

	/**
	 * the locator for this composite entry
	 */
	private EntryLocator locator;

	/**
	 * flag to indicate whether a guid value was generated for this entry
	 */
	private boolean guidValueGenerated = false;
	
	/**
	 * supplementary field holding the current row index of this entry; it is
	 * not part of the schema
	 */
	private int currentRow = -1;
	
	/**
	 * default constructor
	 */
	public CompositeEntryImpl()
	{
	}
	
	/**
	 * constructor accepting entry locator and a list of child entrys
	 * 
	 * @param entryLocator the overall locator for this composite entry
	 * 
	 * @param childEntries the list of child entryies
	 */
	public CompositeEntryImpl(EntryLocator entryLocator,
			List<Entry> childEntries)
	{
		this.locator = entryLocator;
		// The given list is stored, not copied, so addChildEntry and clone work on the caller's
		// list and later outside changes show here. It must not be null, since most methods
		// iterate it without a check.
		this.childEntries = childEntries;
	}
	
	/**
	 * getter for the list of child entries for this composite entry
	 * 
	 * @return List of child entries for this composite entry
	 */
	public List<Entry> getChildEntries()
	{
		// This is a read-only view over the live list, so children added later still show through
		// it.
		return Collections.unmodifiableList(childEntries);
	}
	
	/**
	 * add one child entry to the list
	 * 
	 * @param oneChildEntry child entry to be added
	 */
	public void addChildEntry(Entry oneChildEntry)
	{
		this.childEntries.add(oneChildEntry);
	}

	/**
	 * getter for whether the composite entry contains the given field
	 * 
	 * @param fieldId the id of the field to be searched
	 * 
	 * @return flag indicating whether the composite entry contains the field
	 * with the given id
	 */
	public boolean contains(int fieldId)
	{
		// One child holding the field is enough; with no children the answer is false.
		for (Entry entry: childEntries)
		{
			if (entry.contains(fieldId))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * getter for whether the composite entry contains the given field
	 * 
	 * @param fieldId the locator of the field to be searched
	 * 
	 * @return flag indicating whether the composite entry contains the field
	 * with the given id
	 */
	public boolean contains(FieldLocator fieldId)
	{
		for (Entry entry: childEntries)
		{
			if (entry.contains(fieldId))
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * getter for the value of the field with the given id
	 * 
	 * @param fieldId the id of the field
	 * 
	 * @return the value being looked for
	 */
	public Value get(int fieldId)
	{
		// One value per child, in child order. Children holding "x" and "y" give the value list
		// ["x", "y"], and no children give an empty list rather than null.
		List<Value> outList = new ArrayList<Value>(childEntries.size());
		for (Entry entry: childEntries)
		{
			outList.add(entry.get(fieldId));
		}
		
		return new ValueImpl(outList, DataType.VALUELIST);
	}

	/**
	 * getter for the value of the field with the given id
	 * 
	 * @param fieldId the locator of the field
	 * 
	 * @return the value being looked for
	 */
	public Value get(FieldLocator fieldId)
	{
		List<Value> outList = new ArrayList<Value>(childEntries.size());
		for (Entry entry: childEntries)
		{
			outList.add(entry.get(fieldId));
		}
		
		return new ValueImpl(outList, DataType.VALUELIST);
	}

	/**
	 * getter for the entry id
	 * 
	 * @return the entry id
	 */
	public String getEntryId()
	{
		if (locator != null)
		{
			return locator.getEntryId();
		}
		
		return null;
	}

	/**
	 * getter for the entry id, not containing any separator composed for
	 * more than one field
	 * 
	 * @return the entry id
	 */
	public String getEntryIdWithNoSeparator()
	{
		return getEntryId();
	}

	/**
	 * not supported for a composite entry
	 * 
	 * @return null
	 */
	public Map<FieldLocator, Value> getFieldValues()
	{
		return null;
	}

	/**
	 * getter for the list of ids of the fields for this entry
	 * 
	 * @return the list of ids of the fields in this entry
	 */
	public Set<Integer> getFieldIds()
	{
		// Insertion order puts the first child's fields first, and an id held by several children
		// appears only once.
		Set<Integer> fieldIds = new LinkedHashSet<Integer>();
		
		if (childEntries != null && childEntries.size() > 0)
		{
			for (Entry entry: childEntries)
			{
				fieldIds.addAll(entry.getFieldIds());
			}
		}
		
		return fieldIds;
	}

	/**
	 * getter for the list of locators of the fields for this entry
	 * 
	 * @return the list of locators of the fields in this entry
	 */
	public Set<FieldLocator> getFieldLocators()
	{
		Set<FieldLocator> fieldIds = new LinkedHashSet<FieldLocator>();
		
		if (childEntries != null && childEntries.size() > 0)
		{
			for (Entry entry: childEntries)
			{
				fieldIds.addAll(entry.getFieldLocators());
			}
		}
		
		return fieldIds;
	}

	/**
	 * add a field with given id with given value
	 * 
	 * @param fieldId the id of the field to be put
	 * 
	 * @param value the value for the field to be added
	 */
	public void put(int fieldId, Value value)
	{
		// This needs a locator with a form locator. The field is bound to this composite's form
		// name, not to the children's forms.
		FieldLocator fieldLocator = new FieldLocatorImpl(
				locator.getFormLocator().getFormName(), fieldId);
		put(fieldLocator, value);
	}

	/**
	 * add a field with given locator with given value; the value has to be a
	 * value list with one value per child entry, otherwise nothing is done
	 * 
	 * @param fieldId the locator of the field to be put
	 * 
	 * @param value the value for the field to be added
	 */
	public void put(FieldLocator fieldId, Value value)
	{
		// The value is silently ignored unless it is a value list with exactly one item per child,
		// so with three children a two-item list changes nothing.
		if (value.getDataType() != DataType.VALUELIST)
		{
			return;
		}
		
		List<Value> valueList = value.getValueListValue();
		
		if (valueList.size() != childEntries.size())
		{
			return;
		}
		
		// Item i goes to child i, so the list order must match the child order, which is the order
		// get produces.
		for (int i = 0; i < childEntries.size(); i++)
		{
			Entry child = childEntries.get(i);
			child.put(fieldId, valueList.get(i));
		}
	}

	/**
	 * not supported for a composite entry; does nothing
	 * 
	 * @param newEntry the entry object whose fields would be added
	 */
	public void putAll(Entry newEntry)
	{
	}

	/**
	 * remove field with the given id
	 * 
	 * @param fieldId the id of the field to be removed
	 */
	public void remove(int fieldId)
	{
		// The field is removed from every child that holds it.
		for (Entry entry: childEntries)
		{
			entry.remove(fieldId);
		}
	}

	/**
	 * remove field with the given locator
	 * 
	 * @param locator the locator of the field to be removed
	 */
	public void remove(FieldLocator locator)
	{
		for (Entry entry: childEntries)
		{
			entry.remove(locator);
		}
	}

	/**
	 * setter for the entry id with the given form name and entry id
	 * 
	 * @param formName the name of the form
	 * 
	 * @param entryId the id of the entry
	 */
	public void setEntryId(String formName, String entryId)
	{
		locator = new EntryLocatorImpl(formName, entryId);
	}

	/**
	 * setter for the entry id, keeping the current form name
	 * 
	 * @param entryId the id of the entry
	 */
	public void setEntryId(String entryId)
	{
		// A locator must already be set, because the form name is carried over from it.
		String formName = locator.getFormLocator().getFormName();
		locator = new EntryLocatorImpl(formName, entryId);
	}

	/**
	 * setter for the entry locator of this entry
	 * 
	 * @param locator the locator of this entry
	 */
	public void setEntryLocator(EntryLocator locator)
	{
		// A null locator is ignored and the current one is kept.
		if (locator != null)
		{
			this.locator = locator;
		}
	}
	
	/**
	 * getter for the entry locator of this entry
	 * 
	 * @return the locator of this entry
	 */
	public EntryLocator getLocator()
	{
		return locator;
	}
	
	/**
	 * getter for the parent form locator
	 * 
	 * @return the locator of the parent
	 */
	public FormLocator getParentLocator()
	{
		// This fails when no locator has been set.
		return getLocator().getFormLocator();
	}

	/**
	 * not supported for a composite entry; does nothing
	 * 
	 * @param fieldValues the field values to set
	 */
	public void setFieldValues(Map<FieldLocator, Value> fieldValues)
	{
	}

	/**
	 * Clones the object of child entries by calling clone method of each child entry. Returns the cloned Composite object.
	 * 
	 * @return Cloned Object
	 */
public Entry clone() throws CloneNotSupportedException
{
	
	    // super.clone copies fields shallowly, including the shared locator, the guid flag and the
	    // current row. The child list is replaced next so the copy shares no child entries with
	    // this one.
	    CompositeEntryImpl obj = (CompositeEntryImpl) super.clone();        
	    if (childEntries != null) {
	        obj.childEntries = new ArrayList<Entry>(childEntries.size());
	        for (Entry entry: childEntries) {
	        obj.childEntries.add(entry.clone());             
	        }
	    }
	    return obj;

}
	/**
	 * used to check empty entry; the composite entry is empty when all of its
	 * child entries are empty
	 * 
	 * @return true if every child entry is empty
	 */
	public boolean isEmptyEntry()
	{
		// With no children the loop never runs, so an empty composite counts as empty.
		for(Entry e : childEntries)
		{
		     if(!e.isEmptyEntry())
		     {
		    	 //atleast one of the entry is non-empty, so return false
		    	 return false;
		     }
		}
		return true;
	}

	/**
	 * used to clone entry to another form. not supported.
	 * 
	 * @return null
	 */

	public Entry cloneEntryForNewForm(String formName)
	{
		return null;
	}
	
	/**
	 * used in determining whether a guid field value has been previously
	 * generated for this entry
	 * 
	 * @return the guidValueGenerated
	 */
	public boolean isGuidValueGenerated()
	{
		return this.guidValueGenerated;
	}

	/**
	 * setter for the guidValueGenerated to indicate if a guid has been
	 * generated previously for this entry
	 * 
	 * @param uniqueGuidGenerated the new guidValueGenerated to set
	 */
	public void setGuidValueGenerated(boolean uniqueGuidGenerated)
	{
		this.guidValueGenerated = uniqueGuidGenerated;
	}
	
	/**
	 * getter for the current row. the current row is a temp row, it is not a 
	 * part of the schema.
	 * 
	 * @return current row
	 */
	public int getCurrentRow()
	{
		return currentRow;
	}
	
	/**
	 * to increment the current row of a entry
	 * 
	 */
	public void incrementRow()
	{
		// The row starts at -1, so the first call gives row 0.
		currentRow++;
	}
	@Override
	public String getAsString(int fieldId) {
		Value value = get(fieldId);
		if(value != null)
			return value.getStringValue();
		return null;
	}

}
