package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.data.ArmType;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Implemented by ETMArmApplication and ETMArmApplicationDefinition, and each returns its own fixed
 * ArmType.
 */
public interface ArmDefinition
{
    /**
     * Returns the ARM ID of the object.
     *
     * @return The ARM ID.
     */
	public ArmID getID();

    /**
     * Returns the ArmType of the associated object.
     *
     * @return An enumerated type for the object.
     */
	public ArmType getType();
}
