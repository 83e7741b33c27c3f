package com.zaldetra.arsys.domain.changeid;

/**
 * Stores information about old and new id values for an ID that was changed.
 *  --is the baseclass interface for detailing the ID change information
 */
public interface ChangeIdInfo {

	public int getOldId();
	public int getNewId();
	/**
	 * Each concrete class returns one fixed type, so callers can switch on this before casting to
	 * a subinterface.
	 */
	public ChangeIdInfoType getInfoType();
}
