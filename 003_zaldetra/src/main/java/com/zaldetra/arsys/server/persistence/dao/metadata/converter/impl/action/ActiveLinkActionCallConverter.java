/*
 * Maps a call-guide action of an active link, field by field, between its domain object and its
 * persistence entity, copying the same six fields in each direction. The three-argument
 * domainToEntity wraps the one-argument form. It links the result to the parent active link by id,
 * action index and overlay group, then adds it to the parent's call list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.impl.CallGuideActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCallEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionCallConverter implements ActionConverter<CallGuideAction, ActiveLinkActionCallEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionCallEntity domainToEntity(CallGuideAction domain) throws ARException {
		ActiveLinkActionCallEntity entity = new ActiveLinkActionCallEntity();		
		// Record id is fixed at 0 for every entity built here; parent id, index and overlay group
		// stay unset until the three-argument overload runs.
		entity.setRecordId(0);
		entity.setGuideMode(domain.getGuideMode());
		entity.setGuideName(domain.getGuideName());		
		entity.setGuideTableId(domain.getGuideTableId());
		entity.setServerName(domain.getServerName());
		entity.setSampleServer(domain.getSampleServer());
		entity.setSampleGuide(domain.getSampleGuide());
		
		return entity;
	}

	@Override
	public CallGuideAction entityToDomain(ActiveLinkActionCallEntity entity) throws ARException {
		CallGuideAction object = new CallGuideActionImpl();

		// Each setter reads back exactly the field that domainToEntity wrote, so the guide mode,
		// name, table id, server and sample values survive a round trip unchanged.
		object.setGuideMode(entity.getGuideMode());
		object.setGuideName(entity.getGuideName());
		object.setGuideTableId(entity.getGuideTableId());
		object.setServerName(entity.getServerName());
		object.setSampleServer(entity.getSampleServer());
		object.setSampleGuide(entity.getSampleGuide());

		return object;
	}
	
	@Override
	public void domainToEntity(CallGuideAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionCallEntity actionEntity = domainToEntity(domain);
		// Parent id and overlay group are copied from the parent at call time, so the parent must
		// have them before its actions are converted.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getCallEntities().add(actionEntity);
	}
	
}
