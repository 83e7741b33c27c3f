/*
 * Maps a Direct SQL action between its domain object and its entity for filters and escalations by
 * encoding the whole action into one string held in an AssignedValueEntity. The string is placed
 * in a short or a long slot according to its byte length. The three-argument domainToEntity
 * converts, stamps the parent keys and adds the entity to the parent's SQL collection, choosing
 * the collection by the parent's runtime type.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionSQLEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

/**
 * This is the converter class for the Filter SQL action.
 * 
 */
public class FilterActionSQLConverter implements
		ActionConverter<DirectSqlAction, FilterActionSQLEntity, WorkflowObjectEntity> {



	@Override
	public FilterActionSQLEntity domainToEntity(DirectSqlAction domain)
			throws ARException {
		FilterActionSQLEntity entity = new FilterActionSQLEntity();
		entity.setRecordId(0);

		AssignedValueEntity assign = new AssignedValueEntity();

		String str = EncodeDecodeUtil.encodeDirectSqlAction(domain, null);
		// More than 254 bytes goes to the long slot, and exactly 254 bytes stays in the short
		// slot. Only one of the two slots is ever filled here.
		if (EncodeDecodeUtil.getStringByteLen(str, null) > 254) {
			assign.setAssignLong(str);
		} else {
			assign.setAssignShort(str);
		}

		entity.setAssignedValue(assign);
		return entity;
	}


	@Override
	public DirectSqlAction entityToDomain(FilterActionSQLEntity entity)
			throws ARException {
		String encoded = null;

		// use the short value if present, otherwise fall back to the long one
		AssignedValueEntity assign = entity.getAssignedValue();
		// When the entity has no assigned value, encoded stays null and that null is passed on to
		// the decoder.
		if (assign != null) {
			encoded = assign.getAssignShort();
			if (encoded == null || encoded.length() == 0) {
				encoded = assign.getAssignLong();
			}
		}
		DirectSqlAction object = EncodeDecodeUtil.decodeDirectSqlAction(encoded,
				null);

		return object;
	}

	@Override
	public void domainToEntity(DirectSqlAction domain,
			WorkflowObjectEntity parentEntity, int actionIndex) throws ARException {
		FilterActionSQLEntity actionEntity = domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);		
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		if(parentEntity instanceof FilterEntity){
			((FilterEntity)parentEntity).getSqlEntities().add(actionEntity);
		}else{
			((EscalationEntity)parentEntity).getSqlEntities().add(actionEntity);
		}
	}


}
