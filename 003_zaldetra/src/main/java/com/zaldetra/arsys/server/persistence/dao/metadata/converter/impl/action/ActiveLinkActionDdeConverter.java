/*
 * Converts a DDE action of an active link between its domain object and its entity, copying the
 * service name, topic, action code, program path, command and item. The three-argument
 * domainToEntity reuses the one-argument form, links the entity to the parent active link by id,
 * index and overlay group, and adds it to the parent's DDE list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.impl.DDEActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionDdeEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionDdeConverter implements ActionConverter<DDEAction, ActiveLinkActionDdeEntity, ActiveLinkEntity>{

	@Override
	public ActiveLinkActionDdeEntity domainToEntity(DDEAction domain) throws ARException {
		ActiveLinkActionDdeEntity entity = new ActiveLinkActionDdeEntity();
		// Record id is fixed at 0; parent linkage is added only by the three-argument overload.
		entity.setRecordId(0);
		entity.setServiceName(domain.getServiceName());
		entity.setTopic(domain.getTopic());
		// The action code is cast to int for the entity column; entityToDomain passes the stored
		// int back without a cast.
		entity.setAction((int) domain.getAction());
		// The property names differ between the two sides: the domain's pathToProgram maps to the
		// entity's path, in both directions.
		entity.setPath(domain.getPathToProgram());
		entity.setCommand(domain.getCommand());
		entity.setItem(domain.getItem());
		return entity;
	}

	@Override
	public DDEAction entityToDomain(ActiveLinkActionDdeEntity entity) throws ARException {
		DDEAction object = new DDEActionImpl();
		object.setServiceName(entity.getServiceName());
		object.setTopic(entity.getTopic());
		object.setAction(entity.getAction());
		object.setPathToProgram(entity.getPath());
		object.setCommand(entity.getCommand());
		object.setItem(entity.getItem());
		return object;
	}

	@Override
	public void domainToEntity(DDEAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionDdeEntity actionEntity = domainToEntity(domain);
		// Parent id and overlay group are taken from the parent as they are at this call.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getDdeEntities().add(actionEntity);
	}
}
