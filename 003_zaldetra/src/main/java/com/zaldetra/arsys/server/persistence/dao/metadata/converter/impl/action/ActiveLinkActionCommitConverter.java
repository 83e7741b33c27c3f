/*
 * Converts a commit-changes action of an active link to and from its entity. Neither single-object
 * conversion copies any data: both just create fresh instances. What matters is the linkage
 * written by the three-argument domainToEntity, which sets the parent's id, the action index and
 * the parent's overlay group, then adds the entity to the parent's commit list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.impl.CommitChangesActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCommitEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionCommitConverter implements ActionConverter<CommitChangesAction, ActiveLinkActionCommitEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionCommitEntity domainToEntity(CommitChangesAction domain) throws ARException {
		// No property of the domain object is read. The entity's only meaningful values come from
		// the three-argument overload.
		ActiveLinkActionCommitEntity entity = new ActiveLinkActionCommitEntity();		
		
		return entity;
	}

	@Override
	public CommitChangesAction entityToDomain(ActiveLinkActionCommitEntity entity) throws ARException {
		// The entity is ignored; every call returns a new instance in its default state.
		CommitChangesAction object = new CommitChangesActionImpl();

		return object;
	}
	
	@Override
	public void domainToEntity(CommitChangesAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionCommitEntity actionEntity = domainToEntity(domain);
		// The action index is what orders this action among the parent's actions, since the entity
		// holds nothing else.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getCommitEntities().add(actionEntity);
	}
	
}
