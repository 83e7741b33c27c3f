package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Records whether multiple values are supported: Yes is id 0 with true, and No is id 1 with false.
 * Two maps built at class load give lookups by id or by flag, and anything unmatched, including
 * null, returns No.
 */
public enum CompMultiplesEnum {
	Yes(0,true),
	No(1,false);
	
	private final Integer fieldId;
    /**
     * Stored as a primitive boolean, which autoboxing turns into a Boolean key when the flag map
     * is filled.
     */
    private final boolean supportMultiple;
    
    private static CompMultiplesEnum defaultEnum = No;
	
	private static final Map<Integer, CompMultiplesEnum> ID_TO_MULTIPLES_MAP;
	static {
		ID_TO_MULTIPLES_MAP = new HashMap<Integer, CompMultiplesEnum>();
		for (CompMultiplesEnum m : CompMultiplesEnum.values()) {
			ID_TO_MULTIPLES_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<Boolean, CompMultiplesEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<Boolean, CompMultiplesEnum>();
		for (CompMultiplesEnum m : CompMultiplesEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.supportMultiple, m);
		}
	}
	
	private CompMultiplesEnum(int id, boolean name) {
		fieldId = id;
		supportMultiple = name;
	}
	
	public Integer id() {
		return this.fieldId;
	}
	
	public boolean displayValue(){
		return this.supportMultiple;
	}
	
	public static CompMultiplesEnum getEnum(Integer value) {
        CompMultiplesEnum ret = ID_TO_MULTIPLES_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * getEnum(Boolean.TRUE) gives Yes, and getEnum(null) finds no key and gives No.
	 */
	public static CompMultiplesEnum getEnum(Boolean value) {
        CompMultiplesEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	

}
