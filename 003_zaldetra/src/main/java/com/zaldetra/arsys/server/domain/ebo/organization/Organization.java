/*
 * Declares an organization record backed by an entry, with getter and setter pairs for status,
 * description, organization ID, organization type and domain name, plus an overlay group id.
 */
package com.zaldetra.arsys.server.domain.ebo.organization;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public abstract interface Organization extends EntryBackedObject
{

	public abstract int getStatus();

	public abstract void setStatus(int status);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract String getOrganizationID();

	public abstract void setOrganizationID(String organizationID);

	public abstract String getOrganizationType();

	public abstract void setOrganizationType(String organizationType);

	public abstract String getDomainName();

	public abstract void setDomainName(String domainName);

	/**
	 * The getter returns a boxed Integer, while the matching setter takes a primitive int.
	 */
	public abstract Integer getOverlayGroupId();

	public abstract void setOverlayGroupId(int overlayGroupID);
}
