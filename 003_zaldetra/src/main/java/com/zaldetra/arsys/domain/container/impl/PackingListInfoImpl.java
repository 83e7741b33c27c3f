package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.PackingListInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * The PackingListInfo class holds metadata information describing a packing list container, but is not a container itself.
 *
 */
public class PackingListInfoImpl extends ContainerInfoImpl implements PackingListInfo {
	/** Serial Version */
	private static final long serialVersionUID = -4964861297609218826L;

	/**
	 * Application definition container ID. 0 if no app owns it.
	 */
	private int appOwner;

	/**
	 * A constructor.
	 *
	 * @param id Container internal identification.
	 * @param name Container name.
	 * @param lastUpdate Last update by the server.
	 * @param smProps Server managed metadata.
	 * @param objProps Object properties.
	 * @param type ContainerType enumeration.
	 * @param perms Container's permissions.
	 * @param subAdmins Sub administrator group Id's.
	 * @param guid Container GUID.
	 */
	public PackingListInfoImpl(
			int id,
			String name,
			Date lastUpdate,
			SMObjectPropertyMap smProps,
			ObjectPropertyMap objProps,
			ContainerType type,
			Collection<PermissionItem<ContainerPermissionLevel>> perms,
			Set<Integer> subAdmins,
			String guid) {
		super(id, name, lastUpdate, smProps, objProps, type, perms, subAdmins, guid);
	}

	/**
	 * Returns the application definition container ID that owns this packing list. Returns 0 if no application owns it.
	 *
	 * @return the application definition container ID
	 */
	@Override
	public int getAppOwner() {
		// Stays 0, meaning no owner, until setAppOwner() is called.
		return this.appOwner;
	}
	/**
	 * Set the application definition container ID that owns this PackingList. A value of zero also removes the
	 * app owner from the server managed properties.
	 *
	 * @param containerId A container ID of the application definition that owns the PackingList entry. A value of zero specifies no app owns this PackingList entry.
	 */
	@Override
	public void setAppOwner(int containerId) {
		this.appOwner = containerId;
		// Only zero touches the server-managed properties, where it clears the app owner as well.
		// A nonzero ID is kept in this field alone and is not written there.
		if (this.appOwner == 0) {
			SMObjectPropertyMap smObjProps = this.getServerManagedProperties();
			// Objects without server-managed properties just keep the field at zero.
			if (smObjProps != null) {
				smObjProps.removeAppOwner();
			}
		}

	}
}
