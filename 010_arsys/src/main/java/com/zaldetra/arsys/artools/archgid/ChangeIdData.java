/*
 * Holds one requested ID change: the form's name and internal ID plus the old and new IDs. Every
 * field stays null until a setter or the four-argument constructor fills it, so callers unboxing
 * getOldId or getNewId must first make sure the value was set.
 */
package com.zaldetra.arsys.artools.archgid;

public class ChangeIdData {

	private Integer formId;
	private String formName;
	private Integer newId;
	private Integer oldId;

	/**
	 * Empty Constructor
	 *  
	 */
	public ChangeIdData() {

	}
	
	/**
	 * Constructor 
	 * @param formName
	 * @param formId
	 * @param oldId
	 * @param newId
	 */
	public ChangeIdData(String formName, Integer formId, Integer oldId, Integer newId) {
		// The argument order is name, form ID, old ID, new ID, which differs from the order in
		// which the fields are declared.
		this.formName = formName;
		this.formId = formId;
		this.oldId = oldId;
		this.newId = newId; 
	}

	public Integer getFormId() {
		return formId;
	}

	public String getFormName() {
		return formName;
	}

	public Integer getNewId() {
		return newId;
	}

	public Integer getOldId() {
		return oldId;
	}

	public void setFormId(Integer formId) {
		this.formId = formId;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setNewId(Integer newId) {
		this.newId = newId;
	}

	public void setOldId(Integer oldId) {
		this.oldId = oldId;
	}
	
	@Override
	public String toString() {
		return "ChangeIdData [formId=" + formId + ", formName=" + formName + ", newId=" + newId + ", oldId=" + oldId +"]";
	}

}
