package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.NoPrefixToStringStyle;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A reference of a container: an object or container identified by a reference type and a value, with an
 * optional label, description and administrator groups.
 *
 */
public class ReferenceImpl implements Reference {
    /** Serial Version */
    private static final long serialVersionUID = 4616270037701454443L;
    /** ID of the referenced object. */
    private int referencedObjID;
    /** Reference label/name. */
    private String label;
    /** Reference Description. */
    private String description;
    /** Type of reference. */
    private ReferenceType referenceType;
    /** Value of the reference. */
    private Value value;
    /** Group(s) that may have administration privileges. */
    private Set<Integer> adminGroupIDs;
    /** Flag to indicate the reference refers to an external object. */
    private boolean external;
    /** overlay group for this reference */
    private String overlayGroup;
    /** Reference identifier of the reference. */
    private int referenceId;
    /** Container identifier of the container holding this reference. */
    private int containerId;

    /**
     * Standard constructor.
     *
     * @param lbl  The label for the reference.
     * @param desc The description.
     * @param refType The reference type.
     * @param val The value.
     * @param external Refers to an external object.
     */
    public ReferenceImpl(
            final String lbl,
            final String desc,
            final ReferenceType refType,
            final Value val,
            final boolean external) {

        // label and description may be null. referencedObjID, referenceId and containerId stay 0
        // with this constructor.
        this.label = lbl;
        this.description = desc;
        this.referenceType = refType;
        // A null value becomes an empty ValueImpl, so a freshly built reference never returns null
        // from getValue(). Only setValue() can make it null.
        if (val == null) {
            this.value = new ValueImpl();
        } else {
            this.value = val;
        }

        this.external = external;
        // LinkedHashSet drops duplicate group IDs and keeps them in the order they were added.
        this.adminGroupIDs = new LinkedHashSet<Integer>();
    }

    /**
     * Constructor with reference and container identifiers.
     *
     * @param refId Unique reference identifier.
     * @param cntId Unique container identifier.
     * @param overlayGroup The last overlay group of this reference.
     * @param r The reference type.
     * @param valueList The value.
     * @param ext if this is external reference
     */
    public ReferenceImpl(
            int refId,
            int cntId,
            final String overlayGroup,
            final ReferenceType r,
            final Value valueList,
            final boolean ext) {
        // This form carries the stored identifiers and overlay group but no label or description.
        this.label = null;
        this.description = null;
        this.referenceId = refId;
        this.containerId = cntId;
        this.overlayGroup = overlayGroup;

        this.referenceType = r;

        if (valueList == null) {
            this.value = new ValueImpl();
        } else {
            this.value = valueList;
        }

        this.external = ext;

        this.adminGroupIDs = new LinkedHashSet<Integer>();
    }
    /**
     * Constructor.
     *
     * @param refType Type of reference to add.
     * @param val Reference value to add.
     * @param external Refers to an external object.
     */
    public ReferenceImpl(final ReferenceType refType, final Value val, final boolean external) {
        // Delegates so the null-value replacement and the group set setup stay in one place.
        this(null, null, refType, val, external);
    }

    /**
     * Constructor.
     *
     * @param lbl Reference Label to add.
     * @param desc Reference Description to add.
     * @param refType Reference Type to add.
     * @param val Reference Value to add.
     * @param agroupIDs A set of group ID's.
     * @param external Refers to an external object.
     */
    public ReferenceImpl(
            final String lbl,
            final String desc,
            final ReferenceType refType,
            final Value val,
            final Collection<Integer> agroupIDs,
            final boolean external) {

        this(lbl, desc, refType, val, external);
        // A null collection leaves the group set empty. Duplicates within the collection collapse
        // to one entry.
        if (agroupIDs != null) this.adminGroupIDs.addAll(agroupIDs);
    }

    /**
     * Clone Reference object.
     *
     * @return a copy of our references.
     * @throws CloneNotSupportedException if the clone failed.
     */
    @Override
    public Reference clone() throws CloneNotSupportedException {
        // need to clone value
        ReferenceImpl clonedRef = (ReferenceImpl) super.clone();

        // super.clone() copies fields shallowly, so the value is cloned to keep edits on the copy
        // from reaching the original.
        if  (this.value != null) {
            clonedRef.setValue((Value) this.value.clone());
        }
        if (this.adminGroupIDs != null) {
            clonedRef.adminGroupIDs = new LinkedHashSet<Integer>(this.adminGroupIDs);
        }

        return clonedRef;
    }

