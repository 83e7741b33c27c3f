/*
 * Describes one overlay group as seen by a user: its id and name, the tenant it belongs to,
 * writable and shared flags, and a list of child descriptors of the same type, so descriptors nest
 * into a tree. getId returns overlayGroupId as the Identifiable key, and JsonIgnore keeps that
 * duplicate out of JSON output.
 */
package com.zaldetra.arsys.rx.services.user.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class UserOverlayGroupDescriptor implements Identifiable<String>
{
	private String overlayGroupId;
	private String overlayGroupName;
	private String tenantId;
	private String tenantName;
	private List<UserOverlayGroupDescriptor> userOverlayGroupDescriptorChildren;
	private boolean isWritable;
	private boolean isShared;

	public UserOverlayGroupDescriptor()
	{
		// intentionally left empty
	}

	/**
	 * The arguments come in the order name, tenant id, group id; isShared is not a parameter and
	 * stays false until setIsShared is called. The children list is kept by reference.
	 */
	public UserOverlayGroupDescriptor(String overlayGroupName, String tenantId, String overlayGroupId, String tenantName,
			boolean isWritable, List<UserOverlayGroupDescriptor> userOverlayGroupDescriptorChildren)
	{
		this.overlayGroupName = overlayGroupName;
		this.tenantId = tenantId;
		this.overlayGroupId = overlayGroupId;
		this.tenantName = tenantName;
		this.isWritable = isWritable;
		this.userOverlayGroupDescriptorChildren = userOverlayGroupDescriptorChildren;
	}

	@Override
	@JsonIgnore
	public String getId()
	{
		return overlayGroupId;
	}

	public String getOverlayGroupId()
	{
		return overlayGroupId;
	}

	public String getOverlayGroupName()
	{
		return overlayGroupName;
	}

	public void setOverlayGroupName(String overlayGroupName)
	{
		this.overlayGroupName = overlayGroupName;
	}

	public String getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	public String getTenantName()
	{
		return tenantName;
	}

	public void setTenantName(String tenantName)
	{
		this.tenantName = tenantName;
	}

	/**
	 * Under Jackson's bean naming, getIsWritable and getIsShared produce JSON properties named
	 * isWritable and isShared, matching setIsWritable and setIsShared when JSON is read back.
	 */
	public boolean getIsWritable()
	{
		return isWritable;
	}

	public void setIsWritable(boolean isWritable)
	{
		this.isWritable = isWritable;
	}

	public boolean getIsShared()
	{
		return isShared;
	}

	public void setIsShared(boolean isShared)
	{
		this.isShared = isShared;
	}

	public List<UserOverlayGroupDescriptor> getUserOverlayGroupDescriptorChildren()
	{
		return userOverlayGroupDescriptorChildren;
	}

	public void setUserOverlayGroupDescriptorChildren(List<UserOverlayGroupDescriptor> userOverlayGroupDescriptorChildren)
	{
		this.userOverlayGroupDescriptorChildren = userOverlayGroupDescriptorChildren;
	}

	public void setOverlayGroupId(String overlayGroupId)
	{
		this.overlayGroupId = overlayGroupId;
	}

	@Override
	public String toString()
	{
		// isShared is not printed. The children are printed recursively through each descriptor's
		// own toString, so the string grows with the whole subtree.
		return "UserOverlayGroupDescriptor [overlayGroupId=" + overlayGroupId + ", overlayGroupName=" + overlayGroupName
				+ ", tenantId=" + tenantId + ", tenantName=" + tenantName + ", userOverlayGroupDescriptorChildren="
				+ userOverlayGroupDescriptorChildren + ", isWritable=" + isWritable + "]";
	}
}
