package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a setting as required or not: Yes is id 0 with true, and No is id 1 with false. Lookups by
 * id or by flag read two maps built at class load and return No when nothing matches.
 */
public enum CompRequiredEnum {
		
	Yes(0,true),
	No(1,false);
	
	private final Integer fieldId;
    private final Boolean fieldName;
    
    private static CompRequiredEnum defaultEnum = No;
	
	private static final Map<Integer, CompRequiredEnum> ID_TO_REQUIRED_MAP;
	static {
		ID_TO_REQUIRED_MAP = new HashMap<Integer, CompRequiredEnum>();
		for (CompRequiredEnum m : CompRequiredEnum.values()) {
			ID_TO_REQUIRED_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<Boolean, CompRequiredEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<Boolean, CompRequiredEnum>();
		for (CompRequiredEnum m : CompRequiredEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}
	
	private CompRequiredEnum(int id, Boolean name) {
		fieldId = id;
		fieldName = name;
	}
	
	public Integer id() {
		return this.fieldId;
	}
	
	public Boolean displayValue(){
		return this.fieldName;
	}
	
	/**
	 * getEnum(0) gives Yes and getEnum(1) gives No. An unknown id such as 7, or null, also gives
	 * No.
	 */
	public static CompRequiredEnum getEnum(Integer value) {
        CompRequiredEnum ret = ID_TO_REQUIRED_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * A null Boolean matches no key and yields No.
	 */
	public static CompRequiredEnum getEnum(Boolean value) {
        CompRequiredEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	

}
