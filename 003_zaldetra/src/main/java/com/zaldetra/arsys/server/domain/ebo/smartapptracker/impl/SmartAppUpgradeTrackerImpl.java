/*
 * Holds a smart app upgrade tracker record as a map of integer field IDs to Value objects
 * inherited from EntryBackedObjectImpl, with typed getters and setters over that map. String
 * fields are read by casting the stored value. Two fields hold lists serialized as JSON through
 * one shared ObjectMapper, so callers work with lists while the record keeps strings. Fields lists
 * the IDs, and EBOInfo hands them out inside an EBOProperties description.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapptracker.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteDefinitionInfo;
import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppUpgradeTracker;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmartAppUpgradeTrackerImpl extends EntryBackedObjectImpl implements SmartAppUpgradeTracker {

	private static final long serialVersionUID = 1L;

	public SmartAppUpgradeTrackerImpl() {
		// Seeds 14 of the 16 IDs in DATA_FIELDS with empty values; SMART_APP_IDENTIFIER and
		// SMART_APP_CONFIG_DATA_LIST are stored only once their setters run.
		populateProperties();
	}

	/**
	 * Shared by every instance and used only to read and write the two JSON list fields; Jackson
	 * allows one ObjectMapper to be shared across threads as long as its configuration is not
	 * changed after use.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	private void populateProperties() {
		super.put(Fields.REQUEST_ID, new ValueImpl());
		super.put(Fields.SUBMITTER, new ValueImpl());
		super.put(Fields.CREATE_DATE, new ValueImpl());
		super.put(Fields.ASSIGNED_TO, new ValueImpl());
		super.put(Fields.LAST_MODIFIED_BY, new ValueImpl());
		super.put(Fields.MODIFIED_DATE, new ValueImpl());
		super.put(Fields.STATUS, new ValueImpl());
		super.put(Fields.DESCRIPTION, new ValueImpl());
		super.put(Fields.RECORD_ID, new ValueImpl());
		super.put(Fields.SMART_APP_BUNDLE_NAME, new ValueImpl());
		super.put(Fields.SMART_APP_VER, new ValueImpl());
		super.put(Fields.SMART_APP_PREV_GUID, new ValueImpl());
		super.put(Fields.SMART_APP_CURR_GUID, new ValueImpl());
		super.put(Fields.SMART_APP_META_DATA_LIST, new ValueImpl());

	}

	@Override
	public String getBundleName() {
		// Returns null when no Value is stored for the ID; otherwise the stored object is cast to
		// String, so a non-String value would throw ClassCastException.
		Value propVal = super.get(Fields.SMART_APP_BUNDLE_NAME);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	// this returns the version field value
	@Override
	public String getVersion() {
		Value propVal = super.get(Fields.SMART_APP_VER);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	// this returns the previous GUID for the field
	@Override
	public String getPreviousGUID() {
		Value propVal = super.get(Fields.SMART_APP_PREV_GUID);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	@Override
	public String getCurrentGUID() {
		Value propVal = super.get(Fields.SMART_APP_CURR_GUID);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	// this returns the Metadatalist field
	@Override
	public String getMetadataList() {
		Value propVal = super.get(Fields.SMART_APP_META_DATA_LIST);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	@Override
	public List<SmartAppRollbackDeleteDefinitionInfo> getDefinitionList()
			throws JsonMappingException, JsonProcessingException {
		// Starts as an empty list so that a null or empty metadata field yields an empty list
		// instead of a parse error. Otherwise the field is parsed as a JSON array: "[{...},{...}]"
		// gives a two-element list, and malformed text throws one of the declared Jackson
		// exceptions.
		List<SmartAppRollbackDeleteDefinitionInfo> definitions = new ArrayList<SmartAppRollbackDeleteDefinitionInfo>();

		String objectString = this.getMetadataList();
		if (objectString != null && !objectString.isEmpty())
			definitions = OBJECT_MAPPER.readValue(objectString, OBJECT_MAPPER
					.getTypeFactory().constructCollectionType(
							List.class, SmartAppRollbackDeleteDefinitionInfo.class));

		return definitions;
	}

	@Override
	public void setDefinitionList(
			List<SmartAppRollbackDeleteDefinitionInfo> definitions)
			throws JsonProcessingException {
		String definitionsJson = new String();
		// Replaces the whole metadata field; an empty list is written as "[]", which
		// getDefinitionList reads back as an empty list.
		definitionsJson = OBJECT_MAPPER.writeValueAsString(definitions);
		this.setMetadataList(definitionsJson);
	}

	// this returns the Identifier field for the field
	@Override
	public String getIdentifier() {
		// SMART_APP_IDENTIFIER is not seeded by the constructor, so until setIdentifier runs this
		// may find no Value and return null.
		Value propVal = super.get(Fields.SMART_APP_IDENTIFIER);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;
	}

	@Override
	public void setBundleName(String data) {
		Value propVal;
		// A null argument stores an empty ValueImpl rather than passing null to the constructor;
		// the other String setters follow the same rule.
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_BUNDLE_NAME, propVal);
	}

	@Override
	public void setVersion(String data) {

		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_VER, propVal);
	}

	@Override
	public void setPreviousGUID(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_PREV_GUID, propVal);

	}

	@Override
	public void setCurrentGUID(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_CURR_GUID, propVal);
	}

	@Override
	public void setIdentifier(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_IDENTIFIER, propVal);
	}

	@Override
	public void setMetadataList(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.SMART_APP_META_DATA_LIST, propVal);
	}

	@Override
	public void setStatus(int data) {
		// Stores the int directly; unlike the String setters, there is no null case here.
		Value propVal = new ValueImpl(data);
		super.put(Fields.STATUS, propVal);

	}

	@Override
	public void setShortDescription(String data) {
		Value propVal;
		if (data == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(data);
		super.put(Fields.DESCRIPTION, propVal);

	}

	private String getConfigDataFieldValue() {
		// Raw accessor for the config data JSON. The field is outside the constructor's seeded
		// set, so this may return null until setConfigDataFieldValue runs.
		Value propVal = super.get(Fields.SMART_APP_CONFIG_DATA_LIST);
		if (propVal != null)
			return (String) propVal.getValue();

		return null;

	}

	private void setConfigDataFieldValue(String value) {
		Value propVal;
		if (value == null)
			propVal = new ValueImpl();
		else
			propVal = new ValueImpl(value);
		super.put(Fields.SMART_APP_CONFIG_DATA_LIST, propVal);
	}

	@Override
	public List<SmartAppRollbackDeleteConfigDataInfo> getConfigDataList()
			throws JsonMappingException, JsonProcessingException {
		List<SmartAppRollbackDeleteConfigDataInfo> result = new ArrayList<SmartAppRollbackDeleteConfigDataInfo>();

		String configDataList = getConfigDataFieldValue();

		// StringUtils.isNotEmpty treats null and "" alike, which matches the checks in
		// getDefinitionList, so both cases return the empty list.
		if (StringUtils.isNotEmpty(configDataList)) {
			result = OBJECT_MAPPER.readValue(configDataList, OBJECT_MAPPER
					.getTypeFactory().constructCollectionType(
							List.class, SmartAppRollbackDeleteConfigDataInfo.class));
		}

		return result;
	}

	@Override
	public void setConfigDataList(
			List<SmartAppRollbackDeleteConfigDataInfo> configDataList)
			throws JsonProcessingException {

		// Serializes the whole list and overwrites the stored JSON; earlier content is not merged.
		setConfigDataFieldValue(OBJECT_MAPPER.writeValueAsString(configDataList));
	}

	public static final class Fields {
		/**
		 * IDs used as keys for super.put and super.get; each accessor above reads or writes
		 * exactly one of them.
		 */
		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int DESCRIPTION = 8;
		public static final int RECORD_ID = 379;

		public static final int SMART_APP_BUNDLE_NAME = 3600;
		public static final int SMART_APP_VER = 3601;
		public static final int SMART_APP_PREV_GUID = 3602;

		public static final int SMART_APP_META_DATA_LIST = 3603;
		public static final int SMART_APP_CURR_GUID = 3604;
		public static final int SMART_APP_IDENTIFIER = 3605;
		public static final int SMART_APP_CONFIG_DATA_LIST = 3606;

		/**
		 * Lists all 16 IDs, in an order different from the declarations. EBOInfo passes this list
		 * to EBOProperties, so a new field ID is passed along only if it is added here.
		 */
		protected static final Integer[] DATA_FIELDS = { REQUEST_ID, SUBMITTER,
				CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE,
				STATUS, DESCRIPTION, RECORD_ID, SMART_APP_BUNDLE_NAME,
				SMART_APP_CURR_GUID, SMART_APP_META_DATA_LIST,
				SMART_APP_PREV_GUID, SMART_APP_VER, SMART_APP_IDENTIFIER,
				SMART_APP_CONFIG_DATA_LIST };

		private Fields() {
		}
	}

	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
		public EBOProperties getEBOProperties() {
			// Builds a new EBOProperties on each call, naming this class, RECORD_ID and the
			// DATA_FIELDS list, then marks RECORD_ID as the GUID field as well.
			EBOProperties prop = new EBOProperties(
					SmartAppUpgradeTrackerImpl.class, Fields.RECORD_ID, null,
					Arrays.asList(Fields.DATA_FIELDS));

			prop.setGUIDField(Fields.RECORD_ID, "");
			return prop;
		}
	}
}
