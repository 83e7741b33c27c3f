/*
 * Gives every field data type a fixed integer code and converts between the two through a map
 * filled when the class loads. Static predicates group the types into character, numeric and time
 * families. Each predicate compares by identity, so a null argument simply returns false.
 */
package com.zaldetra.arsys.domain.value;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DataType
{
	/**
	 * Codes do not follow declaration order: TERMVECTOR is 17, LOCALIZED_CHAR 16 and BOOLEAN 50,
	 * so never derive a code from ordinal().
	 */
	NULL(0), KEYWORD(1), INTEGER(2), TERMVECTOR(17), REAL(3), CHAR(4), LOCALIZED_CHAR(16), DIARY(5), BOOLEAN(50), 
	ENUM(6), TIME(7), BITMASK(8), BYTES(9), DECIMAL(10), ATTACHMENT(11), CURRENCY(12), DATE(13), TIME_OF_DAY(14), 
	STATUS_HISTORY(15), JOIN(30), TRIM(31), CONTROL(32), TABLE(33), COLUMN(34), PAGE(35), PAGE_HOLDER(36), ATTACHMENT_POOL(37), 
	ULONG(40), COORDS(41), VIEW(42), DISPLAY(43), ENTRY(99), OBJECT(98), VALUELIST(100);

	/**
	 * Filled by the static block below, which runs after every constant exists, so each of its
	 * codes resolves.
	 */
	private static final Map<Integer, DataType> lookup = new HashMap();

	private int type;

	/**
	 * The int is autoboxed for the map lookup, and an unknown code returns null. For example,
	 * toDataType(12) gives CURRENCY and toDataType(18) gives null.
	 */
	public static DataType toDataType(int value)
	{
		return lookup.get(value);
	}

	static
	{
		for (DataType s : EnumSet.allOf(DataType.class))
			lookup.put(s.type, s);
	}

	private DataType(int arsEnumType)
	{
		this.type = arsEnumType;
	}

	public int toInt()
	{
		return this.type;
	}

	/**
	 * Determine whether the input data type is a ASCII character type
	 */
	public static boolean isCharacterDataType(DataType dataType)
	{
		return (dataType == CHAR) || (dataType == DIARY) || (dataType == VIEW) || (dataType == DISPLAY);
	}

	/**
	 * The same set as isCharacterDataType, with DIARY left out.
	 */
	public static boolean isCharacterDataTypeWithoutDiary(DataType dataType)
	{
		return (dataType == CHAR) || (dataType == VIEW) || (dataType == DISPLAY);
	}

	/**
	 * Determine whether the input data type is a character type or an attachment
	 */
	public static boolean isCharacterDataTypeWithAttach(DataType dataType)
	{
		// Unlike isCharacterDataType, this set also includes LOCALIZED_CHAR.
		return (dataType == CHAR) || (dataType == DIARY) || (dataType == VIEW) || (dataType == DISPLAY) || (dataType == ATTACHMENT) || (dataType == LOCALIZED_CHAR);
	}

	/**
	 * Only CHAR qualifies here; DIARY, VIEW, DISPLAY and LOCALIZED_CHAR all return false.
	 */
	public static boolean isCharacterDataTypeForFTSTableField(DataType dataType)
	{
		return (dataType == CHAR);
	}

	/**
	 * Determine whether the input data type is a numeric type
	 */
	public static boolean isNumericDataType(DataType dataType)
	{
		// Covers REAL, INTEGER, CURRENCY, DECIMAL and ULONG; BOOLEAN and BITMASK are not counted
		// as numeric.
		return (dataType == REAL) || (dataType == INTEGER) || (dataType == CURRENCY) || (dataType == DECIMAL) || (dataType == ULONG);
	}

	/**
	 * The same set as isNumericDataType, with CURRENCY left out.
	 */
	public static boolean isNumericDataTypeWithoutCurrency(DataType dataType)
	{
		return (dataType == REAL) || (dataType == INTEGER) || (dataType == DECIMAL) || (dataType == ULONG);
	}

	/**
	 * Determine whether the input data type is a time type
	 */
	public static boolean isTimeDataType(DataType dataType)
	{
		return (dataType == TIME) || (dataType == DATE) || (dataType == TIME_OF_DAY);
	}
}
