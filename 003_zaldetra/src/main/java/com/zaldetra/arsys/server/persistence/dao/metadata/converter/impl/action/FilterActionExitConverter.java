/*
 * Maps a filter's Exit action between its domain object and its persistence entity, carrying only
 * the close-all flag. The single-argument domainToEntity builds a bare entity. The three-argument
 * overload reuses it, stamps the parent's id, action position and overlay group, and appends it to
 * the parent filter's exit collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.impl.ExitGuideActionImpl;
import com.zaldetra.arsys.server.persistence.FilterActionExitEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter Exit action.
 * 
 */
public class FilterActionExitConverter implements
		ActionConverter<ExitGuideAction, FilterActionExitEntity, FilterEntity> {


	@Override
	public FilterActionExitEntity domainToEntity(ExitGuideAction domain)
			throws ARException {
		FilterActionExitEntity entity = new FilterActionExitEntity();
		// The boolean is stored as the character '1' for true or '0' for false.
		entity.setCloseAll(domain.isCloseAll() ? '1' : '0');
		return entity;
	}

	@Override
	public ExitGuideAction entityToDomain(FilterActionExitEntity entity)
			throws ARException {
		ExitGuideAction object = new ExitGuideActionImpl();
		// Only '1' reads back as true, so '0' or any other stored character gives false.
		object.setCloseAll(entity.getCloseAll() == '1');
		return object;
	}

	@Override
	public void domainToEntity(ExitGuideAction domain,
			FilterEntity parentEntity, int actionIndex) throws ARException {
		FilterActionExitEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getExitEntities().add(actionEntity);
	}
}
