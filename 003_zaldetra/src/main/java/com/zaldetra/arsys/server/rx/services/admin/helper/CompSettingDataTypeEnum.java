package com.zaldetra.arsys.server.rx.services.admin.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the setting data types, each with a numeric id from 0 to 8 and the fully qualified name of
 * its field definition. Two maps built at class load resolve a type from either key, and unmatched
 * keys resolve to Character.
 */
public enum CompSettingDataTypeEnum {
	
	/**
	 * Ids run contiguously in declaration order. A new type needs a unique id and name, because a
	 * duplicate key would replace the earlier entry when the static blocks fill the maps.
	 */
	Character			(0,"com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition"),
	Integer				(1,"com.zaldetra.arsys.rx.standardlib.record.IntegerFieldDefinition"),
	Decimal				(2,"com.zaldetra.arsys.rx.standardlib.record.DecimalFieldDefinition"),
	Selection			(3,"com.zaldetra.arsys.rx.standardlib.record.SelectionFieldDefinition"),
	Date				(4,"com.zaldetra.arsys.rx.standardlib.record.DateOnlyFieldDefinition"),
	Boolean				(5,"com.zaldetra.arsys.rx.standardlib.record.BooleanFieldDefinition"),
	/**
	 * Lookups by name need this exact text, including the admin-settings prefix that the last
	 * three entries share.
	 */
	Color				(6,"com.zaldetra.arsys.rx.admin-settings.ColorChooserFieldDefinition"),
	Attachment			(7,"com.zaldetra.arsys.rx.admin-settings.AttachmentFieldDefinition"),
	SecureData			(8,"com.zaldetra.arsys.rx.admin-settings.SecureDataFieldDefinition"),
;
 
private final Integer fieldId;
private final String fieldName;

private static CompSettingDataTypeEnum defaultEnum = Character;

private static final Map<Integer, CompSettingDataTypeEnum> ID_TO_DATATYPE_MAP;
static {
ID_TO_DATATYPE_MAP = new HashMap<Integer, CompSettingDataTypeEnum>();
for (CompSettingDataTypeEnum m : CompSettingDataTypeEnum.values()) {
		ID_TO_DATATYPE_MAP.put(m.fieldId, m);
	  }
	}
	
private static final Map<String, CompSettingDataTypeEnum> LABEL_TO_DATATYPE_MAP;
static {
			LABEL_TO_DATATYPE_MAP = new HashMap<String, CompSettingDataTypeEnum>();
			for (CompSettingDataTypeEnum m : CompSettingDataTypeEnum.values()) {
				LABEL_TO_DATATYPE_MAP.put(m.fieldName, m);
			 }
		}
		
	private CompSettingDataTypeEnum(int id, String name) {
	  fieldId = id;
	  fieldName = name;
     }
	
	public Integer id() {
		return this.fieldId;
	}
	
	public String displayValue(){
		return this.fieldName;
	}
	
	public static CompSettingDataTypeEnum getEnum(Integer value) {
        CompSettingDataTypeEnum ret = ID_TO_DATATYPE_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }
	
	/**
	 * A short name such as "Boolean" is not a key; only the full definition name matches, so
	 * getEnum("Boolean") returns Character.
	 */
	public static CompSettingDataTypeEnum getEnum(String value) {
        CompSettingDataTypeEnum ret = LABEL_TO_DATATYPE_MAP.get(value);
        if(ret == null) {
        	ret = defaultEnum;
        }
        return ret;
    }

}
