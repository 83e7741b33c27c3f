// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmID (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmID extends ArmToken {
}
