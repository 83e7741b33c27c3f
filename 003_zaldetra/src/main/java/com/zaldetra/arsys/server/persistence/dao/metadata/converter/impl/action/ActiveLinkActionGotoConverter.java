/*
 * Converts a go-to-guide-label action of an active link, whose only state is the label, to and
 * from its entity. The three-argument domainToEntity links the entity to the parent active link by
 * id, action index and overlay group, and appends it to the parent's goto list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.impl.GotoGuideLabelActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionGotoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionGotoConverter implements ActionConverter<GotoGuideLabelAction, ActiveLinkActionGotoEntity, ActiveLinkEntity> {

	@Override
	public ActiveLinkActionGotoEntity domainToEntity(GotoGuideLabelAction domain) throws ARException {
		ActiveLinkActionGotoEntity entity = new ActiveLinkActionGotoEntity();
		// Record id is fixed at 0; the other keys are left for the three-argument overload.
		entity.setRecordId(0);		
		entity.setLabel(domain.getLabel());
		return entity;
	}

	@Override
	public GotoGuideLabelAction entityToDomain(ActiveLinkActionGotoEntity entity) throws ARException {
		GotoGuideLabelAction object = new GotoGuideLabelActionImpl();

		// The label is passed back as stored, with no trimming or length split.
		object.setLabel(entity.getLabel());

		return object;
	}

	@Override
	public void domainToEntity(GotoGuideLabelAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionGotoEntity actionEntity = domainToEntity(domain);
		// Parent id and overlay group come from the parent at the time of this call, so the parent
		// needs them before its actions are converted.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getGotoEntities().add(actionEntity);
	}
}
