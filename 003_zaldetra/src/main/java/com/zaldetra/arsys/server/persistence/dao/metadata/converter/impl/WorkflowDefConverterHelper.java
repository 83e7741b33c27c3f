/*
 * Converts workflow definitions to and from persistence entities. It fills the shared metadata and
 * the object property string of a workflow object, and it builds the form and system-event mapping
 * rows that link a workflow to forms and events. It also reads form names and event names back
 * from such rows. Form names and ids are resolved through the FormRepository given to the
 * constructor. Whether a mapping row is used depends on its overlayExtended value combined with
 * the form's granular overlay type.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.FilterSystemEventMappingEntity;
import com.zaldetra.arsys.server.persistence.WorkflowMappingEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ConverterChain;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class WorkflowDefConverterHelper implements ConverterChain<WorkflowDef, WorkflowObjectEntity> {

	private final static Logger LOGGER = PlatformLogFactory.getLogger(WorkflowDefConverterHelper.class);

	private final MetadataDefConverterHelper metadataDefConverterHelper;

	private final FormRepository formRepository;

	/**
	 * Creates its own MetadataDefConverterHelper rather than receiving one, so only the form
	 * repository is injected.
	 */
	public WorkflowDefConverterHelper(FormRepository formRep) {
		this.metadataDefConverterHelper = new MetadataDefConverterHelper();

		this.formRepository = formRep;
	}

	/**
	 * Null or empty properties leave objProp unset on the entity. A new ObjectPropertiesConverter
	 * is created on each call.
	 */
	@Override
	public void domainToEntity(WorkflowDef domain, WorkflowObjectEntity entity) throws ARException {
		metadataDefConverterHelper.domainToEntity(domain, entity);

		PropertyMap props = domain.getProperties();
		if (props == null || props.size() == 0) {
			return;
		}
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		entity.setObjProp(objPropConverter.stringify(domain.getProperties()));
	}

	/**
	 * A blank objProp (null, empty or whitespace only) leaves the domain's properties untouched
	 * after the metadata copy.
	 */
	@Override
	public void entityToDomain(WorkflowObjectEntity entity, WorkflowDef domain) throws ARException {
		metadataDefConverterHelper.entityToDomain(entity, domain);

		if (StringUtils.isBlank(entity.getObjProp())) {
			return;
		}
		ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
		domain.setProperties(objPropConverter.destringify(entity.getObjProp()));
	}

	/**
	 * A row is kept when overlayExtended is 1, or when it is 0 and the form overlay type is NONE
	 * or OVERWRITTEN. A row with 0 under any other type is skipped, as is any other
	 * overlayExtended value. Form ids the repository fails to resolve are logged and skipped, so
	 * the list can be shorter than the selected rows. A null mapping gives an empty list.
	 */
	public List<String> getFormNames(List<? extends WorkflowMappingEntity> mapping, GranularOverlayType formGranularOverlayType) {
		List<String> names = new ArrayList<>();
		if (mapping != null) {
			for (WorkflowMappingEntity cur : mapping) {
				int id = cur.getSchemaId();

				int overlayExtended = cur.getOverlayExtended();
				if (overlayExtended == 1 ||
						(overlayExtended == 0 &&
								(((formGranularOverlayType == GranularOverlayType.NONE) ||
										(formGranularOverlayType == GranularOverlayType.OVERWRITTEN))))) {
					try {
						names.add(formRepository.getNameById(id, -2));
					} catch (final ARException ex) {
						LOGGER.warn(String.format("Unresolved form reference (schema id=%d in workflow id=%d)", id, cur.getWorkflowObjectId()));
					}
				}
			}
		}
		return names;
	}
	
	/**
	 * Fills a form mapping row. The form name is resolved to its schema id, and any ARException
	 * from that lookup propagates; recordId is always reset to 0.
	 */
	public void domainToEntity(WorkflowDef domain, String formName, int objIndex, int overlayExtended, WorkflowMappingEntity entity) throws ARException {
		entity.setObjIndex(objIndex);
		entity.setRecordId(0);
		entity.setSchemaId(formRepository.getIdByName(formName));
		entity.setWorkflowObjectId(domain.getId());
		entity.setWorkflowOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
		entity.setOverlayExtended(overlayExtended);
	}

	public void domainToEntity(WorkflowDef domain, String eventName, int overlayExtended, FilterSystemEventMappingEntity entity) throws ARException {
		entity.setRecordId(0);
		entity.setEventName(eventName);
		entity.setWorkflowObjectId(domain.getId());
		entity.setWorkflowOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
		entity.setOverlayExtended(overlayExtended);
	}

	/**
	 * Applies the same overlayExtended rule as getFormNames to a single event row. Returns null
	 * when the row is null or not selected.
	 */
	public String getEventName(FilterSystemEventMappingEntity mapping, GranularOverlayType formGranularOverlayType) {
		String eventName = null;
		if (mapping != null) {
			int overlayExtended = mapping.getOverlayExtended();
			if (overlayExtended == 1 ||
					(overlayExtended == 0 &&
							(((formGranularOverlayType == GranularOverlayType.NONE) ||
									(formGranularOverlayType == GranularOverlayType.OVERWRITTEN))))){
				eventName = mapping.getEventName();
			}
		}
		return eventName;
	}
}
