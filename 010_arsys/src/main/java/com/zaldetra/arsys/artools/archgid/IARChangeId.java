package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.artools.ARToolsException;

/**
 * Interface providing declaration of methods to be implemented by any object to be
 * <br/> id changeable.
 *
 */
public interface IARChangeId {

	/**
	 * Method responsible for changing id of one component.
	 * @param objectData instance of  ChangeIdData
	 * @return boolean indicating status of change id operation.
	 */
	public boolean changeId(ChangeIdData objectData) throws ARToolsException;
	/**
	 * Method responsible for changing id of multiple components.
	 * @param listObject instance of ChangeIdDataList
	 * @return boolean indicating status of change id operation.
	 */
	public boolean changeIdBulk(ChangeIdDataList listObject) throws ARToolsException;

}
