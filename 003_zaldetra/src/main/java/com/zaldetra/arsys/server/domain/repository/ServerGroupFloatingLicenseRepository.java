/*
 * Declares how floating licenses, identified by a fully qualified name string, are stored for a
 * server group and taken or released by users on each server. Only addUser declares ARException;
 * every other method declares no checked exception.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicense;
import com.zaldetra.arsys.server.domain.ebo.license.FloatingLicenseCache;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.apache.commons.lang3.mutable.MutableInt;

public interface ServerGroupFloatingLicenseRepository {

	void setServerGroupService(ServerGroupService serverGroupService);

	Collection<String> getAllLicenseNames();

	FloatingLicense getLicense(String fqn);

	void addLicense(FloatingLicense floatingLicense);

	FloatingLicense getLicenseByFqn(String fqn);

	void addLicenseInNewTransaction(FloatingLicense floatingLicense);

	Collection<String> getListLicenseFromAllServer(FloatingLicense floatingLicense);

	/**
	 * The wait and maxWait arguments are Apache Commons Lang mutable holders, so an implementation
	 * can write values into them besides returning the Integer.
	 */
	Integer getLicenseToken(String fqn, User user, MutableBoolean wait, MutableInt maxWait);

	int getLicenseUseCount(String licenseFqn);

	List<FloatingLicenseCache> getLicenseFromServer(FloatingLicense floatingLicense, String serverName, User user);

	List<FloatingLicenseCache> getLicensesFromOtherServers(FloatingLicense floatingLicense, User user, String serverName);

	void addUser(String userName, FloatingLicenseCache fakeLicense) throws ARException;

	/**
	 * Removal needs the license name, user name and server name together, while
	 * removeAllUserLicensesForServer clears by server name alone.
	 */
	void removeUser(String fqn, String userName, String serverName);

	void removeAllUserLicensesForServer(String serverName);
}
