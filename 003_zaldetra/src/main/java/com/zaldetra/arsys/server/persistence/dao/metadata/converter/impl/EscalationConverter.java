/*
 * Converts an escalation definition to and from its persistence entity. Shared workflow fields go
 * through WorkflowDefConverterHelper and actions through EscalationActionsConverter. The
 * qualification is encoded to a string and placed in a short or long column by its byte length.
 * Form mappings are built from the escalation's form list, and for granular overlays also from the
 * parent's full form list. The firing schedule is stored either as an interval or as day, hour and
 * minute masks, tagged by fire type 1 or 2.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.impl.EscalationImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EscalationMappingEntity;
import com.zaldetra.arsys.server.persistence.WorkflowMappingEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.WorkflowDefConverter;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class EscalationConverter implements WorkflowDefConverter<Escalation, EscalationEntity> {
	private static final Logger LOGGER = PlatformLogFactory.getLogger(EscalationConverter.class);
	private WorkflowDefConverterHelper workflowDefConverterHelper;

	private final EscalationActionsConverter actionsConverterHelper;
	private final FormRepository formRepository;

	public EscalationConverter(FormRepository formRep, Configuration config) {
		formRepository = formRep;

		actionsConverterHelper = new EscalationActionsConverter(config);
		workflowDefConverterHelper = new WorkflowDefConverterHelper(formRepository);
	}

	@Override
	public EscalationEntity domainToEntity(Escalation domain) throws ARException {
		EscalationEntity entity = new EscalationEntity();
		// The id is set first because the action converter copies it into assignment rows.
		entity.setId(domain.getId());
		workflowDefConverterHelper.domainToEntity(domain, entity);
		entity.setEnable(domain.isEnable());
		entity.setWkConnType(1);
		entity.setGuid(domain.getGuid());
		entity.setScope(domain.getScope().ordinal());
		if (domain.getQualification() != null) {
			String qualStr = EncodeDecodeUtil.encodeQualification(domain.getQualification(), null);
			// Byte length, not character length, decides the column: up to 254 bytes stays in the
			// short column, 255 or more moves to the long one, and the other column is cleared.
			if (EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254) {
				entity.setQueryShort(null);
				entity.setQueryLong(qualStr);
			} else {
				entity.setQueryShort(qualStr);
				entity.setQueryLong(null);
			}
		}
		actionsConverterHelper.domainToEntity(domain, entity);

		// Mappings are built after the actions; createMappingEntities throws if no form yields a
		// mapping.
		entity.setMappingEntities((List) createMappingEntities(domain, entity));

		EscalationTimeCriteria timeCriteria = domain.getEscalationTm();
		// Any criteria that is not an interval is treated as a time-of-day schedule with fire type
		// 2.
		if (timeCriteria instanceof EscalationIntervalImpl) {
			entity.setFireTmType(1);
			entity.setTmInterval(((EscalationIntervalImpl) timeCriteria).getValue());
		} else {
			entity.setFireTmType(2);
			entity.setMonthDay(((EscalationTimeImpl) timeCriteria).getMonthDayMask());
			entity.setWeekDay(((EscalationTimeImpl) timeCriteria).getWeekDayMask());
			entity.setHourMask(((EscalationTimeImpl) timeCriteria).getHourMask());
			entity.setMinute(((EscalationTimeImpl) timeCriteria).getMinute());
		}
		return entity;
	}

	@Override
	public Escalation entityToDomain(EscalationEntity entity) throws ARException {
		EscalationImpl domain = new EscalationImpl();
		domain.setId(entity.getId());
		workflowDefConverterHelper.entityToDomain(entity, domain);
		domain.setEnable(entity.isEnable());
		domain.setGuid(entity.getGuid());
		domain.setScope(Scope.get(entity.getScope()));
		String qualShort = entity.getQueryShort();
		String qualLong = entity.getQueryLong();
		// The short column wins when set; when both are null the qualification is left unset.
		String qualStr = qualShort == null ? qualLong : qualShort;
		if (qualStr != null) {
			Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
			domain.setQualification(qual);
		}
		actionsConverterHelper.entityToDomain(entity, domain);

		List<String> formNames = workflowDefConverterHelper.getFormNames(entity.getMappingEntities(), domain.getFormListGranularOverlayType());
		domain.setFormList(formNames);

		// Only fire type 1 maps back to an interval; every other stored value becomes an
		// EscalationTimeImpl built from the masks.
		if (entity.getFireTmType() == 1) {
			domain.setEscalationTm(new EscalationIntervalImpl(entity.getTmInterval()));
		} else {
			domain.setEscalationTm(new EscalationTimeImpl(entity.getMonthDay(), entity.getWeekDay(), entity.getHourMask(), entity.getMinute()));
		}
		return domain;
	}

	private List<? extends WorkflowMappingEntity> createMappingEntities(Escalation domain, EscalationEntity entity) throws ARException {
		int objIndex = 0;
		List<EscalationMappingEntity> mappings = new ArrayList<EscalationMappingEntity>();
		EscalationImpl domainImpl = (EscalationImpl)domain;
		//首先，先处理超类的表单
		if (domainImpl.isOverlayPropertySet(2)) {
			GranularOverlayType formListGranularOverlayType = domainImpl.getFormListGranularOverlayType();
			if (formListGranularOverlayType == GranularOverlayType.EXTENDED || formListGranularOverlayType == GranularOverlayType.INHERITED) {
				//获取父表单及其表单列表，进而，读取映射
				EscalationImpl parentEscalation = (EscalationImpl) domainImpl.getParentDef();
				List<EscalationMappingEntity> parentMappings = createMappingEntities(domain, parentEscalation.getFullFormList(), objIndex , 0, entity);
				mappings.addAll(parentMappings);
			}

			// 然后创建由域名表单指定的超类映射
			if (formListGranularOverlayType != GranularOverlayType.INHERITED) {
				mappings.addAll(createMappingEntities(domain, domainImpl.getFormList(), objIndex , formListGranularOverlayType == GranularOverlayType.OVERWRITTEN ? 0 : 1, entity));
			}
		} else {
			mappings.addAll(createMappingEntities(domain, domainImpl.getFormList(), objIndex , 0, entity));
		}
		// An empty result, whether from empty lists or from every form being missing, stops the
		// conversion with an ARException.
		if (mappings.size() == 0) {
			throw new ARException(2, 8921, domain.getName());
		}
		return mappings;
	}

	/**
	 * Builds one mapping per form name that the helper accepts; a null list gives an empty result.
	 */
	private List<EscalationMappingEntity> createMappingEntities(Escalation domain, List<String> forForms, int objIndex , int overlayExtended, EscalationEntity entity) throws ARException {
		List<EscalationMappingEntity> mappings = new ArrayList<EscalationMappingEntity>();
		if (forForms == null) {
			return mappings;
		}
		for (String formName : forForms) {
			EscalationMappingEntity escalationMappingEntity = new EscalationMappingEntity();
			try {
				workflowDefConverterHelper.domainToEntity(domain, formName, objIndex , overlayExtended, escalationMappingEntity);
				escalationMappingEntity.setEscalation(entity);
			} catch (ARException e) {
				//表单不存在（消息 303）：跳过该映射，不计入索引。
				StatusInfo status = e.getLastStatus().first();
				// If the exception carries no first status, or a different message number, it is
				// rethrown.
				if (status != null && 303 == status.getMessageNum()) {
					escalationMappingEntity.setEscalation(entity);
					continue;
				}
				throw e;
			}
			// objIndex is a parameter copy, so counting restarts at 0 in each call, and parent and
			// own form mappings both number from 0. With forms A, B and C where B is missing, A
			// gets index 0 and C gets index 1.
			objIndex ++;
			mappings.add(escalationMappingEntity);
		}
		return mappings;
	}
}
