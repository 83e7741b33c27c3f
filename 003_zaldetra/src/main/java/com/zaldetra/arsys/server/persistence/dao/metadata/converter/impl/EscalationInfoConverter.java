/*
 * Builds an escalation summary from a stored info entity. The epoch update time becomes a Date, SM
 * properties come from MetadataDefConverterHelper, the object-property string is decoded, and the
 * form list is resolved from the entity's mapping rows.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.EscalationInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EscalationInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.Date;
import java.util.List;

public class EscalationInfoConverter implements MetadataInfoConverter<EscalationInfo,EscalationInfoEntity, EscalationEntity> {

	/**
	 * Used here only to turn mapping rows into form names.
	 */
	private WorkflowDefConverterHelper workflowDefConverterHelper;

	public EscalationInfoConverter(FormRepository formRepository){
		workflowDefConverterHelper = new WorkflowDefConverterHelper(formRepository);
	}

	@Override
	public EscalationInfo entityToDomain(EscalationInfoEntity entity) throws ARException {
		Date updateTime = MetadataDefConverterHelper.unixEpochToDate(entity.getLastUpdateTime());
		SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity);
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		// Object properties are decoded with a new converter on each call, the same way
		// DocumentConverter reads them.
		ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());
		EscalationInfoImpl dest = new EscalationInfoImpl(entity.getId(), entity.getName(),
				updateTime,smObjProp,
				objProps, entity.getGuid());
		// Form names are resolved after construction because the lookup takes its overlay type
		// from the new info object.
		List<String> formNames = workflowDefConverterHelper.getFormNames(entity.getMapping(), dest.getFormListGranularOverlayType());
		dest.setFormList(formNames);
		return dest;
	}

	@Override
	public EscalationInfo entityToDomain(EscalationEntity entity) throws ARException {
		return null;
	}

	@Override
	public EscalationInfoEntity domainToEntity(EscalationInfo domain) throws ARException {
		return null;
	}

}
