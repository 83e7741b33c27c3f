package com.midanix.model;

/**
 * Carries a connection attempt's request and result: whether to really try to connect, whether
 * it worked, and the message to show for it.
 */
public class ConnectionSuccess {
	private boolean checkConnection;
	private boolean connected = false;
	private String message;

	public ConnectionSuccess(boolean checkConnection) {
		this.checkConnection = checkConnection;
	}

	/**
	 * True when the caller wants a login attempt made, not only the connection object set up.
	 */
	public boolean checkConnetion() {
		return checkConnection;
	}

	public String getMessage() {
		return message;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
