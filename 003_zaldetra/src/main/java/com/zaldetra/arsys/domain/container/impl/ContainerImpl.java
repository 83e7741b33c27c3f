/*
 * Abstract base for container metadata definitions. It holds a label, a description, an ordered
 * list of references, sub-admin group ids, and direct and inherited permission items. Every
 * reference mutation made through this class or its iterators clears the shared optimized flag, so
 * subclasses can tell that the list changed. The "full" getters walk up the parent definition
 * chain, and each level's permission overlay type decides whether that level contributes and
 * whether the walk continues. Cloning deep-copies permissions and sub-admin ids unless the overlay
 * masks say they come from the parent, while references are always cloned.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionCollection;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

// CHECKSTYLE:OFF
public abstract class ContainerImpl extends MetadataDefImpl implements Container {// CHECKSTYLE:ON

    private static final long serialVersionUID = -85645330649835306L;

    /**
     * Fixed at construction, exposed only through isGloballyOwned, and part of both equals and
     * hashCode.
     */
    private final boolean globallyOwned;

    // member fields
    private String label;
    private String description;
    /**
     * Ordered and allows duplicates, because addReference does no checking; the field is
     * reassigned only in clone, so it is never null.
     */
    private List<Reference> references;

    /**
     * Can be replaced through setAdminGroupIds, even with null, which is why
     * removeAllSubAdminGroupIds and clone test it for null first.
     */
    private Set<Integer> subAdminGroupIds = new HashSet<>();

    /**
     * The container's own permission items; getFullPermissions merges them with the parents' items
     * according to the overlay type.
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> permissions = new ArrayList<>();
    /**
     * Supplied from outside through setInheritedPermissions and only combined with the full
     * permissions in getCompletePermissions.
     */
    private Collection<PermissionItem<ContainerPermissionLevel>> inheritedPermissions = new ArrayList<>();

    // Reset to false whenever the references change
    protected boolean optimized;

    /**
     * Label and description start as null, and references starts as an empty list.
     */
    public ContainerImpl(boolean globallyOwned) {
        this.globallyOwned = globallyOwned;
        this.references = new ArrayList<>();

        optimized = false;
    }

    @Override
    public boolean isGloballyOwned() {
        return globallyOwned;
    }

    @Override
    // CHECKSTYLE:OFF
    public String getLabel() {// CHECKSTYLE:ON
        return label;
    }

    @Override
    // CHECKSTYLE:OFF
    public void setLabel(String value) {// CHECKSTYLE:ON
        label = value;
    }

    @Override
    // CHECKSTYLE:OFF
    public String getDescription() {// CHECKSTYLE:ON
        return description;
    }

    @Override
    // CHECKSTYLE:OFF
    public void setDescription(String value) {// CHECKSTYLE:ON
        description = value;
    }

    @Override
    public String getAppOwnerName() {
        // With no server-managed property map, there is no app owner name and the method returns
        // null.
        SMObjectPropertyMap smObjPropMap = getServerManagedProperties();
        if (smObjPropMap != null) {
            return smObjPropMap.getAppOwner();
        }
        return null;
    }

    @Override
    public boolean addReference(Reference reference) {
        // The flag is cleared before the add, and ArrayList.add always returns true, so this
        // method always reports success.
        optimized = false;
        return references.add(reference);
    }

    @Override
    public boolean removeReference(Reference deleteReference) {
        // List.remove matches with Reference.equals and removes only the first equal element; the
        // flag changes only when something was actually removed.
        boolean wasRemoved = references.remove(deleteReference);
        if (wasRemoved) {
            optimized = false;
        }

        return wasRemoved;
    }

    @Override
    // CHECKSTYLE:OFF
    public List<Reference> getReferencesByType(ReferenceType referenceType) {// CHECKSTYLE:ON
        // Types are compared with ==. The matches go into a fresh list, so later reference changes
        // do not show in the returned read-only list, and no matches yields an empty list.
        List<Reference> ret = new ArrayList<Reference>();
        for (Reference reference : references) {
            if (reference.getReferenceType() == referenceType) {
                ret.add(reference);
            }
        }

        return Collections.unmodifiableList(ret);
    }

    @Override
    public void removeAllReferences() {
        // Clears the flag even when the list is already empty.
        optimized = false;
        references.clear();
    }

    @Override
    public void removeAllSubAdminGroupIds() {

        // Guards against a null set stored by setAdminGroupIds.
        if (subAdminGroupIds != null) {
            subAdminGroupIds.clear();
        }

    }

    @Override
    public void removeAllPermissions() {
        if (permissions != null) {
            permissions.clear();
        }

        if (inheritedPermissions != null) {
            inheritedPermissions.clear();
        }

    }

    @Override
    // CHECKSTYLE:OFF
    public List<Reference> getReferences() {// CHECKSTYLE:ON
        // A read-only view backed by the live list, so later addReference or removeReference calls
        // show through it, while callers cannot change it directly.
        return Collections.unmodifiableList(references);
    }

    /**
     * Wraps the ArrayList iterator so that removing through it also clears optimized; changing the
     * list another way during iteration makes the underlying iterator fail fast.
     */
    private class ReferenceIterator implements Iterator<Reference> {
        Iterator<Reference> itr = references.iterator();

        @Override
        // CHECKSTYLE:OFF
        public boolean hasNext() {// CHECKSTYLE:ON
            return itr.hasNext();
        }

        @Override
        public Reference next() {
            return itr.next();
        }

        @Override
        // CHECKSTYLE:OFF
        public void remove() {// CHECKSTYLE:ON
            optimized = false;
            itr.remove();
        }
    }

    /**
     * Passes every ListIterator call to the live list; set, add and remove each clear optimized
     * first, because they change the references.
     */
    protected class ReferenceListIterator implements ListIterator<Reference> {
        ListIterator<Reference> itr = references.listIterator();

        @Override
        // CHECKSTYLE:OFF
        public boolean hasNext() {// CHECKSTYLE:ON
            return itr.hasNext();
        }

        @Override
        // CHECKSTYLE:OFF
        public Reference next() {// CHECKSTYLE:ON
            return itr.next();
        }

        @Override
        // CHECKSTYLE:OFF
        public boolean hasPrevious() {// CHECKSTYLE:ON
            return itr.hasPrevious();
        }

        @Override
        // CHECKSTYLE:OFF
        public Reference previous() {// CHECKSTYLE:ON
            return itr.previous();
        }

        @Override
        // CHECKSTYLE:OFF
        public int nextIndex() {// CHECKSTYLE:ON
            return itr.nextIndex();
        }

        @Override
        // CHECKSTYLE:OFF
        public int previousIndex() {// CHECKSTYLE:ON
            return itr.previousIndex();
        }

        @Override
        // CHECKSTYLE:OFF
        public void remove() {// CHECKSTYLE:ON
            optimized = false;
            itr.remove();
        }

        @Override
        // CHECKSTYLE:OFF
        public void set(Reference e) {// CHECKSTYLE:ON
            optimized = false;
            itr.set(e);
        }

        @Override
        // CHECKSTYLE:OFF
        public void add(Reference e) {// CHECKSTYLE:ON
            optimized = false;
            itr.add(e);
        }
    }

    /**
     * A forward cursor that remembers the last reference returned, so getValue can read it again;
     * getValue is null until next has been called.
     */
    protected class ReferenceCursor {
        private final Iterator<Reference> iterator = references.iterator();
        private Reference value;

        // CHECKSTYLE:OFF
        public Reference next() {// CHECKSTYLE:ON
            value = iterator.next();
            return value;
        }

        // CHECKSTYLE:OFF
        public boolean hasNext() {// CHECKSTYLE:ON
            return iterator != null && iterator.hasNext();
        }

        // CHECKSTYLE:OFF
        public Reference getValue() {// CHECKSTYLE:ON
            return value;
        }
    }

    @Override
    // CHECKSTYLE:OFF
    public Iterator<Reference> iterator() {// CHECKSTYLE:ON
        // Each call gives a new ReferenceIterator over the current list.
        return new ReferenceIterator();
    }

    @Override
    // CHECKSTYLE:OFF
    public Set<Integer> getSubAdminGroupIds() {// CHECKSTYLE:ON
        // Returns the live set rather than a copy, so changes a caller makes affect this container
        // and the result of getFullSubAdminGroupIds.
        return subAdminGroupIds;
    }

    @Override
    // CHECKSTYLE:OFF
    public Set<Integer> getFullSubAdminGroupIds() {// CHECKSTYLE:ON

        // The set stays null until a level contributes ids, which is how the empty case is told
        // apart at the end. Example: child EXTENDED with {1,2} and parent OVERWRITTEN with {3}
        // gives {1,2,3}; child INHERITED with parent OVERWRITTEN {3} gives {3}; child NONE gives
        // only the child's own ids.
        Set<Integer> fullSubminGroupsIds = null;
        Container current = this;
        Set<Integer> listToAdd = null;
        while (current != null) {
            GranularOverlayType permissioGranularOverlayType = current.getPermissionGranularOverlayType();
            switch (permissioGranularOverlayType) {
            case EXTENDED:
                listToAdd = current.getSubAdminGroupIds();
                // The walk climbs through getParentDef, so every level must be a MetadataDefImpl,
                // and the loop ends when a parent is null.
                current = (Container) ((MetadataDefImpl) current).getParentDef();
                break;
            case INHERITED:
                listToAdd = null;
                current = (Container) ((MetadataDefImpl) current).getParentDef();
                break;
            case NONE:
            case OVERWRITTEN:
                // NONE and OVERWRITTEN take this level's ids and end the walk; parents above them
                // are ignored.
                listToAdd = current.getSubAdminGroupIds();
                current = null; // Stop. We are done aggregating the parents
                break;
            default:
                break;
            }

            // A null listToAdd, from INHERITED or from a level whose set is null, contributes
            // nothing; the HashSet drops ids that repeat across levels.
            if (listToAdd != null) {
                if (fullSubminGroupsIds == null) {
                    fullSubminGroupsIds = new HashSet<Integer>();
                }
                fullSubminGroupsIds.addAll(listToAdd);
            }
        }

        // There are no sub-admin groups at all: not even up the parent chain
        return Collections.unmodifiableSet(fullSubminGroupsIds != null ? fullSubminGroupsIds : new HashSet<Integer>());
    }

    @Override
    // CHECKSTYLE:OFF
    public void setAdminGroupIds(Set<Integer> adminGroupIds) {// CHECKSTYLE:ON
        // Stores the given set itself, so the caller and the container share it from then on.
        this.subAdminGroupIds = adminGroupIds;
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getPermissions() {// CHECKSTYLE:ON
        // Returns the live collection, with no copy.
        return permissions;
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getFullPermissions() {// CHECKSTYLE:ON

        // Runs the same chain walk as getFullSubAdminGroupIds, but merges into a
        // PermissionCollection. The result is always a newly built collection, and an empty
        // ArrayList when no level contributes.
        Collection<PermissionItem<ContainerPermissionLevel>> fullPermissions = null;
        Container current = this;
        Collection<PermissionItem<ContainerPermissionLevel>> listToAdd = null;
        while (current != null) {
            GranularOverlayType permissioGranularOverlayType = current.getPermissionGranularOverlayType();
            switch (permissioGranularOverlayType) {
            case EXTENDED:
                listToAdd = current.getPermissions();
                current = (Container) ((MetadataDefImpl) current).getParentDef();
                break;
            case INHERITED:
                listToAdd = null;
                current = (Container) ((MetadataDefImpl) current).getParentDef();

                break;
            case NONE:
            case OVERWRITTEN:
                listToAdd = current.getPermissions();
                current = null;
                break;
            default:
                break;
            }

            if (listToAdd != null) {
                if (fullPermissions == null) {
                    fullPermissions = new PermissionCollection<>();
                }
                fullPermissions.addAll(listToAdd);
            }
        }

        // There are no permissions at all: not even up the parent chain
        return fullPermissions != null ? fullPermissions : new ArrayList<>();
    }

    @Override
    // CHECKSTYLE:OFF
    public void setPermissions(Collection<PermissionItem<ContainerPermissionLevel>> perm) {// CHECKSTYLE:ON
        permissions = perm;
    }

    @Override
    // CHECKSTYLE:OFF
    public void setInheritedPermissions(Collection<PermissionItem<ContainerPermissionLevel>> perm) {// CHECKSTYLE:ON
        inheritedPermissions = perm;
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getInheritedPermissions() {// CHECKSTYLE:ON
        return inheritedPermissions;
    }

    @Override
    // CHECKSTYLE:OFF
    public Collection<PermissionItem<ContainerPermissionLevel>> getCompletePermissions() {// CHECKSTYLE:ON
        // Passes the chain-aggregated permissions and the inherited ones to the two-argument
        // getCompletePermissions, so the result depends on the parent chain.
        return getCompletePermissions(getFullPermissions(), getInheritedPermissions());
    }

    @Override
    // CHECKSTYLE:OFF
    public boolean isGroupAllowedPermission(int groupId, ContainerPermissionLevel level) {// CHECKSTYLE:ON
        // Only full permissions are checked, not inherited ones. An item matches when its level's
        // type value is at most the requested one: requested 2 with an item at 1 gives true, and
        // an item at 3 does not match.
        for (PermissionItem<ContainerPermissionLevel> permission : getFullPermissions()) {
            if (permission.getGroupId() == groupId && permission.getPermissionLevel().getTypeValue() <= level.getTypeValue()) {
                return true;
            }
        }

        return false;
    }

    @Override
    // CHECKSTYLE:OFF
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {// CHECKSTYLE:ON
        boolean permissionInherited = false;
        // inherit/extend overlay ...
        if ((extendMask != null) && (inheritMask != null)) {
            // Both masks must be given for the overlay type to be worked out; otherwise
            // permissionInherited stays false and everything is deep-copied.
            GranularOverlayType overlayType = getPermissionGranularOverlayType(extendMask, inheritMask);
            permissionInherited = overlayType == GranularOverlayType.EXTENDED || overlayType == GranularOverlayType.INHERITED;
        }
        // do deep clone ..., shallow copy everything and override just need stuff
        ContainerImpl copy = (ContainerImpl) super.clone(extendMask, inheritMask);

        if (permissions != null) {
            if (!permissionInherited) { // deep clone the following objects if not inherited
                clonePermissions(copy);
            }
            else {
                // When the parent supplies permissions, the copy gets an empty list of its own;
                // its full getters then yield only what comes from up the chain.
                copy.permissions = new ArrayList<>();
            }

        }

        if (subAdminGroupIds != null) {
            if (!permissionInherited) {
                cloneSubAdminPermissions(copy);
            } else {
                copy.subAdminGroupIds = new HashSet<>();
            }
        }

        // The copy gets a fresh list, and each reference is cloned into it through addReference,
        // which clears copy.optimized; the next step then restores this object's flag.
        copy.references = new ArrayList<>();
        for (Reference ref : this.references) {
            copy.addReference(ref.clone());
        }

        copy.optimized = optimized;

        return copy;
    }

    @Override
    // CHECKSTYLE:OFF
    public ContainerImpl cloneParent() throws CloneNotSupportedException {// CHECKSTYLE:ON
        // Unlike clone, this always deep-copies permissions and sub-admin ids without checking for
        // null, so both must be non-null here.
        @SuppressWarnings("hiding")
        ContainerImpl obj = (ContainerImpl) super.cloneParent();

        /*
         * Permissions
         */
        clonePermissions(obj);

        /*
         * sub admin permissions
         */
        cloneSubAdminPermissions(obj);
        return obj;
    }

    private void clonePermissions(@SuppressWarnings("hiding")
    ContainerImpl obj) throws CloneNotSupportedException {
        // Clones each item into a new ArrayList sized to the current count; the copy is an
        // ArrayList even when the source is another collection type.
        int len = permissions.size();
        Collection<PermissionItem<ContainerPermissionLevel>> newPerms = new ArrayList<PermissionItem<ContainerPermissionLevel>>(len);
        for (PermissionItem<ContainerPermissionLevel> p : permissions) {
            newPerms.add(p.clone());
        }
        obj.permissions = newPerms;
    }

    private void cloneSubAdminPermissions(@SuppressWarnings("hiding")
    ContainerImpl obj) throws CloneNotSupportedException {
        int len = subAdminGroupIds.size();
        // Integer ids are immutable, so copying the set's elements is a full copy.
        Set<Integer> newSubAdminIds = new HashSet<>(len);
        newSubAdminIds.addAll(subAdminGroupIds);
        obj.subAdminGroupIds = newSubAdminIds;
    }

    @Override
    // CHECKSTYLE:OFF
    public MetadataType getType() {// CHECKSTYLE:ON
        // Concrete subclasses such as FilterGuideImpl return their own type.
        return null; // Abstract class
    }

    @Override
    // CHECKSTYLE:OFF
    public boolean getStaticGroupProp() {// CHECKSTYLE:ON
        return false;
    }

    @Override
    public MetadataDefLocator getMetadataDefLocator() {
        // Built on the first call from the name, id and overlay group id, then cached in the
        // inherited field; later changes to those values do not update the cached locator.
        if (locator == null) {
            locator = new ContainerLocatorImpl(getName(), getId(), getOverlayGroupId());
        }
        return locator;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the superclass hash and the fields with multiplier 31, and 1231 or 1237 encode
        // the boolean. Because it includes complete permissions, the hash can change when a
        // parent's permissions change.
        int result = super.hashCode();
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + (globallyOwned ? 1231 : 1237);
        Collection<PermissionItem<ContainerPermissionLevel>> completePermissions = getCompletePermissions();
        result = prime * result + ((completePermissions == null) ? 0 : completePermissions.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((objPropMap == null) ? 0 : objPropMap.hashCode());
        result = prime * result + ((references == null) ? 0 : references.hashCode());
        result = prime * result + ((subAdminGroupIds == null) ? 0 : subAdminGroupIds.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContainerImpl other = (ContainerImpl) obj;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (globallyOwned != other.globallyOwned)
            return false;
        // Compares aggregated permissions, each recomputed through the parent walk, rather than
        // the two containers' own items.
        if (getCompletePermissions() == null) {
            if (other.getCompletePermissions() != null)
                return false;
        } else if (!getCompletePermissions().equals(other.getCompletePermissions()))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (objPropMap == null) {
            if (other.objPropMap != null)
                return false;
        } else if (!objPropMap.equals(other.objPropMap))
            return false;
        if (references == null) {
            if (other.references != null)
                return false;
        } else if (!references.equals(other.references))
            return false;
        if (subAdminGroupIds == null) {
            if (other.subAdminGroupIds != null)
                return false;
        } else if (!subAdminGroupIds.equals(other.subAdminGroupIds))
            return false;
        return true;
    }

    @Override
    // CHECKSTYLE:OFF
    public boolean equals(Container other, ContainerSetCriteria criteria) {// CHECKSTYLE:ON
        // Compares only the attributes whose criteria flag is set, and returns false at the first
        // mismatch.
        if (other == null) {
            return false;
        }
        if (getClass() != other.getClass()) {
            return false;
        }

        // Checks that this container's current name equals the other's new name.
        if (criteria.shouldSetNewName() && !getName().equals(other.getNewName())) {
            return false;
        }

        if (criteria.shouldSetOwner()) {
            if (getOwner() == null) {
                if (other.getOwner() != null) {
                    return false;
                }
            } else if (!getOwner().equals(other.getOwner())) {
                return false;
            }
        }

        if (criteria.shouldSetContainerOwner()) {
            // if one is WorkflowDef and second is different
            if (!(this instanceof WorkflowDef) || !(other instanceof WorkflowDef)) {
                return false;
            }

            if (((WorkflowDef) this).getFormList() == null) {
                if (((WorkflowDef) other).getFormList() != null) {
                    return false;
                }
            } else if (!((WorkflowDef) this).getFormList().equals(((WorkflowDef) other).getFormList())) {
                return false;
            }
        }

        if (criteria.shouldSetHelpText()) {
            if (getHelpText() == null) {
                if (other.getHelpText() != null) {
                    return false;
                }
            } else if (!getHelpText().equals(other.getHelpText())) {
                return false;
            }
        }

        if (criteria.shouldSetPropertyList()) {
            if (getProperties() == null) {
                if (other.getProperties() != null) {
                    return false;
                }
            } else if (!getProperties().equals(other.getProperties()) || !Objects.equals(getServerManagedProperties(), other.getServerManagedProperties())) {
                return false;
            }
        }

        if (criteria.shouldSetChangeDiary()) {
            // Whenever the change-diary criterion is set, the result is false whatever the two
            // objects hold.
            return false;
        }

        if (criteria.shouldSetAdminGroupList()) {
            if (getSubAdminGroupIds() == null) {
                if (other.getSubAdminGroupIds() != null) {
                    return false;
                }
            } else if (!getSubAdminGroupIds().equals(other.getSubAdminGroupIds())) {
                return false;
            }
        }

        if (criteria.shouldSetContainerType()) {
            if (!getContainerType().equals(other.getContainerType())) {
                return false;
            }
        }

        if (criteria.shouldSetDescription()) {
            if (getDescription() == null) {
                if (other.getDescription() != null) {
                    return false;
                }
            } else if (!getDescription().equals(other.getDescription())) {
                return false;
            }
        }

        if (criteria.shouldSetLabel()) {
            if (getLabel() == null) {
                if (other.getLabel() != null) {
                    return false;
                }
            } else if (!getLabel().equals(other.getLabel())) {
                return false;
            }
        }

        if (criteria.shouldSetPermissions()) {
            // Permissions are compared through getCompletePermissions, so parents and inherited
            // items count.
            if (getCompletePermissions() == null) {
                if (other.getCompletePermissions() != null) {
                    return false;
                }
            } else if (!getCompletePermissions().equals(other.getCompletePermissions())) {
                return false;
            }
        }

        if (criteria.shouldSetReferences()) {
            // References are compared in order, as List.equals does.
            if (getReferences() == null) {
                if (other.getReferences() != null) {
                    return false;
                }
            } else if (!getReferences().equals(other.getReferences())) {
                return false;
            }
        }

        return true;

    }
}
