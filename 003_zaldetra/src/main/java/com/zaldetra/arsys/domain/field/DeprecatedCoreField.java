/*
 * Lists retired core fields, each pairing a reserved field id with its data type. At class load it
 * builds a static id-to-constant map so callers can test or resolve an integer id. The nested
 * length enum holds a character length for one of them.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**  
 * Defines deprecated core field id and datatype
 */
public enum DeprecatedCoreField {
	
	AR_CORE_DESCRIPTION(ReservedFieldId.DEPRECATED_CORE_DESCRIPTION, DataType.CHAR),
	AR_CORE_DISPOSITION(ReservedFieldId.DEPRECATED_CORE_DISPOSITION, DataType.DIARY),
	AR_CORE_RELATED_TO(ReservedFieldId.DEPRECATED_CORE_RELATED_TO, DataType.CHAR),
	AR_CORE_NOTIFY_METHOD(ReservedFieldId.DEPRECATED_CORE_NOTIFY_METHOD, DataType.ENUM),
	AR_CORE_SUBMIT_SEVERITY(ReservedFieldId.DEPRECATED_CORE_SUBMIT_SEVERITY, DataType.ENUM),
	AR_CORE_ASSIGN_PRIORITY(ReservedFieldId.DEPRECATED_CORE_ASSIGN_PRIORITY, DataType.ENUM);
	
	public enum CharFieldLength {
		AR_CORE_RELATED_TO(128);

		private final int length;

		CharFieldLength(int len) {
			this.length = len;
		}

		public int length() {
			return length;
		}
	}
	
	private final int id;
	private final DataType dataType;

	private static final Map<Integer, DeprecatedCoreField> deprecatedFieldMap;
	static {
		deprecatedFieldMap = new HashMap<Integer, DeprecatedCoreField>();
		// Keys are the ids taken from ReservedFieldId in the constructor; if two constants shared
		// an id, the later one would replace the earlier.
		for(DeprecatedCoreField dfield: EnumSet.allOf(DeprecatedCoreField.class))
			deprecatedFieldMap.put(dfield.getId(), dfield);
	}
	
	DeprecatedCoreField(ReservedFieldId fid, DataType fieldType) {
		this.id = fid.id();
		this.dataType = fieldType;
	}
	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}	

	/**
	 * @return the dataType
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Returns null for any id not held by one of the six constants.
	 */
	public static DeprecatedCoreField getDeprecatedCoreFieldById(int id) {		
		return deprecatedFieldMap.get(id);
	}
	
	public static boolean isDeprecatedCoreField(int id) {		
		return deprecatedFieldMap.containsKey(id);
	}
	
}
