/*
 * Maps a filter's Goto action, which jumps to a named label, between its domain object and its
 * entity, carrying only the label text. The three-argument domainToEntity converts through the
 * single-argument overload. It then links the entity to the parent filter by id, action index and
 * overlay group, and appends it to the filter's goto collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.impl.GotoGuideLabelActionImpl;
import com.zaldetra.arsys.server.persistence.FilterActionGotoEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter Goto action.
 * 
 */
public class FilterActionGotoConverter implements
		ActionConverter<GotoGuideLabelAction, FilterActionGotoEntity, FilterEntity> {


	@Override
	public FilterActionGotoEntity domainToEntity(GotoGuideLabelAction domain)
			throws ARException {
		FilterActionGotoEntity entity = new FilterActionGotoEntity();
		// New entities start with record id 0, and entityToDomain never reads that id back.
		entity.setRecordId(0);
		entity.setLabel(domain.getLabel());
		return entity;
	}

	@Override
	public GotoGuideLabelAction entityToDomain(FilterActionGotoEntity entity)
			throws ARException {
		GotoGuideLabelAction object = new GotoGuideLabelActionImpl();
		// Only the label is restored; the parent id, action index and overlay group stay on the
		// entity.
		object.setLabel(entity.getLabel());
		return object;
	}

	@Override
	public void domainToEntity(GotoGuideLabelAction domain,
			FilterEntity parentEntity, int actionIndex) throws ARException {
		FilterActionGotoEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getGotoEntities().add(actionEntity);
	}
}
