// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmInterface (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmInterface {
    int getErrorCode();

    String getErrorMessage(int errorCode);

    int setErrorCode(int errorCode);
}
