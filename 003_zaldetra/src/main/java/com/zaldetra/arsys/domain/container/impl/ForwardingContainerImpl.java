/*
 * Container decorator in which each method calls delegate() and returns its result untouched. It
 * holds no fields beyond the serialization constant. Metadata-level forwarding is inherited from
 * ForwardingMetadataDefImpl. This level covers permissions, admin group ids, properties, label,
 * description and the reference list. The application-container forwarder builds on it by
 * narrowing delegate() further.
 */
package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.metadata.impl.ForwardingMetadataDefImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * {@link com.zaldetra.arsys.domain.container.Container} that forwards every call to the
 * container returned by {@link #delegate()}.
 *
 *
 */
public abstract class ForwardingContainerImpl extends ForwardingMetadataDefImpl implements Container {

    /**
     * Fixed serialization version for this level of the class hierarchy.
     */
    private static final long serialVersionUID = -2715747623400788260L;

    /**
     * Narrows the inherited delegate() to Container, letting subclasses choose which container
     * receives each call. A null result makes every method throw NullPointerException.
     */
    @Override
    protected abstract Container delegate();

    @Override
    public Collection<PermissionItem<ContainerPermissionLevel>> getPermissions() {
        // The plain, full, complete and inherited permission views are forwarded as separate
        // calls. How they differ is decided by the delegate, not here.
        return delegate().getPermissions();
    }

    @Override
    public Collection<PermissionItem<ContainerPermissionLevel>> getFullPermissions() {
        return delegate().getFullPermissions();
    }

    @Override
    public boolean isGroupAllowedPermission(final int groupId, final ContainerPermissionLevel perm) {
        // The group id and permission level go through unchanged. The wrapper does no check or
        // lookup of its own.
        return delegate().isGroupAllowedPermission(groupId, perm);
    }

    @Override
    public boolean getStaticGroupProp() {
        return delegate().getStaticGroupProp();
    }

    @Override
    public Collection<PermissionItem<ContainerPermissionLevel>> getCompletePermissions() {
        return delegate().getCompletePermissions();
    }

    @Override
    public void setPermissions(final Collection<PermissionItem<ContainerPermissionLevel>> perm) {
        // The collection passed in is forwarded as the same object, not a copy. Inherited
        // permissions have their own setter below.
        delegate().setPermissions(perm);
    }

    @Override
    public void setInheritedPermissions(final Collection<PermissionItem<ContainerPermissionLevel>> perm) {
        delegate().setInheritedPermissions(perm);
    }

    @Override
    public Collection<PermissionItem<ContainerPermissionLevel>> getInheritedPermissions() {
        return delegate().getInheritedPermissions();
    }

    @Override
    public boolean isGloballyOwned() {
        return delegate().isGloballyOwned();
    }

    @Override
    public ContainerType getContainerType() {
        return delegate().getContainerType();
    }

    @Override
    public ObjectPropertyMap getProperties() {
        // Returns the delegate's property map itself, without copying it.
        return delegate().getProperties();
    }

    @Override
    public void setProperties(final ObjectPropertyMap props) {
        delegate().setProperties(props);
    }

    @Override
    public String getLabel() {
        return delegate().getLabel();
    }

    @Override
    public void setLabel(final String value) {
        delegate().setLabel(value);
    }

    @Override
    public String getDescription() {
        return delegate().getDescription();
    }

    @Override
    public void setDescription(final String value) {
        delegate().setDescription(value);
    }

    @Override
    public boolean addReference(final Reference ref) {
        // The add and remove results are the delegate's booleans, passed back directly.
        return delegate().addReference(ref);
    }

    @Override
    public boolean removeReference(final Reference ref) {
        return delegate().removeReference(ref);
    }

    @Override
    public void removeAllReferences() {
        delegate().removeAllReferences();
    }

    @Override
    public List<Reference> getReferences() {
        return delegate().getReferences();
    }

    @Override
    public Iterator<Reference> iterator() {
        // Code that iterates through this wrapper walks the delegate's references, using the
        // delegate's own iterator.
        return delegate().iterator();
    }

    @Override
    public List<Reference> getReferencesByType(final ReferenceType type) {
        return delegate().getReferencesByType(type);
    }

    @Override
    public Set<Integer> getSubAdminGroupIds() {
        return delegate().getSubAdminGroupIds();
    }

    @Override
    public Set<Integer> getFullSubAdminGroupIds() {
        return delegate().getFullSubAdminGroupIds();
    }

    @Override
    public void setAdminGroupIds(final Set<Integer> groupIds) {
        // The set of ids is forwarded as the same object, without copying.
        delegate().setAdminGroupIds(groupIds);
    }

    @Override
    public void removeAllSubAdminGroupIds() {
        delegate().removeAllSubAdminGroupIds();
    }

    @Override
    public void removeAllPermissions() {
        delegate().removeAllPermissions();
    }

    /**
     * This is an overload that takes field-set criteria, not an override of Object.equals(Object).
     * It forwards both arguments to the delegate's matching overload.
     */
    @Override
    public boolean equals(final Container container, final ContainerSetCriteria fieldSet) {
        return delegate().equals(container, fieldSet);
    }
}
