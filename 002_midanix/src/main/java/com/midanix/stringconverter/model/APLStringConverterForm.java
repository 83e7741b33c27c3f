package com.midanix.stringconverter.model;

import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A form the String Converter works on: the fields whose values it converts and the entries
 * it found to update.
 */
public class APLStringConverterForm {
	private String formName;
	private Map<Integer, Field> fieldMap = new TreeMap<Integer, Field>();
	private List<Entry> entryList = new ArrayList<Entry>();

	/**
	 * Orders the forms by name.
	 */
	public static Comparator<APLStringConverterForm> name = new Comparator<APLStringConverterForm>() {
		@Override
		public int compare(APLStringConverterForm o1, APLStringConverterForm o2) {
			return o1.getFormName().compareTo(o2.getFormName());
		}
	};

	public APLStringConverterForm(String formName) {
		this.formName = formName;
	}

	/**
	 * A field added twice is kept once, under its ID.
	 */
	public void addField(Field field) {
		fieldMap.put(field.getFieldID(), field);
	}

	/**
	 * Forms are equal by name.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof APLStringConverterForm))
			return false;

		return ((APLStringConverterForm) o).getFormName().equals(formName);
	}

	@Override
	public int hashCode() {
		return formName.hashCode();
	}

	public List<Entry> getEntryList() {
		return entryList;
	}

	/**
	 * The IDs of the fields, in ascending order.
	 */
	public List<Integer> getFieldIDList() {
		return new ArrayList<Integer>(fieldMap.keySet());
	}

	public Map<Integer, Field> getFieldMap() {
		return fieldMap;
	}

	public String getFormName() {
		return formName;
	}

	public void setEntryList(List<Entry> entryList) {
		this.entryList = entryList;
	}
}
