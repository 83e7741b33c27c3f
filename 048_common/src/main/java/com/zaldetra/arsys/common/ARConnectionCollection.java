package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.StatusInfo;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Manages a pool of {@link ARConnection}.
 * 
 * 
 */
public class ARConnectionCollection {

	private ARConnectionFactory connectionFactory;

	/** Mapping ARServer Name ---> ARConnection */
	private Map<String,ARConnection> connectionMap;

	/** ARConnection removal result code */
	public static final int AR_CONN_REMOVAL_SUCCESS = 1;

	/** ARConnection removal result code */
	public static final int AR_CONN_REMOVAL_FAILURE = 0;

	/**
	 * Passed to the factory for every connection and decides how encrypted passwords are
	 * decrypted. It stays 0 with the default constructor.
	 */
	private int clientType;

	/**
	 * Default constructor
	 */
	public ARConnectionCollection() {
		super();
		connectionFactory = new ARConnectionFactory();
		connectionMap = new ConcurrentHashMap<>();
	}


	public ARConnectionCollection(int clientType) {
		super();
		this.clientType = clientType;
		connectionFactory = new ARConnectionFactory();
		connectionMap = new ConcurrentHashMap<>();
	}

	/**
	 * Creates and logs into a new ARConnection with aid of
	 * {@link ARConnectionFactory}. Add the created ARConnection to a Map.
	 * 
	 * @param serverName
	 *            ARServer name
	 * @param userName
	 *            user name
	 * @param password
	 * @param authString
	 *            authentication
	 * @param port
	 * @param rpcNumber
	 * @param isPasswordEncrypted
	 *            flag indicating whether the password is encrypted or not
	 * @param forceReconnect
	 *            flag indicating whether a new ARConnection should be created
	 *            and to rewrite the old connection object
	 * @param connRetryInfo
	 *            info related to connection retry
	 * @return the connection
	 * @throws ARException
	 */
	public ARConnection createARConnection(String serverName, String userName,
			String password, String authString, int port, 
			int rpcNumber, boolean isPasswordEncrypted, boolean forceReconnect,
			ConnectionRetryInfo connRetryInfo)
					throws ARException {
		ARConnection curConnection = null;

		// if we do not need to create a new ARConnection, try to find if the
		// old one is already in the pool
		if (!forceReconnect) {
			// A pooled connection is returned as it is, without logging in again.
			curConnection = getARConnection(serverName);
		}

		// if we are to create a new curConnection or we cannot find the
		// curConnection with
		// server name, we need to create and add ARConnection
		if (curConnection == null) {
			// The new connection is stored only after login succeeds. A failed login throws before
			// the put, so any existing entry for the server stays as it was.
			curConnection = connectionFactory
					.createARConnection(serverName, userName, password,
							authString, port, rpcNumber, clientType, isPasswordEncrypted);
			try {
				curConnection.login();
			}
			catch (ARException arEx) {
				// Retries happen only when retry info is given and the failure counts as a
				// connection error. Otherwise this first exception is rethrown.
				ARException lastException = arEx;
				LoggerHelper loggerHelper = null;
				Logger logger = null;
				boolean debugMode=false;
				int currentRetryNo = 1;
				int messageThreshold = 0;
				if (connRetryInfo != null) {
					loggerHelper = connRetryInfo.getLoggerHelper();
					logger = connRetryInfo.getLogger();
					debugMode = connRetryInfo.isDebugMode();
					messageThreshold = connRetryInfo.getRetryMessageThreshold();
					// Example: maxRetryTimes 3 allows up to 3 more logins after the first, each
					// after a sleep. The loop ends on success, because isConnectionError(null) is
					// false, or on a non-connection error.
					while (currentRetryNo<=connRetryInfo.getMaxRetryTimes() && isConnectionError(lastException)) {
						// Cleared so that a successful login below ends the loop and skips the
						// rethrow.
						lastException = null;
						// The error message is logged once, on the retry whose number equals the
						// threshold. A threshold of 0, or one above maxRetryTimes, never logs it.
						if (currentRetryNo == messageThreshold) {
							if (loggerHelper != null && logger != null)
								loggerHelper.logFormattedErrorMessage(
										debugMode, 
										logger,
										connRetryInfo.getMessageSet(),
										connRetryInfo.getErrorMessageId(), 
										null, 
										connRetryInfo.getDefaultErrorMessage(),
										Locale.getDefault());
						}
						try {
							// The interval is in seconds: 5 gives a 5000 ms sleep. An interval of
							// 0 retries at once.
							Thread.sleep(connRetryInfo
									.getRetryIntervalInSeconds() * 1000);
						} catch (InterruptedException e) {
							// do nothing
						}
						try {
							curConnection.login();
						}
						catch (ARException newArEx) {
							lastException = newArEx;
						}
						finally {
							// Counted even on success, so after a success on retry k this holds k
							// + 1.
							currentRetryNo++;
						}
					}
				}

				if (lastException != null) {
					throw lastException;
				}
				else if (currentRetryNo > messageThreshold) {
					if (loggerHelper != null && logger != null)
						loggerHelper.logFormattedErrorMessage(
								debugMode, 
								logger,
								connRetryInfo.getMessageSet(),
								connRetryInfo.getSuccessMessageId(), 
								null, 
								connRetryInfo.getDefaultSuccessMessage(),
								Locale.getDefault());
				}
			}
			// Overwrites any earlier entry for this server name; the replaced connection is not
			// logged out here.
			connectionMap.put(serverName, curConnection);
		}
		return curConnection;
	}


