/*
 * Converts a close-window action of an active link to and from its entity. The only state carried
 * is the close-all flag. The three-argument domainToEntity also links the entity to its parent
 * active link and appends it to the parent's close list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.impl.CloseWindowActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCloseEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionCloseConverter implements ActionConverter<CloseWindowAction, ActiveLinkActionCloseEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionCloseEntity domainToEntity(CloseWindowAction domain) throws ARException {
		ActiveLinkActionCloseEntity entity = new ActiveLinkActionCloseEntity();		
		
		// Stored as the char '1' or '0'; no record id is set on this entity.
		entity.setCloseAll( (domain.isCloseAll()?'1':'0') );
		
		return entity;
	}

	@Override
	public CloseWindowAction entityToDomain(ActiveLinkActionCloseEntity entity) throws ARException {
		CloseWindowAction object = new CloseWindowActionImpl();

		// Only a stored '1' gives true; any other char, including an unset one, reads back as
		// false.
		object.setCloseAll(entity.getCloseAll() == '1');

		return object;
	}
	
	@Override
	public void domainToEntity(CloseWindowAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionCloseEntity actionEntity = domainToEntity(domain);
		// Stamping the parent's id, the given action index and the parent's overlay group ties
		// this row to its place among the parent's actions.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getCloseEntities().add(actionEntity);
	}
	
}
