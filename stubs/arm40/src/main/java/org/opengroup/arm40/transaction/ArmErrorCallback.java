// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmErrorCallback (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmErrorCallback {
    void errorCodeSet(ArmInterface source, String interfaceName, String methodName);
}
