package com.zaldetra.arsys.server.domain.ebo.group.hg.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hierarchical group object holding the group id, its parent id and the ids of its
 * children, ancestors and descendants. Equality and hash code depend on the group id only.
 */
public class HierarchicalGroup implements Serializable, Cloneable {

    private static final long serialVersionUID = 8428120694742671699L;

    /**
     * Marks a group without a parent; hasParentId tests against it.
     */
    public static final int NO_PARENT_ID = -1;

    /**
     * The only field used by equals and hashCode, so groups with the same id but different
     * relations are equal.
     */
    private final int groupId;

    private int parentId;

    private Set<Integer> childIds;

    /**
     * A list, unlike the sets, so it keeps insertion order and duplicates.
     */
    private List<Integer> ancestorIds;

    private Set<Integer> descendantIds;

    public HierarchicalGroup(int groupId) {
        this(groupId, NO_PARENT_ID);
    }

    public HierarchicalGroup(int groupId, int parentId) {
        this.groupId = groupId;
        this.parentId = parentId;
        this.childIds = new HashSet<>();
        this.ancestorIds = new ArrayList<>();
        this.descendantIds = new HashSet<>();
    }

    /**
     * @return the groupId
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * @return the parentId
     */
    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean hasParentId() {
        return ((parentId == NO_PARENT_ID) ? false : true);
    }

    /**
     * @return the childIds
     */
    public Set<Integer> getChildIds() {
        // Returns the live set; changes to it change this group.
        return childIds;
    }

    /**
     * @return boolean true if childId was added.
     */
    public boolean addChildId(int id) {
        return childIds.add(id);
    }

    /**
     * @return the ancestorIds
     */
    public List<Integer> getAncestorIds() {
        return ancestorIds;
    }

    /**
     * @return boolean true if ancestorId was added.
     */
    public boolean addAncestorId(int id) {
        return ancestorIds.add(id);
    }

    /**
     * @return the descendantIds
     */
    public Set<Integer> getDescendantIds() {
        return descendantIds;
    }

    /**
     * @return boolean true if descendantId was added.
     */
    public boolean addDescendantId(int id) {
        return descendantIds.add(id);
    }

    /**
     * Based on the group id only.
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: groupId 5 gives 31 + 5 = 36.
        result = prime * result + groupId;
        return result;
    }

    /**
     * Based on the group id only.
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance is never equal to this class.
        if (getClass() != obj.getClass())
            return false;
        HierarchicalGroup other = (HierarchicalGroup) obj;
        if (groupId != other.groupId)
            return false;
        return true;
    }

    /**
     * Makes a copy whose id collections are new copies, not shared with this object.
     */
    @Override
    public HierarchicalGroup clone() {
        HierarchicalGroup copy = null;
        try {
            // super.clone shares the collections, so they are replaced with copies; the ids are
            // copied by value.
            copy = (HierarchicalGroup) super.clone();
            copy.childIds = new HashSet<>(childIds);
            copy.ancestorIds = new ArrayList<>(ancestorIds);
            copy.descendantIds = new HashSet<>(descendantIds);
        } catch (CloneNotSupportedException e) {
            // this shouldn't happen, since we are Cloneable
        }
        return copy;
    }

    /**
    * {@inheritDoc}
    **/
    @Override
    public String toString() {
        return new StringBuilder("HierarchicalGroup [groupId=").append(groupId).append(", parentId=").append(parentId).append(", childIds=")
            .append(childIds).append(", ancestorIds=").append(ancestorIds).append(", descendantIds=").append(descendantIds).append("]")
            .toString();
    }
}
