/*
 * Records lifecycle events for metadata definitions in the object version service, using the
 * overloads that take a MetadataDef directly. Unlike the form listener, the before-hooks both save
 * a snapshot and add a modification entry, and the after-hooks add another. Creation carries the
 * caller's overlay group, deletion releases the object's reservation, and after a set an entry is
 * skipped when change tracking shows nothing changed. Registration happens through listen(true).
 */
package com.zaldetra.arsys.server.domain.objectversion.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;

/**
 * Both afterDelete overloads end in the three-argument form, so deletion handling is kept in one
 * place.
 */
public class ObjectVersionMetadataListenerImpl implements MetadataServiceListener
{

	private final ObjectVersionService objectVersionService;

	private final MetadataServiceListenerRegistrar metadataServiceListenerRegistrar;

	/**
	 * INDIRECT for every modification-list entry; snapshots of creates and sets pass DIRECT
	 * explicitly.
	 */
	private final ActionType actionType;

	/**
	 * Creates the listener; {@link #listen(boolean)} registers it.
	 * 
	 * @param objectVersionService
	 * @param metadataServiceListenerRegistrar
	 */
	public ObjectVersionMetadataListenerImpl(final ObjectVersionService objectVersionService, final MetadataServiceListenerRegistrar metadataServiceListenerRegistrar)
	{
		this.objectVersionService = objectVersionService;
		this.metadataServiceListenerRegistrar = metadataServiceListenerRegistrar;
		this.actionType = ActionType.INDIRECT;
	}

	/**
	 * Does nothing when the registrar is null; otherwise registers with "*" or unregisters this
	 * instance.
	 */
	public void listen(final boolean doEnable)
	{
		if (metadataServiceListenerRegistrar != null)
		{
			if (doEnable)
			{
				metadataServiceListenerRegistrar.registerListener("*", this);
			}
			else
			{
				metadataServiceListenerRegistrar.unregisterListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterCreate(com.zaldetra.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.metadata.MetadataDef)
	 */
	@Override
	public void afterCreate(final CallContext context, final MetadataDef metadata) throws ARException
	{
		objectVersionService.addObjectToModificationList(metadata, ModificationType.CREATE, actionType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterDelete(com.zaldetra.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.metadata.MetadataDef, boolean)
	 */
	@Override
	public void afterDelete(final CallContext context, final MetadataDef metadataDef, final boolean converting) throws ARException
	{
		// The converting flag is not read, so a converting delete is logged the same way as a
		// plain one.
		objectVersionService.addObjectToModificationList(metadataDef, ModificationType.DELETE, actionType);
		// Called after the DELETE entry is added, so the reservation is released only once the
		// deletion has been recorded.
		objectVersionService.releaseObjectReservation(context, metadataDef);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener#afterDelete(com.zaldetra.arsys.domain.context.CallContext,
	 * com.zaldetra.arsys.domain.metadata.MetadataDef)
	 */
	@Override
	public void afterDelete(final CallContext context, final MetadataDef metadata) throws ARException
	{
		// Delegates with converting set to false.
		afterDelete(context, metadata, false);
	}

	@Override
	public void afterSet(final CallContext context, final MetadataDef metadata, final MetadataSetCriteria criteria) throws ARException
	{
		// A null holder means changes are not tracked, and the modification is then logged without
		// condition.
		final ChangeableAttributeHolder changeableAttributeHolder = metadata.getChangeableAttributeHolder();
		// only log the modification if an attribute or its root attribute changed (or no change tracking is present)
		if (changeableAttributeHolder == null || changeableAttributeHolder.isChanged() || changeableAttributeHolder.isRootChanged())
		{
			// Reached, for example, when only the root attribute changed, since isRootChanged
			// alone is enough.
			objectVersionService.addObjectToModificationList(metadata, ModificationType.MODIFY, actionType);
		}
	}

	@Override
	public void beforeCreate(final CallContext context, final MetadataDef object) throws ARException
	{
		// The overlay group from the call context is passed both to the snapshot and to the entry,
		// unlike the delete and set hooks.
		objectVersionService.saveExistingObjectForOML(object, null, null, ModificationType.CREATE, ActionType.DIRECT, context.getOverlayGroup());
		objectVersionService.addObjectToModificationList(object, ModificationType.CREATE, actionType, context.getOverlayGroup());
	}

	@Override
	public void beforeDelete(final CallContext context, final MetadataDef object) throws ARException
	{
		// The snapshot for a delete uses the INDIRECT actionType field, while create and set
		// snapshots use DIRECT.
		objectVersionService.saveExistingObjectForOML(object, null, null, ModificationType.DELETE, actionType);
		objectVersionService.addObjectToModificationList(object, ModificationType.DELETE, actionType);
	}

	@Override
	public void beforeSet(final CallContext context, final MetadataDef object, final MetadataSetCriteria criteria) throws ARException
	{
		// The snapshot is saved before the entry is added, so the pre-change state is captured
		// first.
		objectVersionService.saveExistingObjectForOML(object, null, null, ModificationType.MODIFY, ActionType.DIRECT);
		objectVersionService.addObjectToModificationList(object, ModificationType.MODIFY, actionType);
	}
}
