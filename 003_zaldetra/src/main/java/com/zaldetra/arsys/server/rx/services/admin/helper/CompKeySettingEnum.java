package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs a key-setting flag with a numeric id: Yes is id 0 and true, and No is id 1 and false. Each
 * getEnum overload looks up one of two maps filled once at class load and returns No for anything
 * unmatched.
 */
public enum CompKeySettingEnum {
		
	Yes(0,true),
	No(1,false);
	
	private final Integer fieldId;
    private final Boolean fieldName;
    
    private static CompKeySettingEnum defaultEnum = No;
	
	private static final Map<Integer, CompKeySettingEnum> ID_TO_KEY_SETTING_MAP;
	static {
		ID_TO_KEY_SETTING_MAP = new HashMap<Integer, CompKeySettingEnum>();
		for (CompKeySettingEnum m : CompKeySettingEnum.values()) {
			ID_TO_KEY_SETTING_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<Boolean, CompKeySettingEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<Boolean, CompKeySettingEnum>();
		for (CompKeySettingEnum m : CompKeySettingEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}
	
	private CompKeySettingEnum(int id, Boolean name) {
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
	 * Id 0 means Yes here, not false. getEnum(0) gives Yes, while getEnum(2) or getEnum(null)
	 * gives No.
	 */
	public static CompKeySettingEnum getEnum(Integer value) {
        CompKeySettingEnum ret = ID_TO_KEY_SETTING_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * A null Boolean finds no entry and yields No.
	 */
	public static CompKeySettingEnum getEnum(Boolean value) {
        CompKeySettingEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	

}
