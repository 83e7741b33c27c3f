package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts link types between numeric ids and lowercase labels: InBundle is 0 and "inBundle", and
 * External is 1 and "external". Lookup maps are filled from values() at class load, and any
 * unmatched id or label resolves to InBundle.
 */
public enum CompLinkTypeEnum {
	InBundle(0, "inBundle"),
	External(1, "external");
	
	private final Integer fieldId;
    private final String fieldName;
    
    private static CompLinkTypeEnum defaultEnum = InBundle;
	
	private static final Map<Integer, CompLinkTypeEnum> ID_TO_ENUM_MAP;
	static {
		ID_TO_ENUM_MAP = new HashMap<Integer, CompLinkTypeEnum>();
		for (CompLinkTypeEnum m : CompLinkTypeEnum.values()) {
			ID_TO_ENUM_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<String, CompLinkTypeEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<String, CompLinkTypeEnum>();
		for (CompLinkTypeEnum m : CompLinkTypeEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}
	
	private CompLinkTypeEnum(int id, String name) {
		fieldId = id;
		fieldName = name;
	}
	
	public Integer id() {
		return this.fieldId;
	}
	
	public String displayValue(){
		return this.fieldName;
	}
		
	/**
	 * getEnum(1) gives External, and null or 5 gives InBundle.
	 */
	public static CompLinkTypeEnum getEnum(Integer value) {
        CompLinkTypeEnum ret = ID_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * Matching is exact, so "external" gives External, while "External", the constant's own name,
	 * gives InBundle.
	 */
	public static CompLinkTypeEnum getEnum(String value) {
        CompLinkTypeEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }

}
