package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps permission types between ids and names, VIEW as 1 and CHANGE as 2, with each getEnum
 * overload falling back to VIEW when nothing matches. Both lookup maps are built once at class
 * load from the values fieldId and fieldName hold at that moment.
 */
public enum CompPermissionTypeEnum {

	VIEW(1,"VIEW"),
	CHANGE(2,"CHANGE");
	
	private Integer fieldId;
    private String fieldName;
    
    private static CompPermissionTypeEnum defaultEnum = VIEW;
	
	private static final Map<Integer, CompPermissionTypeEnum> ID_TO_ENUM_MAP;
	static {
		ID_TO_ENUM_MAP = new HashMap<Integer, CompPermissionTypeEnum>();
		for (CompPermissionTypeEnum m : CompPermissionTypeEnum.values()) {
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<String, CompPermissionTypeEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<String, CompPermissionTypeEnum>();
		for (CompPermissionTypeEnum m : CompPermissionTypeEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}
	
	private CompPermissionTypeEnum(int id, String name) {
		fieldId = id;
		fieldName = name;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Ids start at 1 here, so getEnum(0) and getEnum(null) return VIEW, as does getEnum(1).
	 */
	public static CompPermissionTypeEnum getEnum(Integer value) {
        CompPermissionTypeEnum ret = ID_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * Names are upper case and matched exactly: "CHANGE" gives CHANGE, and "change" gives VIEW.
	 */
	public static CompPermissionTypeEnum getEnum(String value) {
        CompPermissionTypeEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
}
