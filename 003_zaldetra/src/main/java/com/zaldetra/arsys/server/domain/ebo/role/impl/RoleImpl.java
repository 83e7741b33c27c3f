/*
 * Exposes a role record through typed accessors over the inherited entry data, each keyed by an id
 * in Fields. Getters cast the stored content, and return null when no Value is stored (or 0 for
 * the role id). Object setters write a Value without content for null. The role type lives in a
 * plain field, not in the entry. getEntryId falls back to the request id, and EBOInfo registers
 * ROLE_NAME as the name field, which getName returns.
 */
package com.zaldetra.arsys.server.domain.ebo.role.impl;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;

public class RoleImpl extends EntryBackedObjectImpl implements Role
{
    private static final long serialVersionUID = -5549053525050477398L;

    /**
     * Not one of the entry fields, so it never appears in DATAFIELDS. A new role starts at the
     * view permission level's type value until setRoleType changes it.
     */
    private int roleType = FieldPermissionLevel.VIEW.getTypeValue();
  
	@Override
	public String getRequestId()
	{
		// A missing Value gives null, and stored content that is not a String throws
		// ClassCastException; the other String getters follow the same pattern.
		Value propVal = super.get(Fields.REQUEST_ID);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setRequestId(String data)
	{
		Value propVal;
        // Null maps to a no-argument ValueImpl so the field is still written; every object setter
        // in this class does the same.
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.REQUEST_ID, propVal);
    }

	@Override
	public String getSubmitter()
	{
		Value propVal = super.get(Fields.SUBMITTER);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setSubmitter(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.SUBMITTER, propVal);
    }

	@Override
	public Date getCreatedDate()
	{
		// Date content is returned as stored; no seconds conversion happens on reads.
		Value propVal = super.get(Fields.CREATE_DATE);
		if (propVal != null)
		{
            return (Date) propVal.getValue();
        }
		return null;
    }

