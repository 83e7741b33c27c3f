package com.zaldetra.arsys.artools.ccu;

/**
 * Interface for object information used to calculate hash keys
 * 
 */
public interface IObjectInfo {

	/**
	 * retrieves hash key for the object
	 * @return hash key
	 * @throws Exception
	 */
	public HashKey getHashKey() throws Exception;

	/**
	 * unique key represents object uniquely in the system
	 * @return unique key string
	 */
	public String getUniqueKey();
	
	/**
	 * gets overlay state of the object
	 * @return overlay state
	 */
	public int getOverlayState();

	/**
	 * dumps InValid Property Values of the object to the file
	 * @param dmtObjectType
	 */
	public void dumpInValidPropertyValuesToFile(String dmtObjectType);

	/**
	 * dumps Valid Property Values of the object to the file
	 * @param dmtObjectType
	 */
	public void dumpValidPropertyValuesToFile(String dmtObjectType);

}
