/*
 * Converts data between AR entries and JSON in both directions, driven by mappings whose
 * pipe-separated keys are JSON paths tied to field IDs. Building JSON: generateJSONNode walks each
 * mapping key, creates any missing parent objects and writes the merged entry's field value with
 * the JSON type the mapping asks for. Parsing: parseJSONText reads the text, then
 * getMappedRESTDataEntry collects string field values for the current form and recurses into each
 * form whose mappings name it as parent form. One eagerly built instance shares its ObjectMapper
 * and FormRepository with every caller.
 */
package com.zaldetra.arsys.server.domain.restapi.parsers;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.webservice.restapi.ARCombinedRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.ARRESTMapping;
import com.zaldetra.arsys.domain.webservice.restapi.JSONValueType;
import com.zaldetra.arsys.domain.webservice.restapi.RESTDataEntry;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARJacksonJSONParser extends AbstractRESTParsers {

	/**
	 * The logger is named by a fixed channel string, so output goes to that channel rather than to
	 * one named after this class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger("arwkflow_restapiclient");
	/**
	 * Regex form for String.split; the pipe is escaped because a bare | is an empty alternation
	 * and would split between every character.
	 */
	public static final String keySeparator = "\\|";
	public static final String keySeparatorStr = "|";
	public static final String emptyJSON = "{}";
	/**
	 * Joins the texts taken from the elements of a JSON array into one field value string.
	 */
	public static final String ARRAYSEP = "#ARRAYSEP#";
	/**
	 * A mapping key that is exactly NULL or empty makes parsing store the whole object under
	 * lookup as JSON text.
	 */
	public static final String NULL_MAPPING = "NULL";
	public static final String EMPTY_MAPPING = "";
	/**
	 * Key under which parseJSONText wraps a top-level JSON array, so mapping keys for such input
	 * start with ROOT.
	 */
	public static final String ROOT_MAPPING = "ROOT";

	private static final ARJacksonJSONParser instance = new ARJacksonJSONParser();

	private FormRepository formRepository;
	private ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * The repository is stored only while none is set, so once a repository is set, the argument
	 * of later calls is ignored.
	 */
	public static ARJacksonJSONParser getParser(FormRepository repository) {
		if (instance.getFormRepository() == null) {
			instance.setFormRepository(repository);
		}
		return instance;
	}

	private ARJacksonJSONParser() {
	}

	/**
	 * Returns the parser's own mapper instance, not a new one.
	 */
	public static ObjectMapper getMapperFromParser() {
		return instance.objectMapper;
	}

	/**
	 * Returns null when the combined mapping is null or has no mappings. Example: keys a|b and a|c
	 * produce {"a":{"b":...,"c":...}}. Any exception, including a NumberFormatException from a
	 * typed value, is logged and rethrown as ARException(2, 8790).
	 */
	@Override
	public JsonNode generateJSONNode(ARCombinedRESTMapping arCombinedRESTMapping) throws ARException {
		JsonNode currentNode = null;
		if (arCombinedRESTMapping != null) {
			List<ARRESTMapping> mappings = arCombinedRESTMapping.getRestMappings();
			if (mappings != null && !mappings.isEmpty()) {
				Entry mergedEntry = arCombinedRESTMapping.getMergedEntry();
				try {
					// Starts from an empty object node so the ObjectNode casts on the root always
					// hold.
					currentNode = objectMapper.readTree(emptyJSON.getBytes());
					for (ARRESTMapping mapping : mappings) {
						String key = mapping.getKey();
						String[] parts = key.split(keySeparator);
						JsonNode node = getOrCreateParentJSONNode(parts, currentNode);
						// The form is looked up for each mapping by its current form, since
						// mappings can belong to different forms.
						Form form = formRepository.get(mapping.getCurrentForm());
						createNameValuePair(node, mapping, parts, mergedEntry, form);
					}
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage(), ex);
					throw new ARException(2, 8790, ex);
				}
			}
		}
		return currentNode;
	}

	/**
	 * Walks every key part except the last, creating an empty object where the path is missing.
	 * Example: a|b|c makes sure root.a and root.a.b exist and returns root.a.b; a one-part key
	 * returns the root itself.
	 */
	private JsonNode getOrCreateParentJSONNode(String[] parts, JsonNode rootNode) {
		int partsLength = parts.length;
		JsonNode node = rootNode;
		for (int index = 0; index < partsLength - 1; index++) {
			JsonNode tempNode = node.path(parts[index]);
			if (tempNode instanceof MissingNode) {
				((ObjectNode) node).putObject(parts[index]);
			}
			node = node.path(parts[index]);
		}
		return node;
	}

	private void createNameValuePair(JsonNode node, ARRESTMapping mapping, String[] parts, Entry mergedEntry, Form form) {
		// Guard: when the parent path is not an object, nothing is written for this mapping.
		if (!(node instanceof ObjectNode)) {
			LOGGER.error(" input mapping/parsing is wrong ! ");
			return;
		}
		ObjectNode parentNode = (ObjectNode) node;
		String key = parts[parts.length - 1];
		JSONValueType valueType = mapping.getJsonType();
		Value value = mergedEntry.get(mapping.getFieldId());
		// A missing value, or one whose inner value is null, becomes an explicit JSON null under
		// the key rather than being left out.
		if (value != null && value.getValue() != null) {
			Field field = form.getField(mapping.getFieldId());
			// selection, attachment and status history values are converted to their display text
			if (field instanceof SelectionField || field instanceof AttachmentField
					|| field.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				value = new ValueImpl(getFieldValueObj(value, field).toString());
			}
			putValueNode(key, value, parentNode, mapping, valueType);
		} else {
			parentNode.putNull(key);
		}
	}

	/**
	 * Splits the value on commas that have no backslash before them. Example: a,b\,c gives
	 * elements a and b,c. Each element goes back through putValueNode with the matching scalar
	 * type and the new array as parent, so the key is ignored there; ARRAY_OF_STRING and any other
	 * type fall to STRING.
	 */
	private void convertToArray(String key, Value value, JsonNode parentNode, ARRESTMapping mapping,
			JSONValueType valueType) {
		String valueStr = value.getStringValue();
		// Nothing is written when the parent is not an object.
		if (!(parentNode instanceof ObjectNode)) {
			return;
		}
		ObjectNode parentJsonNode = (ObjectNode) parentNode;
		if (valueStr != null) {
			// The negative lookbehind keeps an escaped comma inside its part.
			String[] valueParts = valueStr.split("(?<!\\\\)" + ",");
			if (valueParts != null && valueParts.length > 0) {
				// putArray replaces whatever the key held before.
				ArrayNode arrayNode = parentJsonNode.putArray(key);
				for (String part : valueParts) {
					// remove the backslash that escaped a comma inside a part
					part = part.replaceAll("\\\\(?=,)", "");
					switch (valueType) {

					case ARRAY_OF_BOOLEAN:
						putValueNode(key, new ValueImpl(part), arrayNode, mapping,
								JSONValueType.BOOLEAN);
						break;

					case ARRAY_OF_INTEGER:
						putValueNode(key, new ValueImpl(part), arrayNode, mapping,
								JSONValueType.INTEGER);
						break;

					case ARRAY_OF_NULL:
						putValueNode(key, new ValueImpl(part), arrayNode, mapping,
								JSONValueType.NULL);
						break;

					case ARRAY_OF_NUMERIC:
						putValueNode(key, new ValueImpl(part), arrayNode, mapping,
								JSONValueType.NUMERIC);
						break;

					default:
						putValueNode(key, new ValueImpl(part), arrayNode, mapping,
								JSONValueType.STRING);
						break;
					}
				}
			}
		} else {
			parentJsonNode.putNull(key);
		}
	}

	/**
	 * Writes one typed value: appended when the parent is an array, put under key when it is an
	 * object. BOOLEAN is true only for the text true in any case; INTEGER throws
	 * NumberFormatException on non-integer text.
	 */
	private void putValueNode(String key, Value value, JsonNode parentNode, ARRESTMapping mapping,
			JSONValueType valueType) {
		Boolean boolVal;
		Integer intVal;
		BigDecimal mumericVal;
		switch (valueType) {
		case BOOLEAN:
			boolVal = Boolean.valueOf(value.getStringValue());
			if (parentNode instanceof ArrayNode) {
				((ArrayNode) parentNode).add(boolVal);
			} else {
				((ObjectNode) parentNode).put(key, boolVal);
			}
			break;

		case INTEGER:
			intVal = Integer.valueOf(value.getStringValue());
			if (parentNode instanceof ArrayNode) {
				((ArrayNode) parentNode).add(intVal);
			} else {
				((ObjectNode) parentNode).put(key, intVal);
			}
			break;

		case STRING:
			convertToString(key, value, parentNode, mapping);
			break;

		case NULL:
			if (parentNode instanceof ArrayNode) {
				((ArrayNode) parentNode).addNull();
			} else {
				((ObjectNode) parentNode).putNull(key);
			}
			break;

		case NUMERIC:
			// NUMERIC passes through a double, so BigDecimal.valueOf uses the double's shortest
			// decimal string.
			mumericVal = BigDecimal.valueOf(value.getDoubleValue());
			if (parentNode instanceof ArrayNode) {
				((ArrayNode) parentNode).add(mumericVal);
			} else {
				((ObjectNode) parentNode).put(key, mumericVal);
			}
			break;

		// Array types come back here once per element through convertToArray with a scalar type,
		// so recursion stops after one level.
		case ARRAY_OF_INTEGER:
		case ARRAY_OF_BOOLEAN:
		case ARRAY_OF_STRING:
		case ARRAY_OF_NULL:
		case ARRAY_OF_NUMERIC:
			convertToArray(key, value, parentNode, mapping, valueType);
			break;

		default:
			convertToString(key, value, parentNode, mapping);
			break;
		}
	}

	/**
	 * A non-empty mapping format is applied first; if formatting throws anything, the plain string
	 * value is written instead so the key is never left out.
	 */
	private void convertToString(String key, Value value, JsonNode parentNode, ARRESTMapping mapping) {
		String format = mapping.getFormat();
		if (format != null && !format.isEmpty()) {
			try {
				String formatedString = format(value, format);
				if (parentNode instanceof ArrayNode) {
					((ArrayNode) parentNode).add(formatedString);
				} else {
					((ObjectNode) parentNode).put(key, formatedString);
				}
			} catch (Throwable e) {
				LOGGER.error("Issue while formatting the field: " + key + " with given format so formatting with default format");
				if (parentNode instanceof ArrayNode) {
					((ArrayNode) parentNode).add(value.getStringValue());
				} else {
					((ObjectNode) parentNode).put(key, value.getStringValue());
				}
			}
		} else {
			if (parentNode instanceof ArrayNode) {
				((ArrayNode) parentNode).add(value.getStringValue());
			} else {
				((ObjectNode) parentNode).put(key, value.getStringValue());
			}
		}
	}

	/**
	 * Only TIME values use the pattern, as a Date; every other data type ignores it and uses the
	 * value's toString.
	 */
	private String format(Value value, String pattern) {
		switch (value.getDataType()) {

		case TIME:
			return DateTimeUtil.formatTimeUsingPattern((Date) value.getValue(), pattern);

		default:
			return value.toString();
		}
	}

	/**
	 * Selection values become the enum name for their integer, attachments become the attachment
	 * name or null, and status history stored as a string is decoded against the status selection
	 * field. A decode failure returns null; any other value is returned unchanged.
	 */
	private Object getFieldValueObj(Value fieldValue, Field field) {
		if (fieldValue != null) {
			if (fieldValue.getValue() != null && field instanceof SelectionField) {
				int enumValue = fieldValue.getIntValue();
				return ((SelectionField) field).getEnumName(enumValue);
			}
			if (fieldValue.getValue() != null && field instanceof AttachmentField) {
				AttachmentValue attValue = fieldValue.getAttachmentValue();
				if (attValue != null) {
					return attValue.getName();
				} else {
					return null;
				}
			}
			if (field.getId() == ReservedFieldId.CORE_STATUS_HISTORY.id()
					&& fieldValue.getValue() instanceof String) {
				StatusHistoryValueList shvl = null;
				try {
					SelectionField statusField = null;
					if (field instanceof SelectionField) {
						statusField = (SelectionField) field;
					} else {
						// The status history field is not a selection field itself, so the form's
						// core status field supplies the enum names.
						Field status = field.getForm().getField(ReservedFieldId.CORE_STATUS.id());
						statusField = (SelectionField) status;
					}
					shvl = StatusHistoryValueListImpl.decode(fieldValue.getStringValue(), statusField);
				} catch (ARException e) {
					return null;
				}
				return shvl;
			}
			return fieldValue.getValue();
		}
		return null;
	}

	/**
	 * A top-level array is wrapped as {"ROOT":[...]} so later lookups always start from an object.
	 * Example: [1,2] becomes {"ROOT":[1,2]}. Any failure, including malformed JSON, is rethrown as
	 * ARException(2, 8790).
	 */
	@Override
	public RESTDataEntry parseJSONText(String text, List<ARRESTMapping> mappings, String currentForm)
			throws ARException {
		try {
			JsonNode rootNode = objectMapper.readTree(text);
			if (rootNode instanceof ArrayNode) {
				ObjectNode modifiedNode = (ObjectNode) objectMapper.readTree(emptyJSON.getBytes());
				modifiedNode.putArray(ROOT_MAPPING);
				ArrayNode currentArrayNode = (ArrayNode) modifiedNode.path(ROOT_MAPPING);
				currentArrayNode.addAll((ArrayNode) rootNode);
				rootNode = modifiedNode;
			}
			RESTDataEntry restDataEntries = getMappedRESTDataEntry(currentForm, null, mappings, objectMapper,
					text, rootNode, true);
			return restDataEntries;
		} catch (Exception ex) {
			throw new ARException(2, 8790, ex);
		}
	}

	/**
	 * Fills an entry from the mappings of currentForm, then recurses into each child form with
	 * currentForm as parent and isCurrent negated. A call with isCurrent false files its entries
	 * in subEntries under the child form name, which is why the parent copies that list from the
	 * child result. Child forms are visited in the order their mappings first appear.
	 */
	public RESTDataEntry getMappedRESTDataEntry(String currentForm, String parentForm, List<ARRESTMapping> mappings,
			ObjectMapper objectMapper, String jsonData, JsonNode rootNode, boolean isCurrent) {

		RESTDataEntry restDataEntry = new RESTDataEntry();
		List<ARRESTMapping> currentFormMappings = getCurrentFormMappings(currentForm, parentForm, mappings);

		List<RESTDataEntry> restDataEntries = populateFormEntriesFromMappingsAndDataNew(restDataEntry,
				currentForm, parentForm, currentFormMappings, objectMapper, jsonData, rootNode,
				isCurrent);

		tranfsferPopulatedEntriestoResult(restDataEntries, restDataEntry, isCurrent);

		Map<String, List<ARRESTMapping>> childformNameToForm = getImmediateChildFormsMappings(currentForm,
				parentForm, mappings);
		for (String childForm : childformNameToForm.keySet()) {
			RESTDataEntry childRestDataEntry = getMappedRESTDataEntry(childForm, currentForm,
					childformNameToForm.get(childForm), objectMapper, jsonData,
					rootNode, !isCurrent);
			restDataEntry.getSubEntries().put(childForm, childRestDataEntry.getSubEntries().get(childForm));
		}
		return restDataEntry;
	}

	/**
	 * With currentForm true, only the first populated entry's form name and field values are
	 * copied into the result. Otherwise all entries are appended to the result's subEntries list
	 * for the first entry's form name, creating that list if absent.
	 */
	private void tranfsferPopulatedEntriestoResult(List<RESTDataEntry> restDataEntries, RESTDataEntry restDataEntry,
			boolean currentForm) {
		if (restDataEntries != null && !restDataEntries.isEmpty()) {
			if(currentForm) {
				RESTDataEntry fromEntry = restDataEntries.get(0);
				restDataEntry.setFormName(fromEntry.getFormName());
				restDataEntry.getFieldValues().putAll(fromEntry.getFieldValues());
			} else {
				RESTDataEntry fromEntry = restDataEntries.get(0);
				String formName = fromEntry.getFormName();
				Map<String, List<RESTDataEntry>> subEntries = restDataEntry.getSubEntries();
				List<RESTDataEntry> childEntries = subEntries.get(formName);
				if (childEntries == null) {
					childEntries = new ArrayList<>(restDataEntries.size());
					subEntries.put(formName, childEntries);
				}
				childEntries.addAll(restDataEntries);
			}
		}
	}

	/**
	 * For the current form, the root node is the only object read and the mappings are used
	 * unchanged. Otherwise the mappings' shared key prefix locates every matching object,
	 * descending through arrays, and each mapping is cloned with that prefix stripped. Example:
	 * items|id and items|name share items, so each object inside items yields one entry read with
	 * keys id and name.
	 */
	private List<RESTDataEntry> populateFormEntriesFromMappingsAndDataNew(RESTDataEntry restDataEntry,
			String currentForm, String parentForm, List<ARRESTMapping> currentFormMappings, ObjectMapper objectMapper,
			String jsonData, JsonNode rootNode, boolean isCurrent) {

		List<RESTDataEntry> resultDataEntry = new ArrayList<>();
		List<JsonNode> nonLeafNodes = new ArrayList<>();
		List<ARRESTMapping> modifiedCurrentFormMappings = new ArrayList<>();

		if (isCurrent) {
			nonLeafNodes.add(rootNode);
			modifiedCurrentFormMappings.addAll(currentFormMappings);
		} else {
			String commonKey = getCommonKey(currentFormMappings);
			Map<String, List<RESTDataEntry>> childEntriesMap = null;
			fetchDataFrmoNodesNew(commonKey, rootNode, nonLeafNodes, childEntriesMap, currentForm,
					currentFormMappings);

			if(!commonKey.isEmpty()) {
				for (ARRESTMapping mapping : currentFormMappings) {
					// Cloning keeps the caller's mapping list unchanged while the copy gets the
					// shorter key.
					ARRESTMapping newMapping = (ARRESTMapping) mapping.clone();
					String key = mapping.getKey();
					// A key equal to the prefix becomes empty, which getValueFromChildNode reads
					// as the whole object serialized.
					if(commonKey.length() == key.length()) {
						key = StringUtils.EMPTY;
					} else {
						// The +1 also drops the pipe that follows the prefix.
						key = key.substring(commonKey.length() + 1);
					}
					newMapping.setKey(key);
					modifiedCurrentFormMappings.add(newMapping);
				}
			} else {
				modifiedCurrentFormMappings.addAll(currentFormMappings);
			}
		}

		for (JsonNode node : nonLeafNodes) {
			RESTDataEntry dataEntry = getObjectEntry(node, modifiedCurrentFormMappings, currentForm);
			resultDataEntry.add(dataEntry);
		}

		return resultDataEntry;
	}

	/**
	 * Builds one entry for one JSON object, resolving every mapping key against that object into
	 * the shared field value map.
	 */
	private RESTDataEntry getObjectEntry(JsonNode node, List<ARRESTMapping> modifiedCurrentFormMappings,
			String currentForm) {
		RESTDataEntry dataEntry = new RESTDataEntry();
		dataEntry.setFormName(currentForm);
		Map<Integer, String> fieldValues = dataEntry.getFieldValues();
		for (ARRESTMapping mapping : modifiedCurrentFormMappings) {
			getValueFromChildNode(mapping.getKey().split(keySeparator), node, fieldValues, mapping.getFieldId());
		}
		return dataEntry;
	}

	/**
	 * An empty key on an object collects that object; an empty key on an array descends into each
	 * element. Otherwise each key part is looked up directly on the current node, and the
	 * recursion always continues with the key minus its first part; a part that reaches neither an
	 * object nor an array is only logged.
	 */
	private void fetchDataFrmoNodesNew(String key, JsonNode node, List<JsonNode> nonLeafNodes,
			Map<String, List<RESTDataEntry>> childEntriesMap, String currentForm,
			List<ARRESTMapping> currentFormMappings) {

		if (key.isEmpty() && node instanceof ObjectNode) {
			nonLeafNodes.add(node);
		} else if (!(key.isEmpty() && node instanceof ArrayNode)) {

			String[] parts = key.split(keySeparator);
			for (String part : parts) {
				JsonNode partNode = node.path(part);
				if (partNode instanceof ObjectNode) {
					fetchDataFrmoNodesNew(
							StringUtils.join(Arrays.asList(parts).subList(1, parts.length), keySeparatorStr), partNode,
							nonLeafNodes, childEntriesMap, currentForm, currentFormMappings);
				} else if (partNode instanceof ArrayNode) {
					fetchDataFromArrayNode(StringUtils.join(Arrays.asList(parts).subList(1, parts.length), keySeparatorStr),
							partNode, nonLeafNodes, childEntriesMap, currentForm, currentFormMappings);
				} else {
					LOGGER.warn("Issue with mapping - key :  " + key + " node : " + node);
				}
			}

		} else {
			fetchDataFromArrayNode("", node, nonLeafNodes, childEntriesMap, currentForm, currentFormMappings);
		}

	}

	/**
	 * Applies the same remaining key to each array element in order, so each object element found
	 * becomes its own entry.
	 */
	private void fetchDataFromArrayNode(String key, JsonNode node, List<JsonNode> nonLeafNodes,
			Map<String, List<RESTDataEntry>> childEntriesMap, String currentForm,
			List<ARRESTMapping> currentFormMappings) {
		ArrayNode arrayNode = (ArrayNode) node;
		int arrayNodeSize = arrayNode.size();
		for (int count = 0; count < arrayNodeSize; count++) {
			fetchDataFrmoNodesNew(key, arrayNode.get(count), nonLeafNodes, childEntriesMap, currentForm,
					currentFormMappings);
		}
	}

	/**
	 * Returns the leading key parts shared by all mappings, or an empty string for fewer than two
	 * mappings. Example: a|b|x, a|b|y and a|c give a shortest length of 2; index 0 is a in all,
	 * index 1 differs, so the result is a.
	 */
	private String getCommonKey(List<ARRESTMapping> currentFormMappings) {
		if (currentFormMappings == null || currentFormMappings.isEmpty() || currentFormMappings.size() == 1) {
			return "";
		}
		List<String[]> listOfKeys = new ArrayList<>();
		String finalkey = "";
		for (ARRESTMapping mapping : currentFormMappings) {
			String key = mapping.getKey();
			String[] keyParts = key.split(keySeparator);
			listOfKeys.add(keyParts);
		}

		// sort so that the key with the most parts comes first
		listOfKeys.sort(new Comparator<String[]>() {
			@Override
			public int compare(String[] o1, String[] o2) {
				return o2.length - o1.length;
			}

		});

		// The shortest key's part count bounds the index so keys[i] never runs past any key.
		int sizeToCheck = Integer.MAX_VALUE;
		for (String[] mappingStrs : listOfKeys) {
			if (mappingStrs.length < sizeToCheck) {
				sizeToCheck = mappingStrs.length;
			}
		}

		int i = 0;
		outer: for (i = 0; i < sizeToCheck; i++) {
			List<String> compareStrings = new ArrayList<>();
			for (String[] keys : listOfKeys) {
				compareStrings.add(keys[i]);
			}
			if (!allStringsEqual(compareStrings)) {
				break outer;
			}
		}
		// Any key can supply the prefix, since its first i parts equal those of all the others;
		// the trailing pipe is then removed.
		for (int j = 0; j < i; j++) {
			finalkey = finalkey + listOfKeys.get(0)[j] + "|";
		}
		if (!finalkey.isEmpty()) {
			finalkey = finalkey.substring(0, finalkey.length() - 1);
		}
		return finalkey;
	}

	/**
	 * False for a null or empty list; true for a single string or when every string equals the
	 * first.
	 */
	private boolean allStringsEqual(List<String> compareStrings) {
		boolean result = false;
		if (compareStrings == null || compareStrings.isEmpty()) {
			return result;
		}
		for (int i = 1; i < compareStrings.size(); i++) {
			if (!(compareStrings.get(0).equals(compareStrings.get(i)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Follows the key parts from objectNode. A missing step stores null; a value node stores its
	 * text, or is appended after a pipe when the map already holds this field ID, for example from
	 * another mapping with the same field ID. An array hands the remaining parts to
	 * getValueForArray and ends the walk.
	 */
	private void getValueFromChildNode(String[] mappingKeyParts, JsonNode objectNode, Map<Integer, String> fieldValues,
			int fieldId) {
		JsonNode node = objectNode;
		int subPartCount = 0;
		for (String subPart : mappingKeyParts) {
			subPartCount++;
			node = node.path(subPart);
			if (node instanceof MissingNode) {
				fieldValues.put(fieldId, null);
			} else if (node instanceof ValueNode) {
				if (!fieldValues.containsKey(fieldId)) {
					if (node.isNull()) {
						fieldValues.put(fieldId, null);
					} else {
						fieldValues.put(fieldId, node.asText());
					}
				} else {
					fieldValues.put(fieldId, fieldValues.get(fieldId) + "|" + node.asText());
				}
			} else if (node instanceof ObjectNode) {
				continue;
			} else if (node instanceof ArrayNode) {
				getValueForArray(mappingKeyParts, subPartCount, node, fieldValues, fieldId);
				break;
			} else {
				LOGGER.warn("Issue with mapping -  node : " + node);
			}
		}

		try {
			// A path that ends on an object stores that object as JSON text.
			if (!(node instanceof MissingNode) && node instanceof ObjectNode) {
				fieldValues.put(fieldId, objectMapper.writeValueAsString(node));
			} else if (mappingKeyParts != null && mappingKeyParts.length == 1 && (NULL_MAPPING.equals(mappingKeyParts[0])
					|| EMPTY_MAPPING.equals(mappingKeyParts[0]))) {
				fieldValues.put(fieldId, objectMapper.writeValueAsString(objectNode));
			}
		} catch (JsonProcessingException ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	/**
	 * subPartCount counts the key parts already used, including the array's own key. Value
	 * elements are joined with ARRAYSEP, for example x#ARRAYSEP#y; object elements resolve the
	 * remaining parts in a fresh map and append that result; nested arrays recurse with the
	 * remaining parts and a count of zero.
	 */
	private void getValueForArray(String[] mappingKeyParts, int subPartCount, JsonNode node,
			Map<Integer, String> fieldValues, int fieldId) {
		ArrayNode arrayNode = (ArrayNode) node;
		Iterator<JsonNode> arrayElements = arrayNode.elements();
		while (arrayElements.hasNext()) {
			JsonNode singleNode = arrayElements.next();
			if (singleNode instanceof MissingNode) {
				continue;
			} else if (singleNode instanceof ValueNode) {
				String value = singleNode.asText();
				String currentValue = fieldValues.get(fieldId);
				if (currentValue == null) {
					currentValue = value;
				} else {
					currentValue = currentValue + ARRAYSEP + value;
				}
				fieldValues.put(fieldId, currentValue);
			} else if (singleNode instanceof ObjectNode) {
				// Copies the parts after the array key, for example items|name with one part used
				// gives name.
				int arrayKeyLength = mappingKeyParts.length - subPartCount;
				String[] arrayKeyParts = new String[arrayKeyLength];
				System.arraycopy(mappingKeyParts, subPartCount, arrayKeyParts, 0, arrayKeyLength);

				Map<Integer, String> newFieldValues = new LinkedHashMap<>(1);
				getValueFromChildNode(arrayKeyParts, singleNode, newFieldValues, fieldId);
				String currentValue = fieldValues.get(fieldId);
				if (currentValue == null) {
					currentValue = newFieldValues.get(fieldId);
				} else {
					currentValue = currentValue + ARRAYSEP + newFieldValues.get(fieldId);
				}
				fieldValues.put(fieldId, currentValue);
			} else if (singleNode instanceof ArrayNode) {
				int arrayKeyLength = mappingKeyParts.length - subPartCount;
				String[] arrayKeyParts = new String[arrayKeyLength];
				System.arraycopy(mappingKeyParts, subPartCount, arrayKeyParts, 0, arrayKeyLength);
				getValueForArray(arrayKeyParts, 0, singleNode, fieldValues, fieldId);
			} else {
				LOGGER.warn("Issue with mapping -  node : " + singleNode);
			}
		}
		try {
			// Example: key tags on {"tags":["x","y"]} uses its only part, so the joined text is
			// replaced by ["x","y"] as JSON.
			if (mappingKeyParts != null && mappingKeyParts.length <= subPartCount) {
				fieldValues.put(fieldId, objectMapper.writeValueAsString(node)); // mapping ends at the array, so the whole array is the value
			}
		} catch (JsonProcessingException ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	/**
	 * Groups the mappings whose parent form equals currentForm by their own current form, in a
	 * LinkedHashMap that keeps first-appearance order.
	 */
	private Map<String, List<ARRESTMapping>> getImmediateChildFormsMappings(String currentForm, String parentForm,
			List<ARRESTMapping> mappings) {

		List<ARRESTMapping> childFormMappings = mappings.stream()
				.filter(mapping -> mapping.getParentForm() != null && mapping.getParentForm().equals(currentForm))
				.collect(Collectors.toList());

		Map<String, List<ARRESTMapping>> result = new LinkedHashMap<>();

		for (ARRESTMapping childMapping : childFormMappings) {
			String formName = childMapping.getCurrentForm();
			List<ARRESTMapping> formMappingList = result.get(formName);
			if (formMappingList == null) {
				formMappingList = new ArrayList<>();
				result.put(formName, formMappingList);
			}
			formMappingList.add(childMapping);
		}
		return result;
	}

	/**
	 * Keeps only the mappings whose current form equals currentForm, in their original order.
	 */
	public List<ARRESTMapping> getCurrentFormMappings(String currentForm, String parentForm,
			List<ARRESTMapping> mappings) {
		return mappings.stream().filter(mapping -> mapping.getCurrentForm().equals(currentForm))
				.collect(Collectors.toList());
	}

	public FormRepository getFormRepository() {
		return formRepository;
	}

	/**
	 * Unlike getParser, this replaces the repository on the shared instance unconditionally.
	 */
	public void setFormRepository(FormRepository formRepository) {
		this.formRepository = formRepository;
	}

}
