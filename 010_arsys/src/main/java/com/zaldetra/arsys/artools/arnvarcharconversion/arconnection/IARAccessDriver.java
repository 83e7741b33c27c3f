package com.zaldetra.arsys.artools.arnvarcharconversion.arconnection;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ParameterMap;

/**
 * Base contract for a driver that owns one connection, from initializeConnection until
 * terminateConnection.
 */
public interface IARAccessDriver {

	/**
	 * Initializes the connection from the given parameters
	 * 
	 * @param aParameterMap
	 * @throws ARToolsException
	 */
	public void initializeConnection(ParameterMap aParameterMap) throws ARToolsException;

	/**
	 * Closes the connection
	 * 
	 */
	public void terminateConnection();

}
