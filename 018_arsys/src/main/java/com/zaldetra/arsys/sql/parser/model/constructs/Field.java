/*
 * Describes one column reference or value in a parsed statement: its name, alias, owning form,
 * data type, literal or calculated values, and any CASE WHEN THEN branches held as Condition
 * objects. Conditions point back to Field operands, so a case expression nests Fields inside
 * Conditions inside a Field.
 */
package com.zaldetra.arsys.sql.parser.model.constructs;

import java.util.ArrayList;
import java.util.List;

public class Field {
	private String fieldAlias;
	private int fieldOperation;
	private String fieldValue;
	private String calculatedFieldValue;
	private String calculatedDefaultFieldValue;
	/**
	 * Set only by addCondition and never cleared; adding through the list returned by
	 * getConditionList leaves it false.
	 */
	private boolean isCaseWhenThenUsed = false;
	private String fieldDataType;
	private String fieldName;
	private String formName;
	private List<Condition> caseWhenThenCondList = new ArrayList<Condition>();
	/**
	 * Starts true for every new Field; only setSendToArServer changes it.
	 */
	private boolean sendToArServer = true;
	
	public String getFieldAlias() {
		return fieldAlias;
	}
	
	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}
	
	public int getFieldOperation() {
		return fieldOperation;
	}
	
	public void setFieldOperation(int fieldOperation) {
		this.fieldOperation = fieldOperation;
	}
	
	/**
	 * The value is stored as a String but returned as Object, so callers needing text must cast
	 * it.
	 */
	public Object getFieldValue() {
		return fieldValue;
	}
	
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldDataType() {
		return fieldDataType;
	}

	public void setFieldDataType(String fieldDataType) {
		this.fieldDataType = fieldDataType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public void setFormName(String formName) {
		this.formName = formName;
	}
	
	public String getFormName() {
		return formName;
	}
	
	/**
	 * Appends to the live branch list and flips the case flag, so branches stay in call order.
	 */
	public void addCondition(Condition cond) {
		caseWhenThenCondList.add(cond);
		isCaseWhenThenUsed = true;
	}
	
	public List<Condition> getConditionList() {
		return caseWhenThenCondList;
	}
	
	public String getCalculatedFieldValue() {
		return calculatedFieldValue;
	}

	public void setCalculatedFieldValue(String calculatedFieldValue) {
		this.calculatedFieldValue = calculatedFieldValue;
	}

	public String getCalculatedDefaultFieldValue() {
		return calculatedDefaultFieldValue;
	}

	/**
	 * Pairs with getCalculatedDefaultFieldValue; the word order of the two names differs.
	 */
	public void setDefaultCalculatedFieldValue(String calculatedDefaultFieldValue) {
		this.calculatedDefaultFieldValue = calculatedDefaultFieldValue;
	}
	
	public boolean isCaseWhenThenUsed() {
		return isCaseWhenThenUsed;
	}
	
	public boolean isSendToArServer() {
		return sendToArServer;
	}

	public void setSendToArServer(boolean sendToArServer) {
		this.sendToArServer = sendToArServer;
	}
	
	@Override
	public String toString() {
		return "Field [fieldAlias=" + fieldAlias + ", fieldOperation=" + fieldOperation + ", fieldValue=" + fieldValue
				+ ", calculatedFieldValue=" + calculatedFieldValue + ", calculatedDefaultFieldValue="
				+ calculatedDefaultFieldValue + ", isCaseWhenThenUsed=" + isCaseWhenThenUsed + ", fieldDataType="
				+ fieldDataType + ", fieldName=" + fieldName + ", formName=" + formName;
	}
}
