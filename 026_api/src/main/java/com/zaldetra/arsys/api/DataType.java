package com.zaldetra.arsys.api;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The data types of a {@link Value}, each with the integer code the server uses for it
 * (the AR_DATA_TYPE_* constants).
 */
public enum DataType {
	NULL(0), KEYWORD(1), INTEGER(2), REAL(3), CHAR(4), DIARY(5), ENUM(6), TIME(7), BITMASK(8),
	BYTES(9), DECIMAL(10), ATTACHMENT(11), CURRENCY(12), DATE(13), TIME_OF_DAY(14),
	STATUS_HISTORY(15), LOCALIZED_CHAR(16), TERMVECTOR(17), JOIN(30), TRIM(31), CONTROL(32),
	TABLE(33), COLUMN(34), PAGE(35), PAGE_HOLDER(36), ATTACHMENT_POOL(37), ULONG(40), COORDS(41),
	VIEW(42), DISPLAY(43), OBJECT(98), ENTRY(99), VALUELIST(100);

	private static final Map<Integer, DataType> lookup = new HashMap<Integer, DataType>();

	static {
		for (DataType s : EnumSet.allOf(DataType.class))
			lookup.put(s.type, s);
	}

	private final int type;

	private DataType(int arsEnumType) {
		this.type = arsEnumType;
	}

	/**
	 * Returns the data type of the given server code, or null for an unknown code.
	 */
	public static DataType toDataType(int value) {
		return lookup.get(value);
	}

	/**
	 * Returns the server code of this data type.
	 */
	public int toInt() {
		return this.type;
	}
}
