/*
 * Organization cache built on EBOCacheImpl. Through the inherited domain-key helpers it keeps a
 * map from organization domain to tenant domain, under keys of the form nodeFqn +
 * "TenantIdByDomain/" + domain. Its set override can make an incoming organization take the
 * overlay group id of the copy already cached under the same entry ID.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.organization.Organization;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class OrganizationCacheImpl extends EBOCacheImpl<Organization>
{

	public OrganizationCacheImpl(Ehcache familyCache, Ehcache pool, String nodeFqn)
	{
		super(familyCache, pool, nodeFqn);
	}

	public boolean hasEntryIdToGUIDMappingNode()
	{
		return true;
	}

	public String getTenantDomainByOrganizationDomain(String orgDomainName)
	{
		// Example: nodeFqn "n/" and domain "d1" give the key "n/TenantIdByDomain/d1". A null
		// nodeFqn becomes the text "null" through String.valueOf.
		String cacheId = (new StringBuilder(String.valueOf(nodeFqn))).append("TenantIdByDomain/").toString();
		Element elem = getDomainKeyElement((new StringBuilder(String.valueOf(cacheId))).append(orgDomainName).toString());
		// A missing element and an element holding null both yield null.
		if (elem != null && elem.getObjectValue() != null)
			return elem.getObjectValue().toString();
		else
			return null;
	}

	/**
	 * The tenant domain comes first in the arguments and is the stored value; only the
	 * organization domain goes into the key.
	 */
	public void putTenantDomainByOrganizationDomain(String tenantDomainName, String orgDomainName)
	{
		String cacheId = (new StringBuilder(String.valueOf(nodeFqn))).append("TenantIdByDomain/").toString();
		putDomainKeyElement((new StringBuilder(String.valueOf(cacheId))).append(orgDomainName).toString(),
			tenantDomainName);
	}

	public void removeOrganizationDomain(String orgDomainName)
	{
		String cacheId = (new StringBuilder(String.valueOf(nodeFqn))).append("TenantIdByDomain/").toString();
		removeDomainKeyElement((new StringBuilder(String.valueOf(cacheId))).append(orgDomainName).toString());
	}

	public void set(Organization in, boolean isUserVisible)
		throws ARException
	{
		// The cached copy is read before super.set runs, so it is the previous entry and not the
		// incoming one; a null organization goes straight to super.set.
		if (in != null && retainOverlayGroupFromCache(in))
		{
			Organization ownOrg = super.get(in.getEntryId());
			if (ownOrg != null)
				in.setOverlayGroupId(ownOrg.getOverlayGroupId());
		}
		super.set(in, isUserVisible);
	}

	private boolean retainOverlayGroupFromCache(Organization in)
	{
		// An absent org-specific-definition value means retain; otherwise retain only for enum
		// value 1 with no overlay group id (an unset id reads as 0).
		Value orgSpecificDefinitionValue = in.get(ReservedFieldId.ORGANIZATION_SPECIFIC_DEFINITION_FIELD_ID.id());
		if (orgSpecificDefinitionValue == null)
			return true;
		// Examples: enum 1 with id 0 or null gives true; enum 1 with id 7 gives false; any other
		// enum value gives false whatever the id.
		return orgSpecificDefinitionValue.getEnumValue() == 1 && (in.getOverlayGroupId() == null || in.getOverlayGroupId().intValue() == 0);
	}

	private static final String PREFIX_TENANTID_BY_DOMAIN = "TenantIdByDomain/";
}