	/**
	 * Returns true if the ARException thrown was due to a connection error.
	 * Returns false otherwise.
	 *
	 * Assumption here is that for only login/logout specific errors like
	 * connection issues, message number will be in the range of 90-94.
	 *
	 * Will return true if getLastStatus() returns null or empty list.
	 */
	private boolean isConnectionError(ARException e) {
		// A null exception is not a connection error, which is what stops the retry loop after a
		// successful login.
		if (e != null) {
			List statusList = e.getLastStatus();
			// No status at all is treated as a connection error, so such failures are retried.
			if (statusList != null && !statusList.isEmpty()) {
				// Only the first status entry decides; a null entry also counts as a connection
				// error.
				StatusInfo statusInfo = (StatusInfo)statusList.get(0);
				if (statusInfo == null ||
					statusInfo.getMessageNum() == 90 ||
					statusInfo.getMessageNum() == 91 ||
					statusInfo.getMessageNum() == 92 ||
					statusInfo.getMessageNum() == 93 ||
					statusInfo.getMessageNum() == 94) {
						return true;
					}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates and logs into a new ARConnection with aid of
	 * {@link ARConnectionFactory}, reusing a pooled one if present. Add the
	 * created ARConnection to a Map.
	 * 
	 * @param connRetryInfo
	 *            info related to connection retry
	 */
	public ARConnection createARConnection(String serverName, String userName,
			String password, String authString, int port,
			int rpcNumber, boolean isPasswordEncrypted, ConnectionRetryInfo connRetryInfo) throws ARException {
		return createARConnection(serverName, userName, password, authString, port, rpcNumber, 
				isPasswordEncrypted, false, connRetryInfo);
	}

	/**
	 * Creates and logs into a new ARConnection with aid of
	 * {@link ARConnectionFactory}. Add the created ARConnection to a Map.
	 * 
	 * @param serverName
	 *            ARServer name
	 * @param userName
	 *            user name
	 * @param password
	 * @param authString
	 *            authentication
	 * @param port
	 * @param rpcNumber
	 * @param isPasswordEncrypted
	 *            flag indicating whether the password is encrypted or not
	 * @return the connection
	 * @throws ARException
	 */
	public ARConnection createARConnection(String serverName, String userName,
			String password, String authString, int port, 
			int rpcNumber, boolean isPasswordEncrypted)
					throws ARException {
		// No retry info, so any login failure is thrown at once.
		return createARConnection(serverName, userName, password, authString, port, rpcNumber, isPasswordEncrypted, null);
	}


	/**
	 * get the ARConnection with the server name
	 * 
	 * @param serverName
	 * @return the pooled connection, or null
	 */
	public ARConnection getARConnection(String serverName) {
		return connectionMap.get(serverName);
	}

	/**
	 * Close the ARConnection into the given ARServer and remove it form the Map
	 * 
	 * @param serverName
	 * @return removal result code
	 */
	public int closeAndRemoveARConnection(String serverName) {
		// An unknown server name returns the failure code without contacting any server.
		if (connectionMap.containsKey(serverName)) {
			connectionMap.get(serverName).logout();
			connectionMap.remove(serverName);
			return AR_CONN_REMOVAL_SUCCESS;
		} else {
			return AR_CONN_REMOVAL_FAILURE;
		}
	}
}
