// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmIdentityProperties (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmIdentityProperties extends ArmInterface {
    String getIdentityName(int index);

    String getIdentityValue(int index);
}
