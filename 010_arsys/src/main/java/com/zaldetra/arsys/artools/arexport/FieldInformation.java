/*
 * Holds what the exporter knows about one form field: its id, its name, its raw numeric data type
 * and a type name derived from that number. The int setter picks the name through a switch, while
 * the String setter overwrites it directly. The defaults of 0, an empty name and "Unknown" stand
 * until a setter is called.
 */
package com.zaldetra.arsys.artools.arexport;

/**
 * Maintains information about the data held by the field.
 * 
 */
public class FieldInformation {

	private Integer fieldId = 0;

	private String fieldName = "";

	private String fieldStrDataType = "Unknown";
	
	private Integer dataType = 0 ; 

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	// Maps the numeric AR data type code to its name
	public void setFieldDataType(int fieldDataType) {
		switch (fieldDataType) {
		// Codes 4 and 42 both give CHAR. FormInformation.getAttachFields matches the exact text
		// ATTACH, so changing a label here changes which fields count as attachments.
		case 4:
		case 42:
			fieldStrDataType = "CHAR";
			break;
		case 12:
			fieldStrDataType = "CURRENCY";
			break;
		case 13:
			fieldStrDataType = "DATE";
			break;
		case 10:
			fieldStrDataType = "DECIMAL";
			break;
		case 5:
			fieldStrDataType = "DIARY";
			break;
		case 6:
			fieldStrDataType = "ENUM";
			break;
		case 2:
			fieldStrDataType = "INTEGER";
			break;
		case 3:
			fieldStrDataType = "REAL";
			break;
		case 14:
			fieldStrDataType = "TIMEOFDAY";
			break;
		case 7:
			fieldStrDataType = "TIME";
			break;
		case 11:
			fieldStrDataType = "ATTACH";
			break;
		default:
			fieldStrDataType = "Unknown";
			break;
		}
	}

	public void setFieldDataType(String fieldDataType) {
		this.fieldStrDataType = fieldDataType;
	}

	public String getFieldDataType() {
		return fieldStrDataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public Integer getDataType() {
		return dataType;
	}
	
	
}
