/*
 * Implements StatisticsConfigurationEntry over the inherited EntryBackedObjectImpl store, holding
 * each property as a Value under an int id from Fields. The no-argument and locator constructors
 * pre-fill all twenty ids with empty ValueImpl objects via populateProperties. The three
 * map-taking constructors instead hand ready field values to the superclass and skip that step.
 * Setters wrap the argument in a new ValueImpl, getters cast the stored content back, and
 * getEntryId falls back to the REQUEST_ID field. The static getEBOProperties describes the class
 * with its DATAFIELDS id list.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticsConfigurationEntryImpl extends EntryBackedObjectImpl implements StatisticsConfigurationEntry {

	/**
	 * Fixed so serialized instances stay readable across compatible class changes; altering it
	 * makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 918616756816237355L;

	/**
	 * Starts with every Fields id holding an empty ValueImpl, so each getter finds a Value object
	 * before any setter runs.
	 */
	public StatisticsConfigurationEntryImpl() {
		populateProperties();
	}

	public StatisticsConfigurationEntryImpl(EntryLocator locator) {
		super(locator);
		populateProperties();
	}
	
	/**
	 * Does not call populateProperties, so the preset empty values are not added; a getter for an
	 * id missing from the map returns null when super.get yields null for it.
	 */
	public StatisticsConfigurationEntryImpl(EntryLocator locator, Map<FieldLocator, Value> fieldValues) {
		super(locator, fieldValues);
	}

	/**
	 * Same idea as the locator form, but the form is given by FormLocator and the map must be a
	 * LinkedHashMap, whose iteration follows insertion order.
	 */
	public StatisticsConfigurationEntryImpl(FormLocator form, LinkedHashMap<FieldLocator, Value> fieldValues) {
		super(form, fieldValues);
	}

	/**
	 * Form given by name; like the other map-taking constructors it adds no empty values for
	 * unspecified ids.
	 */
	public StatisticsConfigurationEntryImpl(String formName, Map<FieldLocator, Value> fieldValues) {
		super(formName, fieldValues);
	}

	/**
	 * Adds one separate empty ValueImpl per id, all twenty in Fields, in declaration order. A
	 * field added to Fields needs a line here, an entry in DATAFIELDS and an accessor pair.
	 */
	private void populateProperties() {
		Value propVal;

		propVal = new ValueImpl();
		super.put(Fields.REQUEST_ID, propVal);

		propVal = new ValueImpl();
		super.put(Fields.SUBMITTER, propVal);

		propVal = new ValueImpl();
		super.put(Fields.CREATE_DATE, propVal);

		propVal = new ValueImpl();
		super.put(Fields.ASSIGNED_TO, propVal);

		propVal = new ValueImpl();
		super.put(Fields.LAST_MODIFIED_BY, propVal);

		propVal = new ValueImpl();
		super.put(Fields.MODIFIED_DATE, propVal);

		propVal = new ValueImpl();
		super.put(Fields.COLLECTION_METHOD, propVal);

		propVal = new ValueImpl();
		super.put(Fields.SHORT_DESCRIPTION, propVal);

		propVal = new ValueImpl();
		super.put(Fields.STATUS_HISTORY, propVal);

		propVal = new ValueImpl();
		super.put(Fields.AGGREGATION_SCOPE, propVal);

		propVal = new ValueImpl();
		super.put(Fields.AGGREGATION_INTERVAL_SEC, propVal);

		propVal = new ValueImpl();
		super.put(Fields.FILTER_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.FILTER_ADVANCED_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.ENV_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.DB_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.PLUGIN_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.ACCESS_CONTROL_CHECKBOX, propVal);

		propVal = new ValueImpl();
		super.put(Fields.COLLECTION_AGGREGATION_COUNT, propVal);

		propVal = new ValueImpl();
		super.put(Fields.COLLECTION_END_TIME, propVal);

		propVal = new ValueImpl();
		super.put(Fields.NAME, propVal);
	}

	/**
	 * Ids fall in three groups: 1 to 8 and 15, a block from 536870914 to 536870941 with gaps, and
	 * 58020 for the name. Accessors use these constants directly, so renumbering one changes which
	 * slot it reads and writes.
	 */
	public abstract static class Fields {

		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int COLLECTION_METHOD = 7;
		public static final int SHORT_DESCRIPTION = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int AGGREGATION_SCOPE = 536870914;
		public static final int AGGREGATION_INTERVAL_SEC = 536870916;
		public static final int FILTER_CHECKBOX = 536870917;
		public static final int FILTER_ADVANCED_CHECKBOX = 536870918;
		public static final int ENV_CHECKBOX = 536870919;
		public static final int DB_CHECKBOX = 536870920;
		public static final int PLUGIN_CHECKBOX = 536870921;
		public static final int ACCESS_CONTROL_CHECKBOX = 536870927;
		public static final int COLLECTION_AGGREGATION_COUNT = 536870937;
		public static final int COLLECTION_END_TIME = 536870941;
		public static final int NAME = 58020;
		/**
		 * All twenty ids appear here once, in an order unlike their declarations. Arrays.asList in
		 * getEBOProperties wraps this array as a fixed-size view, so the array contents are what
		 * that list reports.
		 */
		public static final Integer[] DATAFIELDS = new Integer[] {
				AGGREGATION_SCOPE, ASSIGNED_TO, CREATE_DATE,
				LAST_MODIFIED_BY, MODIFIED_DATE, REQUEST_ID,
				SHORT_DESCRIPTION, AGGREGATION_INTERVAL_SEC, FILTER_CHECKBOX,
				STATUS_HISTORY, SUBMITTER, FILTER_ADVANCED_CHECKBOX,
				ENV_CHECKBOX, DB_CHECKBOX, PLUGIN_CHECKBOX,
				ACCESS_CONTROL_CHECKBOX, COLLECTION_AGGREGATION_COUNT,
				COLLECTION_METHOD, COLLECTION_END_TIME, NAME };

	}

	@Override
	public String getRequestID() {
		Value propVal = super.get(Fields.REQUEST_ID);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setRequestID(String data) {
		// This slot also feeds getEntryId's fallback, so setting it changes the reported entry id
		// whenever the superclass holds none.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.REQUEST_ID, propVal);
	}

	@Override
	public String getSubmitter() {
		Value propVal = super.get(Fields.SUBMITTER);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setSubmitter(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.SUBMITTER, propVal);
	}

	@Override
	public Date getCreateDate() {
		Value propVal = super.get(Fields.CREATE_DATE);
		Date data = (propVal != null) ? (Date) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setCreateDate(Date data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CREATE_DATE, propVal);
	}

	@Override
	public String getAssignedTo() {
		Value propVal = super.get(Fields.ASSIGNED_TO);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setAssignedTo(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.ASSIGNED_TO, propVal);
	}

	@Override
	public String getLastModifiedBy() {
		Value propVal = super.get(Fields.LAST_MODIFIED_BY);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setLastModifiedBy(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.LAST_MODIFIED_BY, propVal);
	}

	@Override
	public Date getModifiedDate() {
		Value propVal = super.get(Fields.MODIFIED_DATE);
		Date data = (propVal != null) ? (Date) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setModifiedDate(Date data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.MODIFIED_DATE, propVal);
	}

	/**
	 * The stored object must be an Integer; setCollectionMethod stores an unboxed int, and a null
	 * lookup returns null. The other Integer getters below follow this.
	 */
	@Override
	public Integer getCollectionMethod() {
		Value propVal = super.get(Fields.COLLECTION_METHOD);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setCollectionMethod(Integer data) {
		// intValue unboxes before wrapping, so a null argument must take the empty-ValueImpl
		// branch first; calling intValue on null would throw NullPointerException.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.COLLECTION_METHOD, propVal);
	}

	@Override
	public String getShortDescription() {
		Value propVal = super.get(Fields.SHORT_DESCRIPTION);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setShortDescription(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.SHORT_DESCRIPTION, propVal);
	}
	
	@Override
	public String getStatusHistory() {
		Value propVal = super.get(Fields.STATUS_HISTORY);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setStatusHistory(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.STATUS_HISTORY, propVal);
	}

	@Override
	public Integer getAggregationScope() {
		Value propVal = super.get(Fields.AGGREGATION_SCOPE);
		// Scope is an Integer code; nothing in this class restricts which values are accepted.
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setAggregationScope(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.AGGREGATION_SCOPE, propVal);
	}

	@Override
	public Integer getAggregationIntervalsec() {
		Value propVal = super.get(Fields.AGGREGATION_INTERVAL_SEC);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setAggregationIntervalsec(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.AGGREGATION_INTERVAL_SEC, propVal);
	}

	@Override
	public Integer getFilterCheckbox() {
		Value propVal = super.get(Fields.FILTER_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setFilterCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.FILTER_CHECKBOX, propVal);
	}

	@Override
	public Integer getFilterAdvancedCheckbox() {
		Value propVal = super.get(Fields.FILTER_ADVANCED_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setFilterAdvancedCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.FILTER_ADVANCED_CHECKBOX, propVal);
	}

	@Override
	public Integer getEnvCheckbox() {
		Value propVal = super.get(Fields.ENV_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setEnvCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.ENV_CHECKBOX, propVal);
	}

	@Override
	public Integer getDBCheckbox() {
		Value propVal = super.get(Fields.DB_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setDBCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.DB_CHECKBOX, propVal);
	}

	@Override
	public Integer getPluginCheckbox() {
		Value propVal = super.get(Fields.PLUGIN_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setPluginCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.PLUGIN_CHECKBOX, propVal);
	}

	@Override
	public Integer getAccessControlCheckbox() {
		Value propVal = super.get(Fields.ACCESS_CONTROL_CHECKBOX);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setAccessControlCheckbox(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.ACCESS_CONTROL_CHECKBOX, propVal);
	}

	@Override
	public Integer getCollectionAggregationCount() {
		Value propVal = super.get(Fields.COLLECTION_AGGREGATION_COUNT);
		Integer data = (propVal != null) ? (Integer) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setCollectionAggregationCount(Integer data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.intValue());
		super.put(Fields.COLLECTION_AGGREGATION_COUNT, propVal);
	}

	@Override
	public Date getCollectionEndTime() {
		Value propVal = super.get(Fields.COLLECTION_END_TIME);
		Date data = (propVal != null) ? (Date) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setCollectionEndTime(Date data) {
		// Same null handling as the other setters; unlike the Integer setters there is no
		// unboxing, and the Date object goes to ValueImpl as is.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.COLLECTION_END_TIME, propVal);
	}

	/**
	 * The name lives in its own NAME slot, 58020, separate from SHORT_DESCRIPTION, and is read
	 * back as setName stored it.
	 */
	@Override
	public String getName() {
		Value propVal = super.get(Fields.NAME);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setName(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.NAME, propVal);
	}

	/**
	 * Static, so it can be called without an instance; each call builds a new EBOProperties from
	 * this class, the constant 2200, a null third argument and the DATAFIELDS ids as a list.
	 */
	public static EBOProperties getEBOProperties() {
		return new EBOProperties(StatisticsConfigurationEntryImpl.class, 2200, null, Arrays.asList(Fields.DATAFIELDS));
	}

	/**
	 * Prefers the id held by the superclass and falls back to the REQUEST_ID field only when that
	 * is null. Example: superclass id null and request id set to R returns R; a non-null
	 * superclass id is returned whatever R is, and if both are absent the result is null.
	 */
	@Override
	public String getEntryId() {
		String entryId = super.getEntryId();
		return entryId == null ? getRequestID() : entryId;
	}

}
