package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.util.ARUtilEgcp;

/**
 * Builds configured connections that are not yet logged in; login is left to the caller.
 */
public class ARConnectionFactory {

	/**
	 * One instance shared by all factories, used only to decrypt passwords.
	 */
	private static ARUtilEgcp egcp = new ARUtilEgcp();

	/**
	 * Returns a newly created {@link ARConnection} instance. Password is not
	 * encrypted.
	 * 
	 * @param serverName
	 * @param userName
	 * @param password
	 * @param authString
	 * @param port
	 * @param rpcNumber
	 * @param clientType
	 * @return the new connection
	 * @throws ARException
	 */
	public ARConnection createARConnection(String serverName, String userName, String password, String authString, int port, int rpcNumber, int clientType)
			throws ARException {
		return createARConnection(serverName, userName, password, authString, port, rpcNumber, clientType, false);
	}

	/**
	 * Returns a newly created {@link ARConnection} instance. Password can be
	 * encrypted when isPasswordEncrypted flag is set to true.
	 * 
	 * @param serverName
	 * @param userName
	 * @param password
	 * @param authString
	 * @param port
	 * @param rpcNumber
	 * @param clientType
	 * @param isPasswordEncrypted
	 * @return the new connection
	 * @throws ARException
	 */
	public ARConnection createARConnection(String serverName, String userName, String password, String authString, int port, int rpcNumber, int clientType,
			boolean isPasswordEncrypted) throws ARException {
		ARConnection connection = null;

		ARServerUser serverUser = new ARServerUser();
		serverUser.setServer(serverName);
		serverUser.setUser(userName);
		if (isPasswordEncrypted) {
			// For a client type that decryptPassword does not handle, null is set as the password.
			serverUser.setPassword(decryptPassword(password, clientType));
		} else {
			serverUser.setPassword(password);
		}
		serverUser.setAuthentication(authString);
		// A port of 0 or less leaves the server user's own port setting.
		if (port > 0) {
			serverUser.setPort(port);
		}
		serverUser.setClientType(clientType);
		// A positive port alone still calls this, passing rpcNumber even when it is 0.
		if (port > 0 || rpcNumber > 0) {
			serverUser.usePrivateRpcQueue(rpcNumber);
		}

		connection = new ARConnection(serverUser);
		return connection;
	}

	/**
	 * Decrypts the password according to the client type.
	 * 
	 * @param encryptedPassword
	 * @param clientType
	 * @return the decrypted password, or null for an unsupported client type
	 */
	public String decryptPassword(String encryptedPassword, int clientType) {
		String decryptedPassword = null;

		// depending on the client type, try to decrypt the password
		switch (clientType) {
		case 5:
			decryptedPassword = egcp.GCEUtilDso(encryptedPassword);
			break;
		case 7:
		case 33:
			decryptedPassword = egcp.GCEUtilApp(encryptedPassword);
			break;
		}

		return decryptedPassword;
	}
}
