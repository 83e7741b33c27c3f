// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmApplicationDefinition (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmApplicationDefinition extends ArmInterface {
    void destroy();

    ArmID getID();

    ArmIdentityProperties getIdentityProperties();

    String getName();
}
