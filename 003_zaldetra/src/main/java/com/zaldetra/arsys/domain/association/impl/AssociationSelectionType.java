package com.zaldetra.arsys.domain.association.impl;

/**
 * The types of selection available when getting associations.
 */
public enum AssociationSelectionType {

	NONE(0), SPECIFIC_ONLY(1), ALL_ENFORCED(2), ALL(3);

	/** The type. */
	private int type;

	/** The get type. */
	public int getType() {
		return type;
	}

	/** The association selection type. */
	private AssociationSelectionType(int val) {
		type = val;
	}

	/**
	 * Gets the enum value.
	 *
	 * @param val the val
	 * @return the enum value
	 */
	public static AssociationSelectionType getEnumValue(int val) {
		// The lookup matches the type field, not the ordinal, so reordering the constants keeps
		// their codes. A value that matches nothing returns null.
		AssociationSelectionType[] types = AssociationSelectionType.values();
		if (types != null) {
			for (AssociationSelectionType type : types) {
				if (type.type == val)
					return type;
			}
		}

		return null;
	}

}
