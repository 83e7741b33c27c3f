package com.zaldetra.arsys.domain.group;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Set;

/**
 * Group held as a record. In GroupImpl each getter reads a record field and each setter writes
 * one, except the ancestor and role id sets.
 */
public interface Group extends EntryBackedObject {
    public String getRequestId();

    public String getCreator();

    public java.util.Date getCreatedDate();

    public String getLastModifiedBy();

    public java.util.Date getModifiedDate();

    public String getLongGroupName();

    public String getGroupName();

    /**
     * 0 when the field is absent.
     */
    public int getGroupId();

    public int getFloatingWriteLicense();

    public int getFloatingFTSLicenses();

    public String getFloatingAppLicensesFieldValue();

    public String getComments();

    /**
     * True only when the Status field holds 1.
     */
    public boolean getCurrentStatus();

    /**
     * GroupType.NONE when the field is absent or matches no type.
     */
    public GroupType getGroupType();

    /**
     * REGULAR when the field is absent, empty or holds an unknown code.
     */
    public GroupCategoryType getGroupCategory();

    public String getComputedGroup();

    public String getUniqueIdentifier();

    /**
     * Kept on the object in GroupImpl, not in a record field.
     */
    public Set<String> getRoleIds();

    // --SETTERS--
    /**
     * Sets the value of the Comments field
     *
     * @param comments
     *            The value for the Comments field.
     */
    public void setComments(String comments);

    /**
     * Sets the value of the Floating Write Licenses field
     *
     * @param floatingLicenses
     *            The value for the Floating Write Licenses field.
     */
    public void setFloatingWriteLicense(int floatingLicenses);

    /**
     * Sets the value of the Floating FTS Licenses field
     *
     * @param floatingLicenses
     *            The value for the Floating FTS Licenses field.
     */
    public void setFloatingFTSLicenses(int floatingLicenses);

    /**
     * Sets the value of the Floating Application Licenses field
     *
     * @param licenses
     *            The value for the Floating Application Licenses field.
     */

    public void setFloatingAppLicensesFieldValue(String licenses);
    /**
     * Sets the value of the Status field
     *
     * @param currentStatus
     *            The value for the Status field.
     */
    public void setCurrentStatus(boolean currentStatus);

    /**
     * Sets the value of the Group Name field
     *
     * @param groupName
     *            The value for the Group Name field.
     */
    public void setGroupName(String groupName);

    /**
     * Sets the value of the Group ID field
     *
     * @param groupId
     *            The value for the Group ID field.
     */
    public void setGroupId(int groupId);

    /**
     * Sets the value of the Category field
     *
     * @param groupCategory
     *            The value for the Category field.
     */
    public void setGroupCategory(int groupCategory);

    /**
     * Sets the value of the Computed Group definition field
     *
     * @param computedGroup
     *            The value for the Computed Group definition field.
     */
    public void setComputedGroup(String computedGroup);

    /**
     * Sets the value of the Group Type field
     *
     * @param groupType
     *            The value for the Group Type field.
     */

    public void setGroupType(int groupType);

    public void setCreator(String creator);

    public void setCreatedDate(java.util.Date createdDate);

    /**
     * GroupImpl also uses this value as the entry id.
     */
    public void setRequestId(String requestId);

    public void setLastModifiedBy(String lastModifiedBy);

    public void setModifiedDate(java.util.Date modifiedDate);

    /**
     * Gets the ID of the Parent Group
     *
     * @return The ID of the parent group, or 0 if there is none.
     */
    public int getGroupParentId();

    /**
     * Gets the Parent Group ID enclosed in semicolons
     *
     * @return the parent group ID as ";id;", or null if there is none.
     */
    public String getGroupParent();

    /**
     * Sets the ID of the Parent Group
     *
     * @param groupParentId
     *            The ID of the parent group.
     */
    public void setGroupParentId(int groupParentId);

    /**
     * Gets the Overlay ID of the group
     *
     * @return The Overlay ID of the group, or null if it is not set.
     */
    public Integer getOverlayGroup();

    /**
     * Sets the Overlay ID of the group
     *
     * @param overlayGroup
     *            The Overlay ID of the group.
     */
    public void setOverlayGroup(int overlayGroup);

    /**
     * GroupImpl keeps the given set itself, not a copy, and returns it as is.
     */
    void setAllAncestors(Set<Integer> allAncestors);

    Set<Integer> getAllAncestors();

    String getOrganizationId();

    void setOrganizationId(String organizationId);

    /**
     * In GroupImpl this matches getUniqueIdentifier, which reads the Record ID field.
     */
    String getGUID();

    /**
     * GroupImpl stores the given set itself, outside the record fields.
     */
    void setRoleIds(Set<String> roleIds);
}
