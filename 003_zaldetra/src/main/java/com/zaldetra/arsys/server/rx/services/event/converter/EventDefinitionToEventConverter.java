/*
 * Converts an EventDefinition into a server-side Event. convert fills the server-managed bundle
 * scope and definition type, applies overlay restrictions to the object properties, copies the
 * plain fields, resolves the owning app's container id, and converts each attribute definition.
 * setAppOwner reads the event name that convert has already set, so the order of these steps
 * matters.
 */
package com.zaldetra.arsys.server.rx.services.event.converter;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.event.impl.EventAttributeImpl;
import com.zaldetra.arsys.domain.event.impl.EventImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.OverlayUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.event.domain.EventAttributeDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.DefinitionToMetaDefConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EventDefinitionToEventConverter to convert a {@link EventDefinition} into
 * {@link Event}.
 */
public class EventDefinitionToEventConverter extends DefinitionToMetaDefConverter implements Converter<Event> {
	/**
	 * Same object as the source definition passed to the superclass, kept with its EventDefinition
	 * type for the event-specific getters.
	 */
	private final EventDefinition eventDefinition;
	private final ContainerService containerService;
	private static final Logger LOGGER = LoggerFactory.getLogger(EventDefinitionToEventConverter.class);

	/**
	 * Creates an {@link EventDefinitionToEventConverter}
	 * for the given EventDefinition definition.
	 * 
	 * @param sourceDefinition
	 */
	public EventDefinitionToEventConverter(EventDefinition sourceDefinition, Configurator configurator,
			ContainerService containerService) {
		super(sourceDefinition, configurator);
		this.eventDefinition = sourceDefinition;
		this.containerService = containerService ;
	}

	@Override
	public Event convert() {
		Event domain = new EventImpl();
		// Uses the definition's name as given, while the event itself is named with the absolute
		// name on the next steps.
		setServerManagedProperties(eventDefinition.getName(), domain);
		setObjectProperties(domain);
		domain.setName(getFQName());
		domain.setEnabled(eventDefinition.getIsEnabled());
		domain.setLastUpdateTime(eventDefinition.getLastUpdateTime());
		domain.setLastChangedBy(eventDefinition.getLastChangedBy());
		domain.setOwner(eventDefinition.getOwner());
		domain.setHelpText(eventDefinition.getDescription());
		domain.setGuid(eventDefinition.getGuid());
		domain.setDeveloperIdProp(eventDefinition.getDeveloperId());
		// Maps by ordinal position, so the definition's Scope enum and the domain Scope must list
		// their constants in the same order.
		domain.setScope(Scope.get(eventDefinition.getScope().ordinal()));
		domain.setInternalProp(eventDefinition.isInternal());
		// setAppOwner must run after setName because it derives the bundle id from
		// event.getName().
		try {
			setAppOwner(domain);
		} catch (ARException e) {
			throw new RxFrameworkException(e);
		}
		setEventAttributes(domain);
		return domain;
	}

	private CallContext getCallContext() {
		return ContextUtils.getContext();
	}

	private String getFQName() {
		return Definition.buildAbsoluteName(eventDefinition.getName());
	}

	/**
	 * Result: 0 when the name has no bundle id, the container id when the container is found, and
	 * 1 when lookup fails with message 8804 during import. That same failure outside import also
	 * gives 0, and any other lookup failure is rethrown.
	 */
	private void setAppOwner(Event event) throws ARException {
		boolean defImportFlow = getCallContext().isImport();
		int appOwnerId = 0;
		Container container = null;
		String bundleId = getBundleIdFromName(event.getName());
		if (null != bundleId && !"".equals(bundleId)) {
			try {
				container = containerService.getContainer(this.getCallContext(), bundleId, ContainerGetCriteria.CRITERIA_GET_ALL);
			} catch (ARException e) {
				// Only the first status in the sorted set decides whether the failure is
				// tolerated.
				SortedSet<StatusInfo> statusInfos = e.getLastStatus();
				StatusInfo statusInfo = statusInfos.first();
				if (statusInfo.getMessageNum() != 8804) {
					throw e;
				} else {
					//Container not existing in Definition import flow.
					LOGGER.debug("Container not existing in Definition import flow for bundle {}", bundleId);
					if (defImportFlow) {
						appOwnerId = 1;
					}
				}
			}
			if (null != container) {
				appOwnerId = container.getId();
			}
		}
		event.setAppOwner(appOwnerId);
	}

	/**
	 * A null or empty attribute list leaves the event's attributes untouched instead of setting an
	 * empty list.
	 */
	private void setEventAttributes(Event domain) {
		List<EventAttributeDefinition> attributeDefinitions = eventDefinition.getEventAttributes();
		if (CollectionUtils.isEmpty(attributeDefinitions)) {
			return;
		}
		List<EventAttribute> eventAttributes = new ArrayList<>();
		for (EventAttributeDefinition attributeDefinition : attributeDefinitions) {
			EventAttribute attribute = convertEventAttributes(attributeDefinition);
			eventAttributes.add(attribute);
		}
		domain.setEventAttributes(eventAttributes);
	}

	private EventAttribute convertEventAttributes(EventAttributeDefinition attributeDefinition) {
		EventAttribute eventAttribute = new EventAttributeImpl();
		eventAttribute.setGuid(attributeDefinition.getGuid());
		eventAttribute.setName(attributeDefinition.getName());
		// The definition's data type is mapped to the domain DataType through its value.
		eventAttribute.setDataType(DataType.toDataType(attributeDefinition.getDataType().value()));
		eventAttribute.setDefaultValue(attributeDefinition.getDefaultValue());
		eventAttribute.setRequired(attributeDefinition.getIsRequired());
		eventAttribute.setDescription(attributeDefinition.getDescription());
		return eventAttribute;
	}

	/**
	 * The bundle scope stored here is derived from the definition name before the absolute name is
	 * built.
	 */
	private void setServerManagedProperties(String eventName, Event event) {
		String bundleScope = getBundleIdFromName(eventName);
		event.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
		event.getServerManagedProperties().put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE,
				new ValueImpl(MetadataType.EVENT.getValue()));
	}

	/**
	 * Package-private, not private.
	 */
	String getBundleIdFromName(String eventName) {
		return Definition.getValidBundleIdFromDefnitionName(eventName);
	}

	/**
	 * Overlay is restricted unless the definition both allows overlay and has PUBLIC scope; for
	 * example, allowOverlay true with a non-PUBLIC scope is still restricted.
	 */
	private void setObjectProperties(Event event) {
		ObjectPropertyMap objectPropertyMap = event.getProperties();
		if (objectPropertyMap == null) {
			objectPropertyMap = new ObjectPropertyMap();
		}
		if (!eventDefinition.isAllowOverlay()
				|| !(com.zaldetra.arsys.rx.services.common.domain.Scope.PUBLIC.equals(eventDefinition.getScope()))) {
			OverlayUtil.restrictOverlay(objectPropertyMap);
		}
		// Always set, so an event whose property map was null gets the newly created one.
		event.setProperties(objectPropertyMap);
	}

}
