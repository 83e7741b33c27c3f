/*
 * Lists the kinds of ARM requests, from registrations to measurements and shutdown.
 */
package com.zaldetra.arsys.ararm.data;

/**
 * Kinds of ARM requests
 * 
 */

public enum ArmType {
	REGISTER_TRANSACTION, 
	REGISTER_TRANSACTION_WITH_METRIC, 
	REGISTER_APPLICATION, 
	REGISTER_METRIC, 
	REGISTER_NODE, 
	START_APPLICATION, 
	MEASURMENT, 
	SHUTDOWN
}
