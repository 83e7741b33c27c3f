package com.zaldetra.arsys.domain.overlay;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Set;

/**
 *
 * <code>OverlayGroup</code> represents an entry for one overlay group.
 */
public interface OverlayGroup extends EntryBackedObject
{


    /**
     * Get the request ID of the entry.
     * @return the entry's request ID
     */
    public String getRequestId();

    /**
     * Get the description of the overlay group.
     * @return the overlay group's description
     */
    public String getOverlayGroupDescription();

    /**
     * Get the assignee groups of the overlay group.
     * @return the overlay group's assignee groups
     */
    public String getOverlayGroupAssigneeGroups();

    /**
     * Get the name of the overlay group.
     * @return the overlay group's name
     */
    public String getOverlayGroupName();

    /**
     * The ID of the overlay group.
     * @return the overlay group's ID
     */
    public int getOverlayGroupId();


    /**
     * Get the ID of the parent for this overlay group, if one exists.
     * When creating an overlay group, you can specify the ID of the parent overlay group.
     * You use it when the new overlay group should be a child of an existing overlay group.
     * @return the parent ID (or null if not set)
     */
    public Integer getParentOverlayGroupId();


    /**
     * Get the ancestor IDs for this overlay group.
     * When creating an overlay group, you can specify the ancestor IDs of the parent overlay group.
     * You typically use it when the new overlay group should be a grandchild of an existing overlay group.
     * The ancestor IDs should include the IDs of the parent's parent, the parent's parent's parent, and so on.
     * For example, if object X has the ID 100, and you create child object Z with the ID 120, with 
     * an intermediate object Y that has the ID 110, the ancestor group IDs of object Z should be 
     * [100, 110].
     * @return parent ancestor overlay group IDs (or null if not set)
     */
    public int[] getAncestorOverlayGroups();


    /**
     * Get the ancestor IDs for this overlay group (or return null if no ancestors exist).
     * @return ancestors of each overlay group, as a semicolon-separated STRING value
     */
    public String getAncestorOverlayGroupsAsString();


    /**
     * Get the child IDs for this overlay group, if one or more children exist.
     * If no children exist, this value is null.
     * @return child overlay group IDs (or null if none currently exist)
     */    
    public Set<Integer> getChildOverlayGroups();


    /**
     * Check if the set of child IDs for this overlay group has been set or not.
     * When you create an overlay group, this setting is true if the method 
     * {@link #setChildOverlayGroups(Set)} has already been called, or if the method 
     * {@link #addChildOverlayGroup(int)} has been called at least once.
     * <p>
     * When you update an overlay group, this setting is true if one or both of the methods
     * {@link #setChildOverlayGroups(Set)} or {@link #addChildOverlayGroup(int)} have been
     * called.
     * @return true if the child IDs have been set by one of the above methods; false otherwise
     */    
    public boolean hasChildOverlayGroupsSet();


    /**
     * Get the name of the script for this overlay group.
     * @return the name of the script
     */
    public String getOverlayGroupScriptFunction();


    /**
     * Get the organization identifier of the overlay group.
     *
     * @return the organization identifier of the overlay group
     */
    public String getOrganizationId();

    /**
     * Set the request id
     * 
     * @param requestId
     */
    void setRequestId(String requestId);

    /**
     * Set the description for the overlay group
     * 
     * @param overlayGroupDescription
     */
    void setOverlayGroupDescription(String overlayGroupDescription);

    /**
     * Set the assignee groups for the overlay group
     * 
     * @param overlayGroupAssigneeGroups
     */
    void setOverlayGroupAssigneeGroups(String overlayGroupAssigneeGroups);

    /**
     * Set the Name of overlay group
     * 
     * @param overlayGroupName
     */
    void setOverlayGroupName(String overlayGroupName);

    /**
     * Set the Id of overlay group
     * 
     * @param overlayGroupId
     */
    void setOverlayGroupId(int overlayGroupId);

    /**
     * Set the ID of the parent for this overlay group, if one exists.
     * When creating an overlay group, you can specify the ID of the parent overlay group.
     * You use it when the new overlay group should be a child of an existing overlay group.
     * @param parentOverlayGroupId the parent overlay group ID (or null if no parent is specified)
     */
    void setParentOverlayGroupId(Integer parentOverlayGroupId);


    /**
     * Set the parent overlay group ancestor IDs for this overlay group.
     * When creating an overlay group, you can specify the ancestor IDs of the parent overlay group.
     * You typically use it when the new overlay group should be a grandchild of an existing overlay group.
     * The ancestor IDs should include the IDs of the parent's parent, the parent's parent's parent, and so on.
     * For example, if object X has the ID 100, and you create child object Z with the ID 120, with 
     * an intermediate object Y that has the ID 110, the ancestor group IDs of object Z should be 
     * [100, 110].
     * @param ancestors the parent overlay group's ancestor IDs (or null if no parent is specified)
     */
    public void setAncestorOverlayGroups(int[] ancestors);


    /**
     * Set the child IDs for this overlay group.
     * @param children the IDs of the child overlay groups to set for this overlay group (or null to clear any children that have been set)
     */
    public void setChildOverlayGroups(Set<Integer> children);


    /**
     * Add a child to the set of child IDs for this overlay group.
     * @param childId the ID of the child overlay group to add to the set
     */
    public void addChildOverlayGroup(int childId);


    /**
     * Remove a child from the set of child IDs for this overlay group.
     * When you update an overlay group, you might specify IDs to be removed from the list of children. 
     * @param childId the ID of the child overlay group to remove from the set
     */
    public void removeChildOverlayGroup(int childId);


    /**
     * Set the organization identifier of the overlay group.
     *
     * @param organizationId the organization identifier
     */
    public void setOrganizationId(String organizationId);

}
