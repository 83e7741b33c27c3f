/*
 * Builds an EventDefinition from the Event given to the constructor, copying identity, audit,
 * scope and enablement fields, then deriving overlay settings and mapping each attribute.
 * convert() runs these steps in a fixed order. allowOverlay is first set true only for PUBLIC
 * scope, and the later restrictions step can turn it off. Running that step before the scope check
 * would let the check overwrite the restriction. The configurator and the role and group services
 * are only handed to the ArConverter superclass.
 */
package com.zaldetra.arsys.server.rx.services.event.converter;

import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDataType;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinitionOverlayDescriptor;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.rx.services.common.ArConverter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class EventToEventDefinitionConverter extends ArConverter implements Converter<EventDefinition> {

	/**
	 * Source for every value convert() produces; fixed at construction, so each instance converts
	 * one event.
	 */
	private Event event;

	public EventToEventDefinitionConverter(Event event, Configurator configurator, RoleService arRoleService, GroupService arGroupService) {
		super(configurator, arGroupService, arRoleService);
		this.event = event;
	}

	@Override
	public EventDefinition convert() {

		EventDefinition eventDefinition = new EventDefinition();
		eventDefinition.setGuid(event.getGuid());
		eventDefinition.setName(event.getName());
		eventDefinition.setDescription(event.getHelpText());
		eventDefinition.setLastChangedBy(event.getLastChangedBy());
		eventDefinition.setLastUpdateTime(event.getLastUpdateTime());
		eventDefinition.setOwner(event.getOwner());
		eventDefinition.setDeveloperId(event.getDeveloperIdProp());
		// The service Scope is chosen by the domain scope's ordinal, so both enums must keep their
		// constants in the same order.
		eventDefinition.setScope(Scope.get(event.getScope().ordinal()));
		eventDefinition.setOverlayGroupId(event.getOverlayGroupIdStr());
		eventDefinition.setIsEnabled(event.isEnabled());
		// Only a default here: setEventDefinitionOverlayRestrictions runs afterwards and may clear
		// it.
		eventDefinition.setAllowOverlay(com.zaldetra.arsys.domain.metadata.Scope.PUBLIC.equals(event.getScope()));
		eventDefinition.setInternal(event.isInternal());
		setEventDefinitionOverlayDescriptor(eventDefinition);
		setEventDefinitionOverlayRestrictions(eventDefinition);
		convertAttributes(eventDefinition);

		return eventDefinition;
	}

	private void convertAttributes(EventDefinition eventDefinition) {

		List<EventAttribute> eventAttributes = event.getEventAttributes();

		// A null or empty attribute list returns without calling setEventAttributes, so the
		// definition keeps whatever attribute list EventDefinition starts with.
		if (CollectionUtils.isEmpty(eventAttributes)) {
			return;
		}

		List<EventAttributeDefinition> attributeDefinitions = new ArrayList<EventAttributeDefinition>();

		for (EventAttribute eventAttribute : eventAttributes) {

			EventAttributeDefinition attributeDefinition = convertAttribute(eventAttribute);
			attributeDefinitions.add(attributeDefinition);
		}

		eventDefinition.setEventAttributes(attributeDefinitions);
	}

	private EventAttributeDefinition convertAttribute(EventAttribute eventAttribute) {

		EventAttributeDefinition attributeDefinition = new EventAttributeDefinition();

		attributeDefinition.setGuid(eventAttribute.getGuid());
		attributeDefinition.setName(eventAttribute.getName());
		// The data type is mapped through its integer code rather than by name.
		attributeDefinition.setDataType(EventAttributeDataType.getEnum(eventAttribute.getDataType().toInt()));
		attributeDefinition.setIsRequired(eventAttribute.isRequired());
		attributeDefinition.setDescription(eventAttribute.getDescription());
		attributeDefinition.setDefaultValue(eventAttribute.getDefaultValue());

		return attributeDefinition;
	}

	private void setEventDefinitionOverlayDescriptor(EventDefinition eventDefinition) {
		// Sets the same overlay group id that convert() already assigned.
		eventDefinition.setOverlayGroupId(event.getOverlayGroupIdStr());

		EventDefinitionOverlayDescriptor overlayDescriptor = null;

		ObjectPropertyMap objectPropertyMap = event.getProperties();

		// A descriptor is built only when the event has at least one property. Otherwise null is
		// set explicitly, even if a parent overlay group id exists.
		if (null != objectPropertyMap && objectPropertyMap.size() != 0) {
			overlayDescriptor = new com.zaldetra.arsys.rx.services.event.domain.EventDefinitionOverlayDescriptor();
			overlayDescriptor.setParentOverlayGroupId(event.getParentOverlayGroupIdStr());
		}

		eventDefinition.setOverlayDescriptor(overlayDescriptor);
	}

	private void setEventDefinitionOverlayRestrictions(EventDefinition eventDefinition) {

		ObjectPropertyMap objectPropertyMap = event.getProperties();

		if (null != objectPropertyMap) {
			Value restrictOverlaysValue = objectPropertyMap.get(ObjectPropertyName.RESTRICT_OVERLAYS);
			// Only an integer value of exactly 1 restricts overlays. A missing property or any
			// other value keeps the scope-based flag. For example, a PUBLIC event with
			// RESTRICT_OVERLAYS set to 1 ends with allowOverlay false.
			if (null != restrictOverlaysValue && (restrictOverlaysValue.getIntValue() == 1)) {
				eventDefinition.setAllowOverlay(false);
			}
		}

	}
}
