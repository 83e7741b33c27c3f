package com.zaldetra.arsys.ararm.transaction;

import org.opengroup.arm40.transaction.ArmTransaction;

/**
 * Provides additional functions to ArmTransaction which are container specific
 * 
 */
public interface LocalArmTransaction extends ArmTransaction {
	/**
	 * Turns thread-local correlation on or off for this transaction within the local container.
	 */
	public void enableThreadLocalCorrelation(boolean enabled);
}
