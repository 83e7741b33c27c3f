/*
 * Implements StatisticsComponentTypeEntry by keeping every property as a Value in the inherited
 * EntryBackedObjectImpl store, keyed by the int ids in Fields. Both constructors let the
 * superclass set up first, then populateProperties puts an empty ValueImpl under each of the ten
 * ids. Each setter replaces its slot with a new ValueImpl, and each getter reads the slot back and
 * casts the content to the declared type. getName reports the component name slot.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.data.form;

import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Date;

public class StatisticsComponentTypeEntryImpl extends EntryBackedObjectImpl implements StatisticsComponentTypeEntry {

	private static final long serialVersionUID = 7039581556895495744L;

	/**
	 * Both constructors leave every Fields id holding a Value object from the start, so getters do
	 * not depend on their null branch for a fresh entry.
	 */
	public StatisticsComponentTypeEntryImpl() {
		populateProperties();
	}

	public StatisticsComponentTypeEntryImpl(EntryLocator locator) {
		super(locator);
		populateProperties();
	}

	/**
	 * A separate ValueImpl is created for each id, so no two slots hold the same object; it covers
	 * exactly the ten ids in Fields, and a new field needs a line here too.
	 */
	private void populateProperties() {
		Value propVal;

		propVal = new ValueImpl();
		super.put(Fields.COMPONENT_TYPE_ID, propVal);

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
		super.put(Fields.SOURCE, propVal);

		propVal = new ValueImpl();
		super.put(Fields.COMPONENT_NAME, propVal);

		propVal = new ValueImpl();
		super.put(Fields.STATUS_HISTORY, propVal);

		propVal = new ValueImpl();
		super.put(Fields.CONTEXT_DATA, propVal);
	}

	/**
	 * Field ids used as keys by populateProperties, the getters and the setters. The numbers are
	 * not contiguous, so each accessor names its constant rather than computing an index; changing
	 * a value redirects every read and write of that property.
	 */
	public abstract static class Fields {

		public static final int COMPONENT_TYPE_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int SOURCE = 7;
		public static final int COMPONENT_NAME = 8;
		public static final int STATUS_HISTORY = 15;
		public static final int CONTEXT_DATA = 58010;

	}

	@Override
	public String getComponentTypeID() {
		Value propVal = super.get(Fields.COMPONENT_TYPE_ID);
		// A null from super.get yields null; otherwise the stored object is cast, so a slot
		// holding a non-String value would throw ClassCastException here. The other getters follow
		// the same pattern with their own types.
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setComponentTypeID(String data) {
		// Null does not clear the slot: it stores an empty ValueImpl, so the slot stays present
		// and the getter returns whatever that empty value holds. The other setters follow this
		// pattern.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.COMPONENT_TYPE_ID, propVal);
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

	@Override
	public Long getSource() {
		Value propVal = super.get(Fields.SOURCE);
		Long data = (propVal != null) ? (Long) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setSource(Long data) {
		// Unboxes to a primitive long before wrapping; the null check must come first, since
		// longValue on null would throw NullPointerException.
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data.longValue());
		super.put(Fields.SOURCE, propVal);
	}

	@Override
	public String getComponentName() {
		Value propVal = super.get(Fields.COMPONENT_NAME);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setComponentName(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.COMPONENT_NAME, propVal);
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
	public String getContextData() {
		Value propVal = super.get(Fields.CONTEXT_DATA);
		String data = (propVal != null) ? (String) propVal.getValue() : null;
		return data;
	}

	@Override
	public void setContextData(String data) {
		Value propVal = (data == null) ? new ValueImpl() : new ValueImpl(data);
		super.put(Fields.CONTEXT_DATA, propVal);
	}

	/**
	 * The entry's name is the component name field, id 8, so setComponentName also changes what
	 * getName returns.
	 */
	@Override
	public String getName() {
		return getComponentName();
	}

}
