/*
 * Converts event statistics definitions, with their operation lists, between the domain model and
 * the persistence model in both directions. Each direction first lets a helper owned by this class
 * copy the shared metadata fields, then maps the statistics-specific fields. The property map is
 * turned into text and back by a converter from a protected factory method, and group-by keys are
 * stored as one semicolon-joined string. Operations are converted item by item; entity operations
 * also get the parent's id and overlay group. Booleans are stored as 1 or 0 and scope as its enum
 * ordinal.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.EventStatisticsOperation;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsImpl;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsOperationImpl;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.EventStatisticsEntity;
import com.zaldetra.arsys.server.persistence.EventStatisticsOperationEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventStatisticsConverter implements MetadataDefConverter<EventStatistics, EventStatisticsEntity>
{
	/**
	 * Created here rather than passed in, so every instance of this converter has its own helper.
	 */
	private final MetadataDefConverterHelper metadataDefConverterHelper = new MetadataDefConverterHelper();


	/**
	 * Returns null for null input; the group-by key list and operation list must be non-null, as
	 * both are used without a check.
	 */
	@Override
	public EventStatisticsEntity domainToEntity(EventStatistics domain) throws ARException
	{
		if (domain != null)
		{
			EventStatisticsEntity entity = new EventStatisticsEntity();

			// convert parent's field.
			metadataDefConverterHelper.domainToEntity(domain, entity);

			// convert objProps
			ObjectPropertyMap props = domain.getProperties();
			ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
			// A null map is stored as null; only a present map is turned into text.
			String propStr = props == null ? null : objPropConverter.stringify(props);
			entity.setObjProp(propStr);

			entity.setId(domain.getId());
			entity.setGuid(domain.getGuid());
			entity.setScope(domain.getScope().ordinal());
			entity.setEventId(domain.getEventId());
			entity.setEventGuid(domain.getEventGuid());
			entity.setEnable(domain.getIsEnable() ? 1 : 0);
			entity.setFrequencies(domain.getFrequencies());

			// Keys are joined with semicolons, so ["region", "host"] is stored as "region;host"
			// and an empty list as "".
			String text = String.join(";", domain.getGroupByKeys());
			entity.setGroupByKeys(text);
			// The parent statistics object is passed along so each operation entity can take its
			// id and overlay group.
			entity.setOperations(convertToEntities(domain, domain.getEventStatisticsOperations()));
			entity.setShouldGetCount(domain.getShouldGetCount() ? 1 : 0);

			return entity;
		}
		return null;
	}


	/**
	 * Splits the stored text on semicolons; null or empty text gives an empty list, so "" from an
	 * empty key list reads back as no keys. "region;host" gives ["region", "host"].
	 */
	private List<String> parseText(String text)
	{

		List<String> keys = new ArrayList<>();
		if(!StringUtils.isEmpty(text))
		{

			String[] tokens = text.split(";");
			keys = Arrays.asList(tokens);

		}
		return keys;
	}


	/**
	 * Keeps input order; a null operation produces a null element, so positions line up with the
	 * source list.
	 */
	private List<EventStatisticsOperationEntity> convertToEntities(EventStatistics eventStatistics, List<EventStatisticsOperation> eventStatisticsOperations)
	{
		List<EventStatisticsOperationEntity> entities = new ArrayList<>();
		for (EventStatisticsOperation eventStatisticsOperation : eventStatisticsOperations)
		{
			entities.add(convertToEntity(eventStatistics, eventStatisticsOperation));
		}
		return entities;
	}


	/**
	 * Returns null for a null operation; otherwise copies its own fields and adds the parent's id
	 * and overlay group.
	 */
	private EventStatisticsOperationEntity convertToEntity(EventStatistics eventStatistics, EventStatisticsOperation domain)
	{
		if (domain == null)
		{
			return null;
		}
		EventStatisticsOperationEntity entity = new EventStatisticsOperationEntity();
		entity.setGuid(domain.getGuid());
		entity.setName(domain.getName());
		entity.setDescription(domain.getDescription());
		entity.setOperandExpression(domain.getOperandExpression());
		// The overlay group id is stored as decimal text, for example 5 becomes "5".
		entity.setOverlayGroup(Integer.toString(eventStatistics.getOverlayGroupId()));
		entity.setOperationTypes(domain.getOperations());
		entity.setEventStatisticsId(eventStatistics.getId());

		return entity;
	}


	/**
	 * Returns null for null input; the entity's operation list must be non-null, since it is
	 * iterated directly.
	 */
	@Override
	public EventStatistics entityToDomain(EventStatisticsEntity entity) throws ARException
	{
		if (entity == null)
		{
			return null;
		}

		EventStatistics eventStatistics = new EventStatisticsImpl();
		//convert parent's field.
		metadataDefConverterHelper.entityToDomain(entity, eventStatistics);

		eventStatistics.setGuid(entity.getGuid());
		eventStatistics.setScope(Scope.get(entity.getScope()));
		eventStatistics.setId(entity.getId());

		String objProp = entity.getObjProp();
		// Properties are only set when the stored text is non-empty; otherwise the domain object's
		// properties are left as created.
		if(StringUtils.isNotEmpty(objProp))
		{
			ObjectPropertiesConverter objPropConverter = createObjectPropertiesConverter();
			ObjectPropertyMap objPropMap = objPropConverter.destringify(objProp);
			eventStatistics.setProperties(objPropMap);
		}

		eventStatistics.setEventId(entity.getEventId());
		eventStatistics.setEventGuid(entity.getEventGuid());
		// Only a stored 1 means enabled; any other number reads as false.
		eventStatistics.setIsEnable(entity.getEnable() == 1);
		eventStatistics.setFrequencies(entity.getFrequencies());
		// Rebuilds the key list from the semicolon-joined text written by domainToEntity.
		List<String> keys = parseText(entity.getGroupByKeys());
		eventStatistics.setGroupByKeys(keys);


		eventStatistics.setEventStatisticsOperations(convertToDomainObjects(entity.getOperations()));
		eventStatistics.setShouldGetCount(entity.getShouldGetCount()==1);


		return eventStatistics;
	}


	/**
	 * Keeps input order; a null entity becomes a null element in the result.
	 */
	private List<EventStatisticsOperation> convertToDomainObjects(List<EventStatisticsOperationEntity> entities)
	{
		List<EventStatisticsOperation> domainObjects = new ArrayList<>();
		for (EventStatisticsOperationEntity entity : entities)
		{
			domainObjects.add(convertToDomain(entity));
		}
		return domainObjects;
	}


	/**
	 * Copies GUID, description, name, operand expression and operation types; the parent id and
	 * overlay group stored on the entity are not carried over.
	 */
	private EventStatisticsOperation convertToDomain(EventStatisticsOperationEntity entity)
	{
		if (entity == null)
		{
			return null;
		}
		EventStatisticsOperation domain = new EventStatisticsOperationImpl();
		domain.setGuid(entity.getGuid());
		domain.setDescription(entity.getDescription());
		domain.setName(entity.getName());
		domain.setOperandExpression(entity.getOperandExpression());
		domain.setOperations(entity.getOperationTypes());

		return domain;
	}


	/**
	 * Returns a fresh converter on every call; a subclass can override it to supply a different
	 * converter for both directions.
	 */
	protected ObjectPropertiesConverter createObjectPropertiesConverter()
	{
		return new ObjectPropertiesConverter();
	}
}
