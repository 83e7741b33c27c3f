/*
 * Describes how one JSON key maps to a field of a form. It holds the parent form and the primary,
 * foreign and distinguishing key field IDs used to link records, the JSON value type, and a child
 * array index. It also holds an encoded multipart string. Whenever that string is set, through the
 * full constructor or setMultipartInfo, it is decoded into an ARRESTMultiPartInfo, which keeps the
 * raw and decoded forms in step.
 */
package com.zaldetra.arsys.domain.webservice.restapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class ARRESTMapping implements Cloneable{
	private String key;
	private String currentForm;
	private String parentForm;
	private int fieldId;
	private int primaryKeyFieldId;
	private int foreignKeyFieldId;
	private int distinguishingKeyFieldId;
	private JSONValueType jsonType;
	/**
	 * Marks a mapping built with the no-arg constructor as having no child array index. The full
	 * constructor overwrites it with the caller's value.
	 */
	public static final int defaultArrayChildIndex = -1;
	private int childArrayIndex = defaultArrayChildIndex;
	private String multipartInfo = null;
	/**
	 * Derived only from multipartInfo and has no setter of its own. It is null when the string is
	 * null or empty.
	 */
	private ARRESTMultiPartInfo arRESTMultiPartinfo;
	private String format = null;
	
	public ARRESTMapping() {
		
	}
	
	public ARRESTMapping(String key, String currentForm, String parentForm, int fieldId,
			int primaryKey, int foreignKey, int distinguishingKey,
			JSONValueType jsonValueType, int childArrayIndex, String multipartInfo) {
		this.key = key;
		this.currentForm = currentForm;
		this.parentForm = parentForm;
		this.fieldId = fieldId;
		this.primaryKeyFieldId = primaryKey;
		this.foreignKeyFieldId = foreignKey;
		this.distinguishingKeyFieldId = distinguishingKey;
		this.jsonType = jsonValueType;
		this.childArrayIndex = childArrayIndex;
		this.multipartInfo = multipartInfo;
		this.arRESTMultiPartinfo = decodeMultiPartInfo(multipartInfo);
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getCurrentForm() {
		return currentForm;
	}
	public void setCurrentForm(String currentForm) {
		this.currentForm = currentForm;
	}
	public String getParentForm() {
		return parentForm;
	}
	public void setParentForm(String parentForm) {
		this.parentForm = parentForm;
	}
	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	
    /**
     * Object.clone gives a shallow copy, so the clone shares the decoded multipart info object and
     * its maps with the original.
     */
    @Override
    public Object clone(){
    	ARRESTMapping cloned;
        try{
            cloned = (ARRESTMapping)super.clone();
        }catch(CloneNotSupportedException ex){
           return this;
        }
        return cloned;
    }

    public int getPrimaryKeyFieldId() {
        return primaryKeyFieldId;
    }

    public void setPrimaryKeyFieldId(int primaryKeyFieldId) {
        this.primaryKeyFieldId = primaryKeyFieldId;
    }

    public int getForeignKeyFieldId() {
        return foreignKeyFieldId;
    }

    public void setForeignKeyFieldId(int foreignKeyFieldId) {
        this.foreignKeyFieldId = foreignKeyFieldId;
    }

    public int getDistinguishingKeyFieldId() {
        return distinguishingKeyFieldId;
    }

    public void setDistinguishingKeyFieldId(int distinguishingKeyFieldId) {
        this.distinguishingKeyFieldId = distinguishingKeyFieldId;
    }

	public JSONValueType getJsonType() {
		return jsonType;
	}

	public void setJsonType(JSONValueType jsonType) {
		this.jsonType = jsonType;
	}

    public int getChildArrayIndex() {
        return childArrayIndex;
    }

    public void setChildArrayIndex(int childArrayIndex) {
        this.childArrayIndex = childArrayIndex;
    }

	public String getMultipartInfo() {
		return multipartInfo;
	}

	public void setMultipartInfo(String multipartInfo) {
		this.multipartInfo = multipartInfo;
		this.arRESTMultiPartinfo = this.decodeMultiPartInfo(multipartInfo);
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return this.format;
	}
	
	public ARRESTMultiPartInfo getArRESTMultiPartinfo() {
		return arRESTMultiPartinfo;
	}

	/**
	 * Parses segments split on #ARSEP#, for example
	 * "SEP#ARSEP#RK1#COLSEP#a:1#MULTSEP#b:2#ARSEP#RK2#COLSEP#a:3". The result has separator "SEP",
	 * RK1 mapped to {a=1, b=2} and RK2 mapped to {a=3}. With only one segment, the info keeps the
	 * empty map its own field starts with.
	 */
	private ARRESTMultiPartInfo decodeMultiPartInfo(String multipartInfo) {
		ARRESTMultiPartInfo arRESTMultiPartinfo = null;
		if(multipartInfo!=null && !multipartInfo.isEmpty()){
			arRESTMultiPartinfo = new ARRESTMultiPartInfo();
			String[] multiPartsValues = multipartInfo.split("#ARSEP#");
			// The separator is the text before the first #COLSEP# of the first segment, or the
			// whole segment if it has no #COLSEP#.
			arRESTMultiPartinfo.setMultiPartSeparator(multiPartsValues[0].split("#COLSEP#")[0]);
			if(multiPartsValues.length > 1){
				//multipartInfo contains different field values
				Map<String, Map<Object, Object>> onePartMap = new LinkedHashMap<String, Map<Object,Object>>();
				// The map is attached before the loop, so the entries put into it below end up in
				// the info.
				arRESTMultiPartinfo.setMultiPartKeyToValue(onePartMap);
				for(int index = 1; index < multiPartsValues.length; index++){
					String[] onePartKeyAndVal = multiPartsValues[index].split("#COLSEP#");
					// A later segment with no #COLSEP# makes this index throw
					// ArrayIndexOutOfBoundsException.
					String totalValuePart = onePartKeyAndVal[1];
					String[] valueParts = totalValuePart.split("#MULTSEP#");
					Map<Object, Object> subPart = new LinkedHashMap<Object, Object>();
					for(int valueIndex = 0; valueIndex < valueParts.length; valueIndex++){
						// A pair with no ':' throws here. For "a:1:2", only "1" is kept as the
						// value, because the text after a second colon is dropped.
						String key = valueParts[valueIndex].split(":")[0];
						String value = valueParts[valueIndex].split(":")[1];
						subPart.put(key, value);
					}
					// A repeated part key replaces the earlier sub-map while keeping the key's
					// first position.
					onePartMap.put(onePartKeyAndVal[0], subPart);
				}
			}
		}
		return arRESTMultiPartinfo;
	}
}
