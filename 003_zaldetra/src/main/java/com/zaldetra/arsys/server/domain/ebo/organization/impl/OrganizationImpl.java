/*
 * Organization backed by entry values keyed by numeric field id, such as status 7, description 8
 * and organization ID 179. The overlay group id is a plain instance field outside those values.
 * The organization ID serves as the GUID and, through EBOInfo, as the CHAR id field. Fields names
 * the ids.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.organization.Organization;

import java.util.Arrays;

public class OrganizationImpl extends EntryBackedObjectImpl
	implements Organization
{

	public int getStatus()
	{
		Value propVal = super.get(7);
		// An absent value or a null payload reads as 0; any other payload must be a Number, or the
		// cast throws ClassCastException.
		if (propVal != null && propVal.getValue() != null)
			return ((Number) propVal.getValue()).intValue();
		else
			return 0;
	}

	public void setStatus(int status)
	{
		Value propVal = new ValueImpl(status);
		super.put(7, propVal);
	}

	public String getDescription()
	{
		return getStringValue(8);
	}

	public void setDescription(String decsription)
	{
		Value propVal = new ValueImpl(decsription);
		super.put(8, propVal);
	}

	public String getOrganizationID()
	{
		return getStringValue(179);
	}

	public void setOrganizationID(String organizationID)
	{
		Value propVal = new ValueImpl(organizationID);
		super.put(179, propVal);
	}

	public String getOrganizationType()
	{
		return getStringValue(304405391);
	}

	public void setOrganizationType(String organizationType)
	{
		Value propVal = new ValueImpl(organizationType);
		super.put(304405391, propVal);
	}

	public String getDomainName()
	{
		return getStringValue(301138500);
	}

	public void setDomainName(String domainName)
	{
		Value propVal = new ValueImpl(domainName);
		super.put(301138500, propVal);
	}

	public Integer getOverlayGroupId()
	{
		// Never null: the primitive field is boxed, so an organization whose id was never set
		// reports 0.
		return Integer.valueOf(overlayGroupId);
	}

	public void setOverlayGroupId(int overlayGroupId)
	{
		this.overlayGroupId = overlayGroupId;
	}

	public String getGUID()
	{
		// The GUID and the organization ID are the same field 179, the field EBOInfo declares as
		// the id.
		return getOrganizationID();
	}

	public String getName()
	{
		// Reads field 1000000010, the ORGANIZATION_NAME constant in Fields.
		return getStringValue(1000000010);
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Lives outside the entry values, so it is not among DATA_FIELDS and changes only through
	 * setOverlayGroupId.
	 */
	private int overlayGroupId;

	public static class EBOInfo implements EBOPropertiesProvider
	{

		public EBOProperties getEBOProperties()
		{
			// Each call builds a new EBOProperties over the DATA_FIELDS ids, then declares the
			// organization ID, field 179, as the CHAR id field.
			EBOProperties prop = new EBOProperties(OrganizationImpl.class, 179, null, Arrays.asList(Fields.DATA_FIELDS));
			prop.setIdField(179, DataType.CHAR);
			return prop;
		}
	}

	public static final class Fields
	{

		private Fields()
		{
		}

		public static final int ENTRY_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int DESCRIPTION = 8;
		public static final int ORGANIZATION_ID = 179;
		public static final int ORGANIZATION_TYPE = 304405391;
		public static final int ORGANIZATION_NAME = 1000000010;
		public static final int GROUP_INSTANCE_ID = 304405401;
		public static final int ORGANIZATION_DOMAIN_NAME = 301138500;
		public static final int ORGANIZATION_SPECIFIC_DEFINITION = 304406061;
		/**
		 * Twelve ids: entry ID, submitter, create date, last modified by and modified date, then
		 * status, description, organization ID, type, group instance ID, domain name and
		 * organization-specific definition; ORGANIZATION_NAME is not listed.
		 */
		public static final Integer DATA_FIELDS[] =
		{
			Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8), Integer.valueOf(179), Integer.valueOf(304405391), Integer.valueOf(304405401),
			Integer.valueOf(301138500), Integer.valueOf(304406061)
		};
	}
}
