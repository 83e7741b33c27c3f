/*
 * Converts an exit-guide action of an active link to and from its entity, where the close-all flag
 * is the only state. The three-argument domainToEntity also stamps the entity with the parent's
 * id, the action index and the parent's overlay group, and appends it to the parent's exit list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.impl.ExitGuideActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionExitEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionExitConverter implements ActionConverter<ExitGuideAction, ActiveLinkActionExitEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionExitEntity domainToEntity(ExitGuideAction domain) throws ARException {
		ActiveLinkActionExitEntity entity = new ActiveLinkActionExitEntity();		
		
		// Stored as the char '1' or '0'.
		entity.setCloseAll( (domain.isCloseAll()?'1':'0') );
		
		return entity;
	}

	@Override
	public ExitGuideAction entityToDomain(ActiveLinkActionExitEntity entity) throws ARException {
		ExitGuideAction object = new ExitGuideActionImpl();

		// Only '1' reads back as true; every other stored char gives false.
		object.setCloseAll(entity.getCloseAll() == '1');

		return object;
	}
	
	@Override
	public void domainToEntity(ExitGuideAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionExitEntity actionEntity = domainToEntity(domain);
		// These keys relate the row to its parent and to its position among the parent's actions.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getExitEntities().add(actionEntity);
	}
	
}
