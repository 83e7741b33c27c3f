/*
 * Collects what was parsed for one form: its name, a field-ID-to-name map, a view-ID-to-name map,
 * index entries and a join flag. The getters hand out the live map and list, so callers can change
 * them directly. Calling cleanUp empties and drops all three collections, after which the object
 * cannot take more data.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * stores form to field and vui relationship
 * 
 *
 */
public class FldVuiInfo {
	public FldVuiInfo() {
		fieldInfo = new HashMap<Integer, String>();
		vuiInfo = new HashMap<Integer, String>();
		indexInfoList = new ArrayList<String>();
	}
	
	/**
	 * Inserting an ID that already exists replaces the earlier name, so each ID keeps only its
	 * last name.
	 */
	public void insertFieldInfo(Integer fieldId, String fieldName) {
		fieldInfo.put(fieldId, fieldName);
	}
	
	public Map<Integer, String> getFieldInfo() {
		return fieldInfo;
	}
	
	public void insertVuiInfo(Integer vuiId, String vuiName) {
		vuiInfo.put(vuiId, vuiName);
	}
	
	public Map<Integer, String> getVuiInfo() {
		return vuiInfo;
	}
	
	public void setFormName(String formName) {
		this.formName = formName;
	}
	
	public String getFormName() {
		return formName;
	}
	
	public void addIndexInfo(String indexInfo) {
		indexInfoList.add(indexInfo);
	}
	
	public List<String> getIndexInfoList() {
		return indexInfoList;
	}
	
	public boolean isJoinForm() {
		return joinForm;
	}

	public void setJoinForm(boolean joinForm) {
		this.joinForm = joinForm;
	}

	/**
	 * Afterwards the getters return null and the insert and add methods throw
	 * NullPointerException, so the object must not be reused. The join flag is left as it was.
	 */
	public void cleanUp() {
		formName = null;
		if(fieldInfo != null)
			fieldInfo.clear();
		if(vuiInfo != null)
			vuiInfo.clear();
		if(indexInfoList != null)
			indexInfoList.clear();
		
		fieldInfo = null;
		vuiInfo = null;
		indexInfoList = null;
	}
	
	private String formName				= null;
	private Map<Integer, String> fieldInfo 	= null;
	private Map<Integer, String> vuiInfo 	= null;
	private List<String> indexInfoList 		= null;
	private boolean joinForm 				= false;
}
