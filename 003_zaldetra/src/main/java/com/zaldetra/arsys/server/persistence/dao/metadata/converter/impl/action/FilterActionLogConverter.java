/*
 * Maps a Log action, which names a log file path, between its domain object and its entity for
 * both filters and escalations. The three-argument domainToEntity converts through the
 * single-argument overload and stamps the parent's id, action index and overlay group. It then
 * picks the parent's log collection by the parent's runtime type.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.impl.LogActionImpl;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionLogEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter action Log.
 * 
 */
public class FilterActionLogConverter implements
		ActionConverter<LogAction, FilterActionLogEntity, WorkflowObjectEntity> {



	@Override
	public FilterActionLogEntity domainToEntity(LogAction domain)
			throws ARException {
		FilterActionLogEntity entity = new FilterActionLogEntity();
		entity.setRecordId(0);
		// The domain file path goes into the entity's log-file property, and entityToDomain copies
		// it back unchanged.
		entity.setLogFile(domain.getFilePath());
		return entity;
	}

	@Override
	public LogAction entityToDomain(FilterActionLogEntity entity)
			throws ARException {
		LogAction object = new LogActionImpl();
		object.setFilePath(entity.getLogFile());
		return object;
	}



	@Override
	public void domainToEntity(LogAction domain,
			WorkflowObjectEntity parentEntity, int actionIndex)
			throws ARException {
		FilterActionLogEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		// A FilterEntity parent gets the entry in its own log list. Any other parent is cast to
		// EscalationEntity, so a parent of a third type throws ClassCastException.
		if(parentEntity instanceof FilterEntity){
			((FilterEntity)parentEntity).getLogEntities().add(actionEntity);
		}else{
			((EscalationEntity)parentEntity).getLogEntities().add(actionEntity);
		}
		
	}






}