	/**
	 * Takes a Date directly; the int overload further down converts seconds and then calls this.
	 */
	public void setCreatedDate(Date data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.CREATE_DATE, propVal);
    }

	@Override
	public String getAssignTo()
	{
		Value propVal = super.get(Fields.ASSIGNED_TO);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setAssignTo(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.ASSIGNED_TO, propVal);
    }

	@Override
	public String getLastModifiedBy()
	{
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setLastModifiedBy(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.LAST_MODIFIED_BY, propVal);
    }

	@Override
	public Date getModifiedDate()
	{
		Value propVal = super.get(Fields.MODIFIED_DATE);
		if (propVal != null)
		{
            return (Date) propVal.getValue();
        }
		return null;
    }

	public void setModifiedDate(Date data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.MODIFIED_DATE, propVal);
    }

	public Long getStatus()
	{
		Value propVal = super.get(Fields.STATUS);
		// Reading through Number accepts Integer or Long content, so a stored Integer 2 comes back
		// as 2L. An empty Value yields null rather than a default.
		if (propVal != null && propVal.getValue() != null)
		{
            return ((Number) propVal.getValue()).longValue();
        }
		return null;
    }

	public void setStatus(Long data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			// Unboxed so that the primitive long constructor is used.
			propVal = new ValueImpl(data.longValue());
        }
		super.put(Fields.STATUS, propVal);
    }

	@Override
	public String getShortDescription()
	{
		Value propVal = super.get(Fields.SHORT_DESCRIPTION);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setShortDescription(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.SHORT_DESCRIPTION, propVal);
    }

	@Override
	public String getDataTag()
	{
		Value propVal = super.get(Fields.DATATAG);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setDataTag(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.DATATAG, propVal);
    }

	public String getStatusHistory()
	{
		Value propVal = super.get(Fields.STATUS_HISTORY);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	public void setStatusHistory(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.STATUS_HISTORY, propVal);
    }

	@Override
	public String getApplicationName()
	{
		Value propVal = super.get(Fields.APPLICATION_NAME);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setApplicationName(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.APPLICATION_NAME, propVal);
    }

	@Override
	public String getRoleName()
	{
		Value propVal = super.get(Fields.ROLE_NAME);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setRoleName(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.ROLE_NAME, propVal);
    }

	@Override
	public int getRoleId()
	{
		Value propVal = super.get(Fields.ROLE_ID);
		// Checking both the Value and its content makes an empty role id read as 0. Going through
		// Number lets Long content narrow to int, which keeps only the low 32 bits.
		if (propVal != null && propVal.getValue() != null)
		{
			return ((Number) propVal.getValue()).intValue();
		}
		return 0;
	}

	@Override
	public void setRoleId(int data)
	{
		Value propVal = new ValueImpl(data);
		super.put(Fields.ROLE_ID, propVal);
	}

	@Override
	public String getTest()
	{
		Value propVal = super.get(Fields.TEST);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setTest(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.TEST, propVal);
    }

	@Override
	public String getProduction()
	{
		Value propVal = super.get(Fields.PRODUCTION);
		if (propVal != null)
		{
            return (String) propVal.getValue();
        }
		return null;
    }

	@Override
	public void setProduction(String data)
	{
		Value propVal;
        if (data == null)
        {
			propVal = new ValueImpl();
        }
        else
        {
			propVal = new ValueImpl(data);
        }
		super.put(Fields.PRODUCTION, propVal);
    }

	public static class EBOInfo implements EBOPropertiesProvider
	{
		public EBOProperties	getEBOProperties()
		{
			// ROLE_NAME is given as the name field, matching getName, and every id in DATAFIELDS
			// as the data list.
			return new EBOProperties(RoleImpl.class, Fields.ROLE_NAME, null, Arrays.asList(Fields.DATAFIELDS));
    }
    }

	@Override
	public String getName()
	{
		return getRoleName();
	}

    @Override
    public int getRoleType()
    {
        // Returns the in-memory field only; the entry data holds no role type.
        return roleType;
    }

    /**
     * The int is read as seconds since the epoch and widened to milliseconds, so 1 gives one
     * second past it.
     */
    @Override
    public void setCreatedDate(int createDate)
    {
        setCreatedDate(new Date(createDate * 1000L));
    }

    @Override
    public void setModifiedDate(int modifiedDate)
    {
        // Multiplying by 1000L keeps the product in long: 2000000000 seconds gives 2000000000000
        // milliseconds, which would overflow an int.
        setModifiedDate(new Date(modifiedDate * 1000L));
    }

    @Override
    public void setRoleType(int roleType)
    {
        // Changes only this object; nothing is written to the entry.
        this.roleType = roleType;
    }

    @Override
    public String getEntryId()
    {
        // When the superclass has no entry id, the REQUEST_ID field stands in. RoleComparator
        // calls compareTo on this result, so roles with equal role ids need a non-null value here.
        String entryId = super.getEntryId();
        if (entryId == null)
        {
            return getRequestId();
        }
        
        return entryId;
    }

	/**
	 * Being abstract, it cannot be instantiated; it holds only field id constants.
	 */
	public abstract static class Fields
	{
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int SHORT_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int APPLICATION_NAME = 1700;
		public static final int ROLE_NAME = 1701;
		public static final int ROLE_ID = 1702;
		public static final int TEST = 2001;
		public static final int PRODUCTION = 2002;
		public static final int DATATAG = 301600300;

		/**
		 * All fifteen ids declared above, listed by name except DATATAG, which comes last.
		 */
		public static final Integer[] DATAFIELDS = {
				APPLICATION_NAME, ASSIGNED_TO, CREATE_DATE, LAST_MODIFIED_BY,
				MODIFIED_DATE, PRODUCTION, REQUEST_ID, ROLE_ID, ROLE_NAME,
				SHORT_DESCRIPTION, STATUS, STATUS_HISTORY, SUBMITTER, TEST, DATATAG
		};
	}

}
