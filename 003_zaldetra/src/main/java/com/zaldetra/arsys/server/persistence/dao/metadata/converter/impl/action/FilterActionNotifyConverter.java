/*
 * Maps a Notify action between its domain object and its entity for filters and escalations,
 * covering recipients, templates, mechanism settings, the notify text and a list of field ids. The
 * notify text goes into a short or a long column depending on its encoded byte length in the
 * server charset, and reading back prefers the short column. The three-argument domainToEntity
 * stamps the parent's keys onto the action and onto each of its field-id child entities before
 * adding the action to the parent's notify collection.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.impl.NotifyActionImpl;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.FilterActionNotifyEntity;
import com.zaldetra.arsys.server.persistence.FilterActionNotifyIdEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is the converter class for the Filter Notify action.
 * 
 */
public class FilterActionNotifyConverter implements
		ActionConverter<NotifyAction, FilterActionNotifyEntity, WorkflowObjectEntity> {
	
	/**
	 * Supplies the server charset used to measure the notify text. It is read again on every
	 * conversion.
	 */
	private final Configuration config;
	
	
	public FilterActionNotifyConverter(Configuration config){
		this.config = config;
	}

	@Override
	public FilterActionNotifyEntity  domainToEntity(NotifyAction domain)
			throws ARException {
		FilterActionNotifyEntity entity = new FilterActionNotifyEntity();
		entity.setRecordId(0);
		// Each optional value is copied only when it is non-null; when it is null, that entity
		// property is not set at all.
		if (domain.getBcc() != null)
			entity.setBcc(domain.getBcc());

		if (domain.getCc() != null)
			entity.setCc(domain.getCc());

		if (domain.getContentTemplate() != null)
			entity.setContentTemplate(domain.getContentTemplate());

		// The list type is stored as its getValue() code, and entityToDomain maps it back with
		// FieldIdListType.get.
		if (domain.getFieldIdListType() != null)
			entity.setFieldIdCode(domain.getFieldIdListType().getValue());

		// Each field id becomes a separate child entity. The children's parent keys are filled in
		// later by the three-argument domainToEntity.
		if (domain.getFieldIdList() != null)
			entity.setFiledIds(FilterActionNotifyConverter.getFieldList(domain.getFieldIdList()));

		if (domain.getFooterTemplate() != null)
			entity.setFooterTemplate(domain.getFooterTemplate());

		if (domain.getFrom() != null)
			entity.setFromUser(domain.getFrom());

		if (domain.getHeaderTemplate() != null)
			entity.setHeaderTemplate(domain.getHeaderTemplate());

		if (domain.getMailboxName() != null)
			entity.setMailBoxName(domain.getMailboxName());

		entity.setBehavior(domain.getNotifyBehavior());
		entity.setMechanism(domain.getNotifyMechanism());
		entity.setMechXRef(domain.getNotifyMechanismXRef());
		entity.setPermission(domain.getNotifyPermission());
		entity.setPriority(domain.getNotifyPriority());

		String notifyText = domain.getNotifyText();
		String charsetName = config.getString(ServerConfigKey.ServerCharSet);
		try {
			// The text goes to the long column when it is null, when no charset is configured, or
			// when it encodes to more than 254 bytes. For example, 200 characters that take two
			// bytes each make 400 bytes and go to the long column, even though 200 characters
			// would fit.
			if (notifyText ==null || charsetName == null  || notifyText.getBytes(charsetName).length > 254){				
				entity.setNotifyTextLong(notifyText);				
			} else {
				entity.setNotifyText(notifyText);
			}
		} catch (UnsupportedEncodingException e) {
			// unknown server charset: the notify text is left unset
		}


		entity.setOrganization(domain.getOrganization());
		entity.setReplyTo(domain.getReplyTo());
		entity.setUserName(domain.getUser());
		entity.setSubjectText(domain.getSubjectText());
		return entity;
	}

	@Override
	public NotifyAction  entityToDomain(FilterActionNotifyEntity entity)
			throws ARException {
		NotifyAction object = new NotifyActionImpl();
		object.setBcc(entity.getBcc());
		object.setCc(entity.getCc());
		object.setContentTemplate(entity.getContentTemplate());
		object.setFieldIdListType(FieldIdListType.get(entity.getFieldIdCode()));
		object.setFieldIdList(FilterActionNotifyConverter.getFieldIds(entity.getFiledIds()));
		object.setFooterTemplate(entity.getFooterTemplate());
		object.setFrom(entity.getFromUser());
		object.setHeaderTemplate(entity.getHeaderTemplate());
		object.setMailboxName(entity.getMailBoxName());
		object.setNotifyBehavior(entity.getBehavior());
		object.setNotifyMechanism(entity.getMechanism());
		object.setNotifyMechanismXRef(entity.getMechXRef());
		object.setNotifyPermission(entity.getPermission());
		object.setNotifyPriority(entity.getPriority());
		
		String notifyText = entity.getNotifyText();					
		// An empty short column counts as absent, so the long column is used instead; this pairs
		// with the split made in domainToEntity.
		if (notifyText == null || notifyText.length() == 0) {
			notifyText = entity.getNotifyTextLong();
		}
		
		object.setNotifyText(notifyText);
		object.setOrganization(entity.getOrganization());
		object.setReplyTo(entity.getReplyTo());
		object.setUser(entity.getUserName());
		object.setSubjectText(entity.getSubjectText());
		return object;
	}

	@Override
	public void domainToEntity(NotifyAction domain,
			WorkflowObjectEntity parentEntity, int actionIndex) throws ARException {
		FilterActionNotifyEntity actionEntity =  domainToEntity(domain);
		actionEntity.setWorkflowObjectId(parentEntity.getId());
		actionEntity.setActionIndex(actionIndex);
		actionEntity.setOverlayGroup(parentEntity.getOverlayGroup());
		//Set workflowObjectId
		if(actionEntity.getFiledIds()!=null)
			for (FilterActionNotifyIdEntity notifyIdEntity : actionEntity.getFiledIds()) {                                      
				notifyIdEntity.setWorkflowObjectId(parentEntity.getId());
				notifyIdEntity.setActionIndex(actionIndex);
				notifyIdEntity.setOverlayGroup(parentEntity.getOverlayGroup());
			}
		// Filter parents get the entry in their notify list; any other parent is cast to
		// EscalationEntity.
		if(parentEntity instanceof FilterEntity){
			((FilterEntity)parentEntity).getNotifyEntities().add(actionEntity);
		}else{
			((EscalationEntity)parentEntity).getNotifyEntities().add(actionEntity);
		}
	}
	
	/**
	 * Wraps each id in a new FilterActionNotifyIdEntity that has only the field id set, keeping
	 * the input order; an empty collection gives an empty list.
	 */
	private static List<FilterActionNotifyIdEntity> getFieldList(
			Collection<Integer> list) {
		List<FilterActionNotifyIdEntity> fieldList = new ArrayList<FilterActionNotifyIdEntity>();
		for (Integer fieldId : list) {
			FilterActionNotifyIdEntity notifyIdsEntity = new FilterActionNotifyIdEntity();
			notifyIdsEntity.setFieldId(fieldId);
			fieldList.add(notifyIdsEntity);
		}
		return fieldList;
	}
	
	/**
	 * Reads the field id from each child entity in iteration order; an empty collection gives an
	 * empty list.
	 */
	private static List<Integer> getFieldIds(Collection<FilterActionNotifyIdEntity> list) {
		List<Integer> intList= new ArrayList<Integer>();
		for (FilterActionNotifyIdEntity e : list) {
			intList.add(e.getFieldId());
		}	
		return intList;
	}

}
