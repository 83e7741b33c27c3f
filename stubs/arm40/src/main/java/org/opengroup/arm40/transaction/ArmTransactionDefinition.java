// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmTransactionDefinition (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmTransactionDefinition extends ArmInterface {
    ArmID getID();

    ArmIdentityPropertiesTransaction getIdentityProperties();

    String getName();
}
