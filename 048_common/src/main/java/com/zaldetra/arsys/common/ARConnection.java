package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;

/**
 * Wraps an AR Server user used to talk to an AR Server.
 */
public class ARConnection {


	private ARServerUser serverUser;


	public ARConnection() {
		super();
	}

	public ARConnection(ARServerUser serverUser) {
		super();
		this.serverUser = serverUser;
	}

	/**
	 * Set the given Ar Server user
	 * 
	 * @param serverUser
	 */
	public void setServerUser(ARServerUser serverUser) {
		this.serverUser = serverUser;
	}

	/**
	 * Gets the associated AR Server user
	 * 
	 * @return AR Server user
	 */
	public ARServerUser getServerUser() {
		return serverUser;
	}


	/**
	 * Log into AR Server
	 * 
	 * @return always 0
	 * @throws ARException
	 */
	public int login() throws ARException {

		// A server user must be set first; setRPCNumber and isAdmin instead do nothing or return
		// false when none is set.
		serverUser.login();
		return 0;
	}

	
	/**
	 * Set rpcNumber
	 * 
	 * @param rpcNumber
	 * @throws ARException
	 */
	public void setRPCNumber(int rpcNumber) throws ARException {
		// Without a server user, the RPC number is ignored and no exception is thrown.
		if (serverUser != null) {
			serverUser.usePrivateRpcQueue(rpcNumber);
		}
	}

	public void logout() {
	    serverUser.logout();
	}
	public boolean isAdmin() throws ARException {
		if (serverUser != null) {
			return serverUser.isAdministrator();
		}
		return false;
	}

}
