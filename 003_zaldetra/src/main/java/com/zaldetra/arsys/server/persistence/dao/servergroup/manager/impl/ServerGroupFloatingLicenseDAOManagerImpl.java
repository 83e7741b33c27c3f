/*
 * Routes each floating license call to ServerGroupFloatingLicenseDAO.
 * LicenseUtil.isUserFloatingLicense decides whether the name is a user license or an application
 * license. User-license DAO calls take no license name, while application-license calls pass it
 * through with the same server, group and user arguments.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.persistence.dao.servergroup.ServerGroupFloatingLicenseDAO;
import com.zaldetra.arsys.server.persistence.dao.servergroup.manager.ServerGroupFloatingLicenseDAOManager;

import java.util.Collection;

public class ServerGroupFloatingLicenseDAOManagerImpl implements ServerGroupFloatingLicenseDAOManager {
	private final ServerGroupFloatingLicenseDAO dao;

	public ServerGroupFloatingLicenseDAOManagerImpl(
			ServerGroupFloatingLicenseDAO serverGroupLicenseDAO) {
		this.dao = serverGroupLicenseDAO;
	}

	@Override
	public Collection<String> getListFloatingLicenseUsers(String licenseName) throws ARException {
		// The user-license list ignores the license name. The application list is filtered by it.
		if(LicenseUtil.isUserFloatingLicense(licenseName)) {
			return dao.getListUserLicenseUsers();
		}
		return dao.getListApplicationLicenseUsers(licenseName);
	}

	@Override
	public Collection<String> getFloatingLicenseUsers(String licenseName, String serverName, int groupId) throws ARException {
		if(LicenseUtil.isUserFloatingLicense(licenseName)) {
			return dao.getUserLicenseUsers(serverName, groupId);
		}
		return dao.getApplicationLicenseUsers(licenseName, serverName, groupId);
	}

	@Override
	public Collection<Integer> getFloatingLicenseFromServer(String licenseName, String serverName, String userName) throws ARException {
		if(LicenseUtil.isUserFloatingLicense(licenseName)) {
			return dao.getUserLicenseFromServer(serverName, userName);
		}
		return dao.getApplicationLicenseFromServer(licenseName, serverName, userName);
	}

	@Override
	public Collection<String> getFloatingLicenseFromOtherServers(String licenseName, String currentServerName,
			int groupId, String userName) throws ARException {
		if(LicenseUtil.isUserFloatingLicense(licenseName)) {
			return dao.getUserLicenseFromOtherServers(currentServerName, groupId, userName);
		}
		return dao.getApplicationLicenseFromOtherServers(licenseName, currentServerName, groupId, userName);
	}

	@Override
	public void addFloatingLicenseUser(String licenseName, String serverName, int groupId, String userName) throws ARException {
		// The group id is stored in both cases, so later lookups by group can find the user.
		if(LicenseUtil.isUserFloatingLicense(licenseName)) {
			dao.addUser(serverName, groupId, userName);
		} else {
			dao.addApplicationUser(licenseName, serverName, groupId, userName);
		}
	}

	// A null license name removes the user from both user and application licenses
	@Override
	public void removeFloatingLicenseUser(String licenseName, String serverName,
			String userName) throws ARException {
		if(licenseName != null) {
			if(LicenseUtil.isUserFloatingLicense(licenseName)) {
				dao.removeUser(serverName, userName);
			} else {
				dao.removeApplicationUser(licenseName, serverName, userName);
			}
		} else {
			// The null license name is passed to the application removal as-is.
			dao.removeUser(serverName, userName);
			dao.removeApplicationUser(null, serverName, userName);
		}
	}

	@Override
	public void removeAllFloatingLicensesForServer(String serverName)
			throws ARException {
		// Application licenses are removed first. If that call throws, user licenses for the
		// server are left in place.
		dao.removeAllApplicationUserLicensesForServer(serverName);
		dao.removeAllUserLicensesForServer(serverName);
	}

	
}
