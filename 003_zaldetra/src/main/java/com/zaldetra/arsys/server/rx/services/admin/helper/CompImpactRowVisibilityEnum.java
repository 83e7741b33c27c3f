package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps row-visibility choices between numeric ids (100, 200, 300) and display labels, with lookups
 * in both directions falling back to None. Both maps are built in static blocks, which run after
 * all constants exist, so values() is complete there.
 */
public enum CompImpactRowVisibilityEnum {

	None(100,"None"),
	GroupRole(200, "Group-Role"),
	User(300, "User");	
		
	private final Integer fieldId;
    private final String fieldName;
    
    private static CompImpactRowVisibilityEnum defaultEnum = None;
	
	private static final Map<Integer, CompImpactRowVisibilityEnum> ID_TO_KEY_SETTING_MAP;
	static {
		ID_TO_KEY_SETTING_MAP = new HashMap<Integer, CompImpactRowVisibilityEnum>();
		for (CompImpactRowVisibilityEnum m : CompImpactRowVisibilityEnum.values()) {
			ID_TO_KEY_SETTING_MAP.put(m.fieldId, m);
		}
	}
	
	private static final Map<String, CompImpactRowVisibilityEnum> LABEL_TO_ENUM_MAP;
	static {
		LABEL_TO_ENUM_MAP = new HashMap<String, CompImpactRowVisibilityEnum>();
		for (CompImpactRowVisibilityEnum m : CompImpactRowVisibilityEnum.values()) {
			LABEL_TO_ENUM_MAP.put(m.fieldName, m);
		}
	}
	
	private CompImpactRowVisibilityEnum(int id, String name) {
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
	 * An id not in the map, or null, returns None. For example, getEnum(250) gives None and
	 * getEnum(300) gives User.
	 */
	public static CompImpactRowVisibilityEnum getEnum(Integer value) {
        CompImpactRowVisibilityEnum ret = ID_TO_KEY_SETTING_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * Labels match exactly and case-sensitively, so "Group-Role" gives GroupRole and "group-role"
	 * gives None.
	 */
	public static CompImpactRowVisibilityEnum getEnum(String value) {
        CompImpactRowVisibilityEnum ret = LABEL_TO_ENUM_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
}
