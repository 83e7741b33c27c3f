/*
 * Converts a goto action of an active link, made of a goto type and a field id or value, to and
 * from its entity. The type is stored as its value() in the tag column and turned back with
 * GotoType.getEnum. The three-argument domainToEntity links the entity to the parent and adds it
 * to the parent's goto-action list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.impl.GotoActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionGotoActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionGotoActionConverter implements ActionConverter<GotoAction, ActiveLinkActionGotoActionEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionGotoActionEntity domainToEntity(GotoAction domain) throws ARException {
		ActiveLinkActionGotoActionEntity entity = new ActiveLinkActionGotoActionEntity();		
		// getGotoType must not be null here, since value() is called on it.
		entity.setTag(domain.getGotoType().value());
		entity.setFieldIdOrValue(domain.getFieldIdOrValue());
		return entity;
	}

	@Override
	public GotoAction entityToDomain(ActiveLinkActionGotoActionEntity entity) throws ARException {
		GotoAction object = new GotoActionImpl();

		// A round trip depends on getEnum mapping each stored tag back to the type whose value()
		// produced it.
		object.setGotoType(GotoAction.GotoType.getEnum(entity.getTag()));
		object.setFieldIdOrValue(entity.getFieldIdOrValue());

		return object;
	}
	
	@Override
	public void domainToEntity(GotoAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionGotoActionEntity actionEntity = domainToEntity(domain);
		// The parent's id and overlay group are read at call time; the action index is the
		// caller's position for this action.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getGotoActionEntities().add(actionEntity);
	}
	
}
