package com.zaldetra.arsys.artools.ardatadeletion;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of one form in an ARX file, as ARXParser reads it: the form name, the field names,
 * field ids and data types of the header lines, and one list of values per DATA line, in file
 * order and in the order of the field ids.
 */
public class ARXDataCollector {

	private String formName = null;
	private List<String> fieldNames = null;
	private List<String> fieldIDs = null;
	private List<String> fieldTypes = null;
	private List<List<String>> dataLines = new ArrayList<List<String>>();

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames;
	}

	/**
	 * Never null: a form whose ARX has no FLD-ID line has no field ids.
	 */
	public List<String> getFieldIDs() {
		return (fieldIDs == null) ? new ArrayList<String>() : fieldIDs;
	}

	public void setFieldIDs(List<String> fieldIDs) {
		this.fieldIDs = fieldIDs;
	}

	public List<String> getFieldTypes() {
		return fieldTypes;
	}

	public void setFieldTypes(List<String> fieldTypes) {
		this.fieldTypes = fieldTypes;
	}

	/**
	 * Adds the values of one DATA line. A line the parser could not read (null) is skipped.
	 */
	public void insertData(List<String> data) {
		if (data != null) {
			dataLines.add(data);
		}
	}

	/**
	 * The DATA lines in file order, each a list of values in field id order.
	 */
	public List<List<String>> getDataLines() {
		return dataLines;
	}

	/**
	 * Drops the collected lists, for the parser to release a large file's data.
	 */
	public void clear() {
		dataLines.clear();
		if (fieldNames != null) fieldNames = null;
		if (fieldIDs != null) fieldIDs = null;
		if (fieldTypes != null) fieldTypes = null;
		formName = null;
	}
}
