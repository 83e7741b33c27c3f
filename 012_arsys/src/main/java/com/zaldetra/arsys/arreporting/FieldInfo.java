/*
 * Mutable holder for one report column or grouping: field id, data type, label, sort direction,
 * group and precision. ReportParameters keeps these in separate fields and groups lists and treats
 * fieldId as the identity for replacing, finding and removing entries.
 */
package com.zaldetra.arsys.arreporting;

import com.zaldetra.arsys.api.DataType;

public class FieldInfo {

	private int fieldId = 0;
	private DataType dataType = null;
	private String label;
	/**
	 * Defaults to 0 when built through the label constructor, which never sets it.
	 */
	private int sortDir;
	private int group = 0;
	private int precision = 0;
		
	public FieldInfo(int fieldId, DataType dataType, String label) {
		this.fieldId = fieldId;
		this.dataType = dataType;
		this.label = label;		
	}

	/**
	 * Leaves label null. Neither constructor sets precision, so it stays 0 until setPrecision is
	 * called.
	 */
	public FieldInfo(int fieldId, DataType dataType, int sortDir, int group) {
		this.fieldId = fieldId;
		this.dataType = dataType;
		this.sortDir = sortDir;
		this.group = group;		
	}
	
	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSortDir(int sortDir) {
		this.sortDir = sortDir;
	}

	public int getSortDir() {
		return sortDir;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getGroup() {
		return group;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getPrecision() {
		return precision;
	}
	
}
