package com.zaldetra.arsys.artools.gdpr;

/**
 * Holds one field of one entry: field id, entry id and field contents. The contents are null when
 * loaded from an input file.
 */
public class ARFormField {
	
	private int fieldId = 0;
	private String entryID = null;
	private String fieldValue = null;
	
	public ARFormField(int fieldId, String entryID, String fieldValue){
		this.fieldId = fieldId;
		this.entryID = entryID;
		this.fieldValue = fieldValue;
	}

	/**
	 * @return the fieldId
	 */
	public int getFieldId() {
		return fieldId;
	}

	/**
	 * @param fieldId the fieldId to set
	 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * @return the entryID
	 */
	public String getentryID() {
		return entryID;
	}

	/**
	 * @param entryID the entryID to set
	 */
	public void setentryID(String entryID) {
		this.entryID = entryID;
	}

	/**
	 * @return the fieldValue
	 */
	public String getFieldValue() {
		return fieldValue;
	}

	/**
	 * @param fieldValue the fieldValue to set
	 */
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
