// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmApplication (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmApplication extends ArmInterface {
    int end();

    String getContextValue(int ixPosition);

    ArmApplicationDefinition getDefinition();

    String getGroup();

    String getInstance();
}
