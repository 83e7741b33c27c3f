/*
 * Defines a stored container as metadata with a label, description, properties, permissions and
 * sub-admin group IDs, plus the references it holds. References can be added, removed one at a
 * time or all at once, listed, filtered by reference type, or walked in a for-each loop, since the
 * type iterates over them. Permissions are typed by ContainerPermissionLevel.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionAware;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public interface Container extends MetadataDef, ContainerInfo, PermissionAware<ContainerPermissionLevel>, Iterable<Reference>
{
	boolean isGloballyOwned();

	@Override
	ContainerType getContainerType();

	@Override
	boolean isGroupAllowedPermission(int groupId, ContainerPermissionLevel containerPermissionLevel);

	@Override
	ObjectPropertyMap getProperties();

	@Override
	void setProperties(ObjectPropertyMap properties);

	String getLabel();

	void setLabel(String label);

	String getDescription();

	void setDescription(String description);

	boolean addReference(Reference reference);

	boolean removeReference(Reference reference);

	void removeAllReferences();

	List<Reference> getReferences();

	@Override
	Iterator<Reference> iterator();

	List<Reference> getReferencesByType(ReferenceType referenceType);

	@Override
	Set<Integer> getSubAdminGroupIds();

	@Override
	Set<Integer> getFullSubAdminGroupIds();

	void setAdminGroupIds(Set<Integer> groupIds);

	void removeAllSubAdminGroupIds();

	void removeAllPermissions();
    
    /**
     * An overload that compares against another container, with the criteria choosing which fields
     * take part.
     */
    boolean equals(Container other, ContainerSetCriteria requestedFields);

}
