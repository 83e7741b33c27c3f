package com.zaldetra.arsys.server.internal;

/**
 * This enum provides the status of connection of the user
 *
 */
public enum ConnectionStatus {
	/**
	 * No explicit codes are assigned, so reordering these constants changes their ordinal values.
	 */
	CONNECTED, /* User is connected to the server and free to do any call */
	PENDING_ACK, /* User is connected to the server but still has some pending RPC calls */
	NEVER_CONNECTED, /* User has not connected to the server */
	DISCONNECTED; /* User is outside of the LT restriction */
}
