/*
 * Base type for the group kinds, holding the fields shared by every group: name, numeric id, type,
 * parent, status, tags, two maps keyed by security label, and license counts. Subclasses add a
 * groupCategory string. Jackson writes the concrete class name into a resourceType property, so
 * JSON can be read back as the right subclass. getId returns the group name, so lookups through
 * Identifiable use the name and not groupId.
 */
package com.zaldetra.arsys.rx.services.group.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

/**
 * Id.CLASS stores the fully qualified class name, so moving or renaming a subclass changes the
 * resourceType value in its JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class Group implements Identifiable<String> {
	private String groupName;
	/**
	 * A primitive int, so an unset id reads as 0 rather than null.
	 */
	private int groupId;
	private String longGroupName;
	private String groupType;
	private String parentGroup;
	private String status;
	private String comments;
	private String createdBy;
	private List<String> tags;
	private String uniqueIdentifier;
	/**
	 * Both permission maps, and the tags list, are stored by reference through their setters, so
	 * the caller's later changes show through.
	 */
	private Map<String, List<String>> permittedGroupsBySecurityLabels;
	private Map<String, List<String>> permittedUsersBySecurityLabels;
	/**
	 * Declared as Integer rather than int, so an unset count stays null.
	 */
	private Integer floatingLicenses;
	private String applicationFloatingLicenses;

	/**
	 * Hidden from JSON so the name is not written a second time as an id property.
	 */
	@JsonIgnore
	@Override
	public String getId() {
		return groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLongGroupName() {
		return longGroupName;
	}

	public void setLongGroupName(String longGroupName) {
		this.longGroupName = longGroupName;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Left out of serialized JSON even though a setter exists.
	 */
	@JsonIgnore
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public String getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(String parentGroup) {
		this.parentGroup = parentGroup;
	}

	/**
	 * @return the permittedGroupsBySecurityLabels
	 */
	public Map<String, List<String>> getPermittedGroupsBySecurityLabels() {
		return permittedGroupsBySecurityLabels;
	}

	/**
	 * @param permittedGroupsBySecurityLabels the permittedGroupsBySecurityLabels to set
	 */
	public void setPermittedGroupsBySecurityLabels(Map<String, List<String>> permittedGroupsBySecurityLabels) {
		this.permittedGroupsBySecurityLabels = permittedGroupsBySecurityLabels;
	}

	/**
	 * @return the permittedUsersBySecurityLabels
	 */
	public Map<String, List<String>> getPermittedUsersBySecurityLabels() {
		return permittedUsersBySecurityLabels;
	}

	/**
	 * @param permittedUsersBySecurityLabels the permittedUsersBySecurityLabels to set
	 */
	public void setPermittedUsersBySecurityLabels(Map<String, List<String>> permittedUsersBySecurityLabels) {
		this.permittedUsersBySecurityLabels = permittedUsersBySecurityLabels;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	
	public Integer getFloatingLicenses() {
		return floatingLicenses;
	}

	public void setFloatingLicenses(Integer floatingLicenses) {
		this.floatingLicenses = floatingLicenses;
	}

	/**
	 * @return the applicationFloatingLicenses
	 */
	public String getApplicationFloatingLicenses() {
		return applicationFloatingLicenses;
	}

	/**
	 * @param applicationFloatingLicenses the applicationFloatingLicenses to set
	 */
	public void setApplicationFloatingLicenses(String applicationFloatingLicenses) {
		this.applicationFloatingLicenses = applicationFloatingLicenses;
	}

	/**
	 * Prints only the name, id, type and status; tags, permission maps and license fields are left
	 * out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Group [groupName=").append(groupName).append(", groupId=").append(groupId)
				.append(", groupType=").append(groupType).append(", status=").append(status).append("]");
		return builder.toString();
	}

}
