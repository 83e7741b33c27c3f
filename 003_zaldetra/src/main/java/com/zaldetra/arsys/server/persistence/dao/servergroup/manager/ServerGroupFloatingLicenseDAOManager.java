/*
 * Declares how floating license holders are listed, looked up, added and removed by license name,
 * server name, group id and user name. Lookups return user names as strings, except
 * getFloatingLicenseFromServer, which returns integers. Every call may throw ARException.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;

public interface ServerGroupFloatingLicenseDAOManager {
	public Collection<String> getFloatingLicenseUsers(String licenseName, String serverName, int groupId) throws ARException;
	
	public Collection<String> getListFloatingLicenseUsers(String licenseName)throws ARException;
	
	public Collection<Integer> getFloatingLicenseFromServer(String licenseName, String serverName, String userName) throws ARException;
	
	public Collection<String> getFloatingLicenseFromOtherServers(String licenseName, String currentServerName,
			int groupId, String userName) throws ARException;
	
	public void addFloatingLicenseUser(String licenseName, String serverName, int groupId, String userName) throws ARException;
	
	public void removeFloatingLicenseUser(String licenseName, String serverName, String userName) throws ARException;
	
	public void removeAllFloatingLicensesForServer(String serverName) throws ARException;
}
