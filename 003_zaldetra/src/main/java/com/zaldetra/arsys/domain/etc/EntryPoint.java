/*
 * Describes an entry point as a bean of getter and setter pairs: its name and type, display
 * labels, owning application, permissions at container level, owner objects, description,
 * references, help text, timestamp, property map and sort order.
 */
package com.zaldetra.arsys.domain.etc;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface EntryPoint {
	String getName();

	void setName(String Name);

	/**
	 * The type is an EntryPointType, whose getEnum maps any unknown number to ACTIVELINK_GUIDE, so
	 * a stored value that converts back may not match the number it came from.
	 */
	EntryPointType getType();

	void setType(EntryPointType Type);

	String getEntryPointDisplayLabel();

	void setEntryPointDisplayLabel(String entryPointDisplayLabel);

	String getOwnerAppName();

	void setOwnerAppName(String ownerAppName);

	String getOwnerAppDisplayLabel();

	void setOwnerAppDisplayLabel(String ownerAppDisplayLabel);

	Collection<PermissionItem<ContainerPermissionLevel>> getPermissions();

	void setPermissions( Collection<PermissionItem<ContainerPermissionLevel>> permissions);

	List<String> getOwnerObjList();

	void setOwnerObjList(List<String> ownerObjList);

	String getDescription();

	void setDescription(String description);

	List<Reference> getReferences();

	void setReferences(List<Reference> references);

	String getHelpText();

	void setHelpText(String helpText);

	Date getTimestamp();

	void setTimestamp(Date timestamp);

	ObjectPropertyMap getProps();

	void setProps(ObjectPropertyMap props);

	void setSortOrder(int sortOrder);

	int getSortOrder();
}
