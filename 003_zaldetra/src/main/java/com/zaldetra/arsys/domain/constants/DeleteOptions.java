/*
 * Decodes an integer bit mask of delete flags into one boolean per flag, and keeps the raw mask
 * for getValue, equals and hashCode. Instances are immutable, and all decoding happens once in the
 * constructor.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * ARSystem flags controlling the behaviour of delete operations.
 */
public class DeleteOptions {

	public static final int AR_DEFAULT_DELETE_OPTION = 0x0;

	public static final int AR_DATA_DELETE = 0x0001;

	public static final int AR_FORCE_DELETE = 0x0002;

	public static final int AR_LOCK_BLOCK_DELETE = 0x0004;

	public static final int AR_SCHEMA_SHADOW_DELETE = 0x0008;

	public static final int AR_METADATA_OVERLAY_DELETE = 0x0010;

	public static final int AR_DELETE_ALL_INHERITED_FIELDS = 0x0020;

	private final boolean defaultDelete;
	private final boolean dataDelete;
	private final boolean forceDelete;
	private final boolean lockBlockDelete;
	private final boolean shadowDelete;
	private final boolean overlayDelete;
	private final boolean deleteAllInheritedFields;

	private final int value;

	public DeleteOptions(int options) {
		// Default holds only for a mask of exactly zero. Any set bit makes it false, including
		// bits that none of the constants define.
		if (options == AR_DEFAULT_DELETE_OPTION) {
			defaultDelete = true;
		}
		else {
			defaultDelete = false;
		}

		// For example, a mask of 0x0002 reports both forceDelete and dataDelete as true, even
		// though bit 0x0001 is clear.
		forceDelete = ((options & AR_FORCE_DELETE) != 0);

		// a forced delete always removes the data as well
		if (forceDelete) {
			dataDelete = true;
		}
		else {
			dataDelete = ((options & AR_DATA_DELETE) != 0);
		}

		lockBlockDelete = ((options & AR_LOCK_BLOCK_DELETE) != 0);
		shadowDelete = ((options & AR_SCHEMA_SHADOW_DELETE) != 0);
		overlayDelete = ((options & AR_METADATA_OVERLAY_DELETE) != 0);
		deleteAllInheritedFields = ((options & AR_DELETE_ALL_INHERITED_FIELDS) != 0);

		// The mask is stored unchanged, so getValue returns exactly what was passed in rather than
		// a mask rebuilt from the decoded flags.
		this.value = options;
	}

	/**
	 * @return the defaultDelete
	 */
	public boolean defaultDelete() {
		return defaultDelete;
	}
	
	/**
	 * Gives the same answer as defaultDelete: true only for a zero mask.
	 */
	public boolean cleanDelete() {
		return defaultDelete;
	}

	/**
	 * @return the dataDelete
	 */
	public boolean dataDelete() {
		return dataDelete;
	}

	/**
	 * @return the forceDelete
	 */
	public boolean forceDelete() {
		return forceDelete;
	}

	/**
	 * @return the lockBlockDelete
	 */
	public boolean lockBlockDelete() {
		return lockBlockDelete;
	}

	/**
	 * @return the shadowDelete
	 */
	public boolean shadowDelete() {
		return shadowDelete;
	}

	/**
	 * @return the overlayDelete
	 */
	public boolean overlayDelete() {
		return overlayDelete;
	}

	/**
	 * @return the option value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @return the deleteAllInheritedFields
	 */
	public boolean deleteAllInheritedFields() {
		return deleteAllInheritedFields;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + value;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DeleteOptions other = (DeleteOptions) obj;
		// Equality compares the raw mask, not the decoded flags. So 0x0002 and 0x0003 decode to
		// the same booleans yet are unequal, and hashCode (31 plus the mask) stays consistent with
		// this.
		if (this.value != other.value) {
			return false;
		} else {
			return true;
		}
	}
}
