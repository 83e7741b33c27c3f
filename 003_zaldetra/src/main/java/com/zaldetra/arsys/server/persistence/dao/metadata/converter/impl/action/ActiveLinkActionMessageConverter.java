/*
 * Converts a message action of an active link to and from its entity, carrying the message number,
 * text, type and prompting-pane flag. When the text is read back, a single trailing NUL char is
 * dropped. The three-argument domainToEntity links the entity to the parent active link and
 * appends it to the parent's message list.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkMessageActionImpl;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMessageEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;

public class ActiveLinkActionMessageConverter implements ActionConverter<ActiveLinkMessageAction, ActiveLinkActionMessageEntity, ActiveLinkEntity>{

	@Override
	public ActiveLinkActionMessageEntity domainToEntity(ActiveLinkMessageAction domain) throws ARException {
		ActiveLinkActionMessageEntity entity = new ActiveLinkActionMessageEntity();		
		// Record id is fixed at 0; parent keys are set only in the three-argument overload.
		entity.setRecordId(0);
		entity.setMsgNum(domain.getMessageNum());
		entity.setMsgText(domain.getMessageText());
		entity.setMsgType(domain.getMessageType());
		// The pane flag is stored as '1' or '0'; entityToDomain treats only '1' as true.
		entity.setMsgPane(domain.isUsePromptingPane() ? '1' : '0');
		return entity;
	}

	@Override
	public ActiveLinkMessageAction entityToDomain(ActiveLinkActionMessageEntity entity) throws ARException {
		ActiveLinkMessageAction object = new ActiveLinkMessageActionImpl();

		object.setMessageNum(entity.getMsgNum());
		
		// The stored text must not be null, since length() is called on it.
		int msgLength = entity.getMsgText().length();

		char[] msgData = entity.getMsgText().toCharArray();

		// strip a trailing NUL terminator
		if (msgData != null && msgLength > 0 && msgData[msgLength - 1] == '\0') {
			object.setMessageText(entity.getMsgText().substring(0, msgLength - 1));
		} else {
			object.setMessageText(entity.getMsgText());
		}
		object.setMessageType(entity.getMsgType());
		object.setUsePromptingPane(entity.getMsgPane() == '1');
		return object;
	}

	@Override
	public void domainToEntity(ActiveLinkMessageAction domain, ActiveLinkEntity parentEntity, int actionIndex) throws ARException {
		ActiveLinkActionMessageEntity actionEntity = domainToEntity(domain);
		// Parent id and overlay group are read from the parent as they stand at this call.
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		parentEntity.getMessageEntities().add(actionEntity);
	}
}
