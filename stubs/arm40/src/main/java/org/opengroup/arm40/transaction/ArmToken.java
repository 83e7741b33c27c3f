// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmToken (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmToken extends ArmInterface {
    boolean copyBytes(byte[] dest);

    boolean copyBytes(byte[] dest, int offset);

    byte[] getBytes();

    int getLength();
}
