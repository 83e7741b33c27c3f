// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmUser (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmUser extends ArmInterface {
    ArmID getID();

    String getName();
}
