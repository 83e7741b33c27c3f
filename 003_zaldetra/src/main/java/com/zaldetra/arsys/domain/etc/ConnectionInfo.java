package com.zaldetra.arsys.domain.etc;

import com.zaldetra.arsys.domain.alert.AlertRegistration;

/**
 * Addresses are exchanged as plain strings and the port as an int, and nothing in this contract
 * validates them. The timestamp has only a getter, so implementations decide when it is set.
 */
public interface ConnectionInfo extends AlertRegistration {
	
	/**
	 * Gets the client IP address
	 * 
	 * @return IP address of the client
	 */
	String getClientIP();

	/**
	 * Sets the client IP address
	 * 
	 * @param clientIP IP address of the client
	 */
	void setClientIP(String clientIP);
	
	/**
	 * Gets the actual client IP address
	 * 
	 * @return IP address of the client
	 */
	String getActualClientIP();

	/**
	 * Sets the actual client IP address
	 * 
	 * @param actualClientIP IP address of the client
	 */
	void setActualClientIP(String actualClientIP);
	

	/**
	 * Gets the client port
	 * 
	 * @return Port of the client
	 */
	int getClientPort();

	/**
	 * Sets the client port
	 * 
	 * @param clientPort Port of the client
	 */
	void setClientPort(int clientPort);
	
	
	/**
	 * Gets the server IP address
	 * 
	 * @return IP address of the connected server
	 */
	String getServerIP();
	
	/**
	 * Sets the server IP address
	 * 
	 * @param serverIP IP address of the connected server
	 */
	void setServerIP(String serverIP);


	 /**
     * Returns the timestamp
     * @return the timestamp
     */
    long getTimestamp();
}
