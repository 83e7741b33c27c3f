package com.zaldetra.arsys.domain.etc;

/**
 * Enumeration for entry point types
 * 
 */
public enum EntryPointType {

	/**
	 * This entry point is to start an ActiveLink guide
	 */
	ACTIVELINK_GUIDE(Integer.valueOf(1)),
	/**
	 * Entry point for default Search operation
	 */
	DEFAULT_SEARCH(Integer.valueOf(2)),
	/**
	 * Entry point for default New Request operation
	 */
	DEFAULT_NEW(Integer.valueOf(3));

	private final Integer value;

	/**
	 * Constructor for the internal value of the entry point type
	 */
	private EntryPointType(Integer value) {
		this.value = value;
	}

	/**
	 * Return the internally used value for the constant
	 * 
	 * @return the value
	 */
	public Integer value() {
		return this.value;
	}

	/**
	 * Return the enum value based on the provided value.
	 * 
	 * @param value
	 *            - internal value for enum
	 * @return EnumType matched for the provided value, ACTIVELINK_GUIDE if none matches
	 */
	public static EntryPointType getEnum(Integer value) {

		for (EntryPointType typeEnum: EntryPointType.values()) {
			if (typeEnum.value.equals(value)) {
				return typeEnum;
			}
		}
		// Any unmatched value falls back to ACTIVELINK_GUIDE, and so does null, since equals(null)
		// is false. Example: getEnum(7) returns ACTIVELINK_GUIDE, so callers cannot tell an
		// unknown value from 1.
		return ACTIVELINK_GUIDE;
	}
}
