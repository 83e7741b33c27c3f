/*
 * Converts an event definition between its domain form and its persisted entity form, in both
 * directions. Each direction first lets the injected helper copy the shared metadata fields. It
 * then copies id, enabled flag, GUID and scope, and turns the property map to or from a string
 * through the injected properties converter. Last, it rebuilds the attribute list one item at a
 * time. Booleans are stored as 1 or 0 and scope as its enum ordinal, and each attribute entity
 * also carries the owning event's id and overlay group.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.event.impl.EventAttributeImpl;
import com.zaldetra.arsys.domain.event.impl.EventImpl;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.EventAttributeEntity;
import com.zaldetra.arsys.server.persistence.EventEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Model converter between EVENT object defined in domain model and EVENT object defined in persistence model.
 */
public class EventConverter implements MetadataDefConverter<Event, EventEntity>
{
	/**
	 * Copies the metadata fields common to definitions; it runs before the event-specific fields,
	 * so any field also set below ends with the value set here.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper;
	private final ObjectPropertiesConverter objectPropertiesConverter;


	public EventConverter(MetadataDefConverterHelper metadataDefConverterHelper, ObjectPropertiesConverter objectPropertiesConverter)
	{
		this.metadataDefConverterHelper = metadataDefConverterHelper;
		this.objectPropertiesConverter = objectPropertiesConverter;
	}


	/**
	 * Returns null for null input; otherwise builds a new entity, and the domain's scope and
	 * attribute list must be non-null because both are dereferenced directly.
	 */
	@Override
	public EventEntity domainToEntity(Event domain) throws ARException
	{
		if (domain  == null)
		{
			return null;
		}
		EventEntity entity = new EventEntity();

		//convert parent's fields.
		metadataDefConverterHelper.domainToEntity(domain, entity);

		// convert objProps
		ObjectPropertyMap objectPropertyMap = domain.getProperties();
		String objProp = convertObjPropsFromDomainToEntity(objectPropertyMap);
		entity.setObjProp(objProp);

		//convert common fields
		entity.setId(domain.getId());
		// Stored as an int flag: true becomes 1, false becomes 0.
		entity.setEnable(domain.isEnabled() ? 1 : 0);
		entity.setGuid(domain.getGuid());
		// Scope is persisted as its enum ordinal, so reordering the Scope constants would change
		// what stored numbers mean.
		entity.setScope(domain.getScope().ordinal());

		//convert eventAttributes
		List<EventAttributeEntity> attributeEntities = new ArrayList<>();
		List<EventAttribute> eventAttributes = domain.getEventAttributes();
		// Each attribute entity is stamped with this event's id and overlay group inside the
		// helper, so the event id must already be set on the domain.
		for (EventAttribute eventAttribute : eventAttributes)
		{
			convertAttributeToAttributeEntity(domain, eventAttribute, attributeEntities);
		}
		entity.setEventAttributeEntities(attributeEntities);

		return entity;
	}


	/**
	 * Returns null for null input; the entity's attribute list must be non-null since it is
	 * iterated without a check.
	 */
	@Override
	public Event entityToDomain(EventEntity entity) throws ARException
	{
		if (entity == null)
		{
			return null;
		}
		Event domain = new EventImpl();

		//convert parent's field.
		metadataDefConverterHelper.entityToDomain(entity, domain);

		//convert common fields.
		domain.setId(entity.getId());
		// Only exactly 1 reads as enabled; 0 or any other stored number, such as 2, becomes false.
		domain.setEnabled(entity.getEnable() == 1);
		domain.setGuid(entity.getGuid());
		domain.setScope(Scope.get(entity.getScope()));

		// convert objProps
		ObjectPropertyMap objectPropertyMap = convertObjPropsFromEntityToDomain(entity.getObjProp());
		domain.setProperties(objectPropertyMap);

		//convert eventAttributes
		List<EventAttribute> attributes = new ArrayList<>();
		List<EventAttributeEntity> eventAttributeEntities = entity.getEventAttributeEntities();
		for (EventAttributeEntity attributeEntity : eventAttributeEntities)
		{
			convertAttributeEntityToAttribute(attributeEntity, attributes);
		}

		domain.setEventAttributes(attributes);

		return domain;
	}


	/**
	 * Appends the converted attribute to the caller's list instead of returning it; the entity's
	 * event id and overlay group are not carried into the domain attribute.
	 */
	private void convertAttributeEntityToAttribute(EventAttributeEntity attributeEntity, List<EventAttribute> attributes)
	{
		EventAttribute attribute = new EventAttributeImpl();
		attribute.setGuid(attributeEntity.getGuid());
		attribute.setName(attributeEntity.getName());
		attribute.setDescription(attributeEntity.getDesc());
		attribute.setDefaultValue(attributeEntity.getDefaultValue());
		attribute.setDataType(DataType.toDataType(attributeEntity.getDataType()));
		attribute.setRequired(attributeEntity.getRequired() == 1);

		attributes.add(attribute);
	}


	/**
	 * A null map gives a null column value rather than an empty string.
	 */
	private String convertObjPropsFromDomainToEntity(ObjectPropertyMap objectPropertyMap)
	{
		return objectPropertyMap == null ?  null : objectPropertiesConverter.stringify(objectPropertyMap);
	}


	/**
	 * Both null and empty strings give a null property map, so an empty stored value never reaches
	 * the parser.
	 */
	private ObjectPropertyMap convertObjPropsFromEntityToDomain(String objProp) throws ARException
	{
		if (StringUtils.isNotEmpty(objProp))
		{
			return objectPropertiesConverter.destringify(objProp);
		}
		return null;
	}


	/**
	 * Fills the entity from the attribute plus the owning event's id and overlay group, then
	 * appends it to the given list; the attribute's data type must be non-null.
	 */
	private void convertAttributeToAttributeEntity(Event domain, EventAttribute eventAttribute, List<EventAttributeEntity> attributeEntities)
	{
		EventAttributeEntity attributeEntity = new EventAttributeEntity();
		attributeEntity.setEventId(domain.getId());
		// The overlay group id is stored as its decimal text, so id 3 becomes "3".
		attributeEntity.setOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
		attributeEntity.setGuid(eventAttribute.getGuid());
		attributeEntity.setName(eventAttribute.getName());
		attributeEntity.setDesc(eventAttribute.getDescription());
		attributeEntity.setDataType(eventAttribute.getDataType().toInt());
		attributeEntity.setRequired(eventAttribute.isRequired() ? 1 : 0);
		attributeEntity.setDefaultValue(eventAttribute.getDefaultValue());
		attributeEntity.setOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
		attributeEntities.add(attributeEntity);
	}
}
