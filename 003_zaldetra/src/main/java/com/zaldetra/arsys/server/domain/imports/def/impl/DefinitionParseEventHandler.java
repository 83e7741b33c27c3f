/*
 * Builds import definitions from a stream of parse events. A STRUCT event for a definition kind
 * starts a new JSON text buffer, and ITEM events other than NAME append their values to it. An END
 * event deserializes the buffer with Jackson into the class for that kind. The overlay group is
 * then normalized and mapped, and the result is stored by type and name in the map that
 * getDefinitions returns. Per-definition state lives in fields, so events must arrive in order:
 * start struct, items, then END.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DefinitionParseEventHandler extends AbstractParseEventHandler {

	/**
	 * Outer key is the definition type and the inner key is the definition name; each inner map is
	 * created the first time its type is stored.
	 */
	private final Map<StructItemInfo.Type, Map<String, Definition>> definitions = new HashMap<>();
	/**
	 * END means no definition is in progress; deserialization then matches no case and returns a
	 * null key, so nothing is stored.
	 */
	private DefStructLabel currentDefinitionLabel = DefStructLabel.END;
	private Definition currentDefinition;
	/**
	 * Created by a start struct, so at least one start struct must come before any ITEM event.
	 */
	private StringBuilder currentDefinitionJson;

	@Override
	public void reset() {
	}

	@Override
	public MetadataDef getCurrentObject() {
		return null;
	}

	public Definition getCurrentDefinitionObject() {
		return currentDefinition;
	}

	@Override
	public void handleEvent(ParseEvent event, Object value) throws ARException {

		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {

			DefStructLabel struct = (DefStructLabel) event;
			switch (struct) {

			case PROCESS_DEFINITION:
			case RECORD_DEFINITION:
			case VIEW_DEFINITION:
			case ASSOCIATION_DEFINITION:
			case RULE_DEFINITION:
			case WEBAPI_DEFINITION:
			case NAMED_LIST_DEFINITION:
			case DOCUMENT_DEFINITION:
			case EVENT_DEFINITION:
			case EVENT_STATISTICS_DEFINITION:
				// Starting a kind discards any unfinished definition and begins an empty buffer.
				currentDefinitionLabel = (DefStructLabel) event;
				currentDefinition = null;
				currentDefinitionJson = new StringBuilder("");
				break;
			case END:
				endDefinitionParsing();
				break;
			default:
				break;
			}
		} else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {

			DefItemLabel item = (DefItemLabel) event;
			// The NAME value is not buffered; the name is read later from the JSON through getName
			// on the deserialized object.
			if (item == DefItemLabel.NAME) {
				return;
			} else {
				// Values are joined with no separator, so together the items must form one
				// complete JSON document.
				currentDefinitionJson.append(value.toString());
			}
		} else {
			// Any tag type other than STRUCT or ITEM is rejected with ARException(2, 402).
			throw new ARException(2, 402);
		}
	}

	private void endDefinitionParsing() {

		// Passing null marks the first attempt, which allows one class-loader retry.
		StructItemInfo.Type key = deserializeDefinitionWithRetry(null);

		// A null key means the label was not a definition kind, for example an END with no
		// definition in progress; fields are left as they are.
		if (key == null) {
			return;
		}
		replaceOverlayGroupWithMappedGroup(currentDefinition);
		Map<String, Definition> typeDefinitions = definitions.get(key);
		if (typeDefinitions == null) {
			typeDefinitions = new HashMap<String, Definition>();
		}
		// A later definition with the same type and name replaces the earlier one.
		typeDefinitions.put(currentDefinition.getName(), currentDefinition);
		// Needed because a map created on the line above is not yet in the outer map.
		definitions.put(key, typeDefinitions);
		// Clearing the state makes a repeated END store nothing.
		currentDefinition = null;
		currentDefinitionLabel = DefStructLabel.END;
	}

	/**
	 * Returns the type key for the current label, or null for any other label; a non-null
	 * originalClassLoader marks the retry and is restored when the call finishes.
	 */
	private StructItemInfo.Type deserializeDefinitionWithRetry(ClassLoader originalClassLoader) {
		StructItemInfo.Type key = null;
		try {
			switch (currentDefinitionLabel) {
			case PROCESS_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), ProcessDefinition.class);
				key = StructItemInfo.Type.PROCESS_DEFINITION;
				break;

			case RECORD_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), RecordDefinition.class);
				key = StructItemInfo.Type.RECORD_DEFINITION;
				break;

			case VIEW_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), ViewDefinition.class);
				key = StructItemInfo.Type.VIEW_DEFINITION;
				break;

			case ASSOCIATION_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), AssociationDefinition.class);
				key = StructItemInfo.Type.ASSOCIATION_DEFINITION;
				break;

			case RULE_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), RuleDefinition.class);
				key = StructItemInfo.Type.RULE_DEFINITION;
				break;

			case WEBAPI_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), WebApiDefinition.class);
				key = StructItemInfo.Type.WEBAPI_DEFINITION;
				break;

			case NAMED_LIST_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), NamedListDefinition.class);
				key = StructItemInfo.Type.NAMEDLIST_DEFINITION;
				break;

			case DOCUMENT_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), DocumentDefinition.class);
				key = StructItemInfo.Type.DOCUMENT_DEFINITION;
				break;

			case EVENT_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), EventDefinition.class);
				key = StructItemInfo.Type.EVENT_DEFINITION;
				break;

			case EVENT_STATISTICS_DEFINITION:
				currentDefinition = new ObjectMapper().readValue(currentDefinitionJson.toString(), EventStatisticsDefinition.class);
				key = StructItemInfo.Type.EVENT_STATISTICS_DEFINITION;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			// Only an InvalidTypeIdException on the first attempt is retried, since the retry
			// passes a non-null loader; any other IOException, or a second failure, becomes
			// RxFrameworkException 8790.
			if (e instanceof InvalidTypeIdException && originalClassLoader == null) {
				// Saved so that both this call's finally block and the retry's can put it back.
				originalClassLoader = Thread.currentThread().getContextClassLoader();
				setBundleClassLoader();
				key = deserializeDefinitionWithRetry(originalClassLoader);
			} else {
				throw new RxFrameworkException(8790, e);
			}

		} finally {
			if (originalClassLoader != null) {
				Thread.currentThread().setContextClassLoader(originalClassLoader);
			}
		}
		return key;
	}

	/**
	 * Switches the thread context class loader to the loader of a class registered in the bundle
	 * named by the definition's scope, so Jackson can resolve type ids from that bundle.
	 */
	private void setBundleClassLoader() {

		try {
			String objectName = new ObjectMapper().readTree(currentDefinitionJson.toString().getBytes()).get("name").textValue();
			// A name such as abc:Order gives scope abc; a name without ':' is used whole.
			String bundleScope = StringUtils.substringBefore(objectName, ":");
			Class<?> bundleClass = (Class<?>) RxBundle.getBundle(bundleScope).getRegisteredClasses().values().iterator().next();
			// Uses the first registered class of the bundle; if any step fails, the loader stays
			// unchanged and the retry runs with it.
			Thread.currentThread().setContextClassLoader(bundleClass.getClassLoader());
		} catch (Exception e) {
		}
	}

	/**
	 * This method normalizes the definition overlay group and changes it to the
	 * group it is mapped to, if any.
	 */
	private void replaceOverlayGroupWithMappedGroup(Definition definition) {
		if (definition == null) {
			return;
		}
		// A missing id becomes "0"; any id other than the base and one constants becomes the one
		// constant, so at most three values reach the mapping.
		if (definition.getOverlayGroupId() == null) {
			definition.setOverlayGroupId(Integer.toString(0));
		} else if (!definition.getOverlayGroupId().equals(Constants.AR_OVERLAY_GROUP_BASE_STR)
				&& !definition.getOverlayGroupId().equals(Constants.AR_OVERLAY_GROUP_ONE_STR)) {
			definition.setOverlayGroupId(Constants.AR_OVERLAY_GROUP_ONE_STR);
		}

		// The mapping is applied after normalization, and a null or empty target leaves the
		// normalized id in place.
		Map<String, String> overlayGroupMapping = getOverlayGroupMapping();

		if (overlayGroupMapping != null) {
			String targetOverlayGroup = overlayGroupMapping.get(definition.getOverlayGroupId());
			if (targetOverlayGroup != null && !targetOverlayGroup.isEmpty()) {
				definition.setOverlayGroupId(targetOverlayGroup);
			}
		}
	}

	/**
	 * Returns the handler's own map, which later END events keep updating.
	 */
	public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions() {
		return definitions;
	}
}
