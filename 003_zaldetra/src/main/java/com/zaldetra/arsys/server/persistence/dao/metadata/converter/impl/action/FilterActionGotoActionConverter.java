/*
 * Maps a filter's Goto-action between its domain object and its entity, carrying the goto type as
 * a stored tag plus a field-id-or-value. The three-argument domainToEntity builds the entity
 * through the single-argument overload. It then ties the entity to the parent filter by id, action
 * index and overlay group, and adds it to the filter's goto-action collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.impl.GotoActionImpl;
import com.zaldetra.arsys.server.persistence.FilterActionGotoActionEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter GotoAction.
 * 
 */
public class FilterActionGotoActionConverter implements
		ActionConverter<GotoAction, FilterActionGotoActionEntity, FilterEntity> {



	@Override
	public FilterActionGotoActionEntity domainToEntity(GotoAction domain)
			throws ARException {
		FilterActionGotoActionEntity entity = new FilterActionGotoActionEntity();
		// The enum is persisted through value(), and entityToDomain maps it back with
		// GotoType.getEnum, so these two conversions must stay paired.
		entity.setTag(domain.getGotoType().value());
		entity.setFieldIdOrValue(domain.getFieldIdOrValue());
		return entity;
	}



	@Override
	public GotoAction entityToDomain(FilterActionGotoActionEntity entity)
			throws ARException {
		GotoAction object = new GotoActionImpl();
		object.setGotoType(GotoAction.GotoType.getEnum(entity.getTag()));
		object.setFieldIdOrValue(entity.getFieldIdOrValue());
		return object;
	}



	@Override
	public void domainToEntity(GotoAction domain, FilterEntity parentEntity,
			int actionIndex) throws ARException {
		FilterActionGotoActionEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getGotoActionEntities().add(actionEntity);
	}

}
