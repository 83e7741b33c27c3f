/*
 * Maps a filter's Message action, made of a message number, text and type, between its domain
 * object and its entity, field for field in both directions. The three-argument domainToEntity
 * converts through the single-argument overload. It then links the entity to the parent filter by
 * id, action index and overlay group, and adds it to the filter's message collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.impl.FilterMessageActionImpl;
import com.zaldetra.arsys.server.persistence.FilterActionMessageEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter Message action.
 * 
 */
public class FilterActionMessageConverter implements
		ActionConverter<FilterMessageAction, FilterActionMessageEntity, FilterEntity> {



	@Override
	public FilterActionMessageEntity domainToEntity(FilterMessageAction domain)
			throws ARException {
		FilterActionMessageEntity entity = new FilterActionMessageEntity();
		// A new entity starts with record id 0.
		entity.setRecordId(0);
		// Number, text and type are copied as they are, with no range or null checks, and
		// entityToDomain mirrors these three setters.
		entity.setMsgNum(domain.getMessageNum());
		entity.setMsgText(domain.getMessageText());
		entity.setMsgType(domain.getMessageType());
		return entity;
	}

	@Override
	public FilterMessageAction entityToDomain(FilterActionMessageEntity entity)
			throws ARException {
		FilterMessageAction object = new FilterMessageActionImpl();
		object.setMessageNum(entity.getMsgNum());
		object.setMessageText(entity.getMsgText());
		object.setMessageType(entity.getMsgType());
		return object;
	}



	@Override
	public void domainToEntity(FilterMessageAction domain,
			FilterEntity parentEntity, int actionIndex) throws ARException {
		FilterActionMessageEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getMessageEntities().add(actionEntity);
	}

}
