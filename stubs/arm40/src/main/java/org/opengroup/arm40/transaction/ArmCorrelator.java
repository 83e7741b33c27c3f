// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmCorrelator (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmCorrelator extends ArmToken {
    boolean isAgentTrace();
}
