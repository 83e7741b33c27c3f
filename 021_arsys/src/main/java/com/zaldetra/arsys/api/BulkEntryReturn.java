package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * The class representing a return state for a bulk entry call. It can be an abstraction for one
 * of SetMultiple, CreateMultiple or DeleteMultiple Bulk Entry Calls.
 *
 */
public class BulkEntryReturn implements Cloneable, Serializable
{
    private static final long serialVersionUID = 4247944016329077549L;

	/**
	 * Type of type of call originated the result (SetMultiple, CreateMultiple or DeleteMultiple entries).
	 */
	private int m_callType;
	
	/**
	 * The list of status for each entry that was attempted to be created / modified / deleted
	 * in the bulk entry call.
	 */
	protected List<StatusInfo> m_callStatus;
	
	/**
	 * Constructor for BulkEntryReturn class.
	 */
	public BulkEntryReturn()
	{
		// Call type 0 matches none of the cases in createInstance. The status list stays null
		// until it is set.
		this.m_callType = 0;
		this.m_callStatus = null;
	}
	
	/**
	 * Constructor for BulkEntryReturn class.
	 * 
	 * @param callType		Type of entry operation.
	 * @param callStatus	List of status information for the bulk entry result set.
	 */
	public BulkEntryReturn(int callType, List<StatusInfo> callStatus)
	{
		m_callType = callType;
		// The list is kept by reference, so later changes by the caller show through
		// getStatusList.
		m_callStatus = callStatus;
	}

	/**
	 * Gets the call type (SetMultiple, CreateMultiple or DeleteMultiple entries).
	 * @return call type
	 */
	public int getCallType()
	{
		return m_callType;
	}

	/**
	 * Gets the list of status for the entries in the bulk entry return.
	 * @return Status info list
	 */
	public List<StatusInfo> getStatusList()
	{
		return m_callStatus;
	}

	public Object clone() throws CloneNotSupportedException
	{
		BulkEntryReturn entryReturn = (BulkEntryReturn)super.clone();
		if ( m_callStatus != null )
		{
			// Each StatusInfo is cloned into a new list, so the clone shares no status objects. A
			// null element would throw NullPointerException here.
			entryReturn.m_callStatus = new ArrayList<StatusInfo>(m_callStatus.size());
			for ( int index=0; index<m_callStatus.size(); index++ )
			{
				entryReturn.m_callStatus.add((StatusInfo)(m_callStatus.get(index)).clone());
			}
		}
		return entryReturn;
	}
	
	/**
	 * Given an array of object construct this objects
	 * @param objArr list of object that will be used for construction of this object
	 */
	void fromVariant(Object []objArr, ARServerUser context)
	{
		if(objArr == null)
			return;
		// Only the call type is read; the status list is left as it was.
		m_callType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(objArr, 0));
	}

	/**
	 * Build an object list structure, for use by the RPC layer.
	 * 
	 * @return	Object list.
	 */
	Object toVariant(ARServerUser context)
	{
		// Slot 1 is always sent as null, so the status list is not carried in this form.
		return new Object[] { m_callType, null};
	}

	static BulkEntryReturn createInstance(Object []objArr, ARServerUser context)
	{
		if(objArr == null )
			return null;
		BulkEntryReturn entryReturn = null;
		// Slot 0 selects the concrete class. Types 1 and 4 give EntryReturn; 2, 3 and 7 give a
		// BulkEntryReturn whose status list comes from slot 1; 5 and 6 give XMLEntryReturn.
		int callType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(objArr, 0));
		//Our logic goes like this: If the result set has 1 entry only then server returns an EntryReturn otherwise
		//it returns a List
		switch(callType)
		{
			// single entry result
			case 1:
			case 4:
			{
				entryReturn = ARTypeMgr.getInstance().NewObject(EntryReturn.class, context);
				entryReturn.fromVariant(objArr, context);
				break;
			}
			// multiple entry results
			case 2:
			case 3:
			case 7:
			{
				entryReturn = ARTypeMgr.getInstance().NewObject(BulkEntryReturn.class, context);
				entryReturn.m_callType = callType;
				entryReturn.m_callStatus = ARTypeMgr.getInstance().ObjectListFromVariant(StatusInfo.class, ARTypeMgr.GetAt(objArr, 1), context);
				break;
			}
			// single XML entry result
			case 5:
			case 6:
			{
				entryReturn = ARTypeMgr.getInstance().NewObject(XMLEntryReturn.class, context);
				entryReturn.fromVariant(objArr, context);
				break;
			}
			// Any other call type returns null rather than an empty object.
			default:
				break;
		}
		return entryReturn;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof BulkEntryReturn))
			return false;
		if(this == obj)
			return true;
		BulkEntryReturn rhs = (BulkEntryReturn)obj;
		// The status lists are compared with List.equals, element by element.
		return new EqualsBuilder()
			.append(m_callType, rhs.m_callType)
			.append(m_callStatus, rhs.m_callStatus)
		.isEquals();
	}
}