    /**
     * Get the label of this reference.
     *
     * @return label for reference.
     */

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Get description of this reference.
     *
     * @return proper description.
     */
    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * Get the reference type.
     *
     * @return The reference type.
     */
    @Override
    public ReferenceType getReferenceType() {
        return this.referenceType;
    }

    @Override
    public void setReferenceType(ReferenceType type) {
        this.referenceType = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // referenceId, containerId and overlayGroup are not compared, so the same reference read
        // from two containers compares equal. hashCode() leaves out the same fields to stay
        // consistent.
        ReferenceImpl other = (ReferenceImpl) obj;
        if (this.adminGroupIDs == null) {
            if (other.adminGroupIDs != null) {
                return false;
            }
        } else if (!this.adminGroupIDs.equals(other.adminGroupIDs)) {
            return false;
        }
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }
        if (this.external != other.external) {
            return false;
        }
        if (this.label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!this.label.equals(other.label)) {
            return false;
        }
        if (this.referenceType != other.referenceType) {
            return false;
        }
        if (this.referencedObjID != other.referencedObjID) {
            return false;
        }
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!this.value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.adminGroupIDs == null) ? 0 : this.adminGroupIDs.hashCode());
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode() uses for true and false.
        result = prime * result + (this.external ? 1231 : 1237);
        result = prime * result + ((this.label == null) ? 0 : this.label.hashCode());
        result = prime * result + ((this.referenceType == null) ? 0 : this.referenceType.hashCode());
        result = prime * result + this.referencedObjID;
        result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Only label, description, type and value are printed. IDs, admin groups and the external
        // flag are left out.
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, NoPrefixToStringStyle.NO_PREFIX_STYLE)
                .append("Label", this.label).append("Description", this.description)
                .append("Reference Type", this.referenceType).append("Value", this.value);
        return toStringBuilder.toString();
    }
    /**
     * Get the value of this reference.
     *
     * @return The value object.
     */
    @Override
    public Value getValue() {
        return this.value;
    }

    @Override
    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * Get the identifier of the referenced object.
     *
     * @return ID of the object being referenced.
     */
    @Override
    public int getReferencedObjId() {
        return this.referencedObjID;
    }

    @Override
    public void setReferencedObjId(int id) {
        this.referencedObjID = id;
    }

    /**
     * Add an administrative group ID. This is used to determine what group is allowed to administer
     * the reference.
     *
     * @param groupID The administrative group ID.
     */
    @Override
    public void addAdminGroupID(int groupID) {
        this.adminGroupIDs.add(groupID);
    }

    /**
     * Get the administrator(s) allowed.
     *
     * @return group IDs that indicate who the administrator is.
     */
    @Override
    public Collection<Integer> getAdminGroupIDs() {
        // Read-only view over the live set. Later add or remove calls show through it, and writing
        // through it throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(this.adminGroupIDs);
    }

    /**
     * Determine if the group ID specified is an administrator.
     *
     * @param groupID Group ID to check.
     * @return true if the group ID is an administrator.
     */
    @Override
    public boolean isAdminGroupID(int groupID) {
        // The int is boxed to Integer for the set lookup.
        return this.adminGroupIDs.contains(groupID);
    }

    /**
     * Determine if the reference refers to an external object.
     *
     * @return true if this object is external.
     */
    @Override
    public boolean isExternalReference() {
        return this.external;
    }

    @Override
    public void setIsExternal(boolean external) {
        this.external = external;
    }

    /**
     * Remove the admin group ID.
     *
     * @param groupID Group ID to remove.
     */
    @Override
    public void removeAdminGroupID(int groupID) {
        // Removes by value: the int is boxed, so it never acts as an index. An absent ID is
        // ignored.
        this.adminGroupIDs.remove(groupID);
    }

    /**
     * Return the container ID.
     *
     * @return id container ID.
     */
    @Override
    public int getContainerId() {
        return this.containerId;
    }

    /**
     * Return the reference ID.
     *
     * @return referenced ID.
     */
    @Override
    public int getReferenceId() {
        return this.referenceId;
    }

    @Override
    public String getOverlayGroup() {
        // null when built with the label constructors.
        return overlayGroup;
    }
}
