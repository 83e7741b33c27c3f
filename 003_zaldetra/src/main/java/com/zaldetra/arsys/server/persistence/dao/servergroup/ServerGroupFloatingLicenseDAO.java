/*
 * Declares reads and writes of floating license holders in two parallel sets: application
 * licenses, which take an application name, and user licenses, which do not. Most calls also take
 * a tag string and some take an int license type. The removeAll methods take only a tag.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;

public interface ServerGroupFloatingLicenseDAO {

	Collection<String> getApplicationLicenseUsers(String application, String tag, int licenseType) throws ARException;

	Collection<String> getUserLicenseUsers(String application, int licenseType) throws ARException;

	Collection<String> getListApplicationLicenseUsers(String application) throws ARException;

	Collection<String> getListUserLicenseUsers() throws ARException;

	Collection<Integer> getApplicationLicenseFromServer(String application, String tag, String user) throws ARException;

	Collection<Integer> getUserLicenseFromServer(String tag, String user) throws ARException;

	/**
	 * The FromServer lookups return Integer values. These FromOtherServers lookups instead return
	 * String values and also take a license type and user.
	 */
	Collection<String> getApplicationLicenseFromOtherServers(String application, String tag, int licenseType, String user) throws ARException;

	Collection<String> getUserLicenseFromOtherServers(String tag, int licenseType, String user) throws ARException;

	void addApplicationUser(String application, String user, int licenseType, String tag) throws ARException;

	void addUser(String user, int licenseType, String tag) throws ARException;

	void removeApplicationUser(String application, String user, String tag) throws ARException;

	void removeUser(String user, String tag) throws ARException;

	void removeAllApplicationUserLicensesForServer(String tag) throws ARException;

	void removeAllUserLicensesForServer(String tag) throws ARException;
}
