/*
 * Entity listener that runs just before JPA writes an update. It copies timestamp, owner and
 * lastChanged from the current thread's ChangeableAttributeHolder onto the entity and marks the
 * holder as changed. It acts only when a holder is present and the entity is one of the eight
 * top-level types checked in updateParent; any other entity is left as it is.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import javax.persistence.PreUpdate;

/**
 * This listener updates the changeable attributes of top-level metadata
 * entities, such as timestamp, owner and lastChanged.
 * 
 */
public class ObjectEntityListener {

	@PreUpdate
	public void setChangeableAttrForUpdate(ObjectEntity objectEntity) {


		ChangeableAttributeHolder changeableAttributeHolder = ThreadLocalStorage.getChangeableAttrHolder();

		// Without a holder for this thread, the update is written without stamping.
		if (changeableAttributeHolder != null) {

			if (updateParent(objectEntity)) {
				changeableAttributeHolder.setChanged(true);

				String changedBy = changeableAttributeHolder.getLastChangedBy();
				String owner = changeableAttributeHolder.getOwner();
				int TS = changeableAttributeHolder.getTimestamp();

				objectEntity.setTimestamp(TS);
				objectEntity.setOwner(owner);
				objectEntity.setLastChanged(changedBy);
			}

		}
	}

	/**
	 * Because instanceof also matches subclasses, subclasses of the eight listed entities are
	 * stamped too.
	 */
	private boolean updateParent(ObjectEntity objectEntity) {

		if (objectEntity instanceof ActiveLinkEntity || objectEntity instanceof FilterEntity
				|| objectEntity instanceof EscalationEntity || objectEntity instanceof ImageEntity
				|| objectEntity instanceof AssociationEntity || objectEntity instanceof MenuEntity
				|| objectEntity instanceof ContainerEntity || objectEntity instanceof FormEntity) {

			return true;
		}
		return false;
	}

}
