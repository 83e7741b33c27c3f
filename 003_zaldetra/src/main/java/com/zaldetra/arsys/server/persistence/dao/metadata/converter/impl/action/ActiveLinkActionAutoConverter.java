/*
 * Converts an OLE automation action of an active link to and from its persistence entity, and
 * attaches new entities to the parent active link. The action text and the encoded method list can
 * each be long, so each is stored in a short column or a long column depending on its length. The
 * reverse mapping reads whichever of the two columns is set. The three-argument domainToEntity
 * builds the entity through the one-argument form, then stamps it with the parent's keys.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.impl.OleAutomationActionImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionAutoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionAutoConverter implements ActionConverter<OleAutomationAction, ActiveLinkActionAutoEntity, ActiveLinkEntity> {
	
	@Override
	public ActiveLinkActionAutoEntity domainToEntity(OleAutomationAction domain) throws ARException {
		ActiveLinkActionAutoEntity entity = new ActiveLinkActionAutoEntity();		
		// Every entity built here gets record id 0; the link to its parent is filled in only by
		// the three-argument overload.
		entity.setRecordId(0);
		entity.setAutoServerName(domain.getAutoServerName());
		entity.setClsId(domain.getClsId());
		// The flag is stored as the char '1' or '0'; entityToDomain treats only '1' as true, so
		// any other stored char reads back as false.
		entity.setVisible( (domain.isVisible()?'1':'0') );
		String actionStr = domain.getAction();
		// Text of up to 254 characters goes to the short column and longer text goes to the long
		// column, leaving the other column unset. For example, 254 characters land in actionShort
		// and 255 land in actionLong. getAction must not return null here, since length() is
		// called on it.
		if (actionStr.length() <= 254) {
			entity.setActionShort(actionStr);
		} else {
			entity.setActionLong(actionStr);
			
		}
		
		
		// The method list is first encoded into one string, then split between comShort and
		// comLong by the same 254-character rule.
		String comStr = EncodeDecodeUtil.encodeCOMMethods(domain.getMethodList(), null);
		if (comStr.length() <= 254) {
			entity.setComShort(comStr);
			
		} else {
			entity.setComLong(comStr);
			
		}
		
		return entity;
	}

	@Override
	public OleAutomationAction entityToDomain(ActiveLinkActionAutoEntity entity) throws ARException {
		OleAutomationAction object = new OleAutomationActionImpl();

		object.setAutoServerName(entity.getAutoServerName());
		object.setClsId(entity.getClsId());
		object.setVisible(entity.getVisible() == '1');
		
		String actionStr = entity.getActionShort();
		// The short column is tried first; the long column supplies the value only when the short
		// one is null, mirroring the split made in domainToEntity.
		if (actionStr == null) {
			actionStr = entity.getActionLong();
		}
		object.setAction(actionStr);
        
		String comStr = entity.getComShort();
		if (comStr == null) {
			comStr = entity.getComLong();
		}
		

		// The stored string, from whichever column held it, is decoded back into a method list.
		object.setMethodList( EncodeDecodeUtil.decodeCOMMethods(comStr, null));

		
		
		return object;
	}

	@Override
	public void domainToEntity(OleAutomationAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionAutoEntity actionEntity = domainToEntity(domain);
		// The parent's id and overlay group are read as they stand at this call, so the parent
		// should already carry them.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getAutoEntities().add(actionEntity);
	}

}
