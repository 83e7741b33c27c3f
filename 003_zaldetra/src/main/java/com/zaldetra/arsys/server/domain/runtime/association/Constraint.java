package com.zaldetra.arsys.server.domain.runtime.association;

/**
 * Simple {@link Enum} to indicate if an given entry is in a foreign or primary key role.
 */
public enum Constraint {
    /**
     * PRIMARY_KEY maps to FORWARD associations, FOREIGN_KEY to BACKWARD ones.
     */
    PRIMARY_KEY, FOREIGN_KEY; 
}
