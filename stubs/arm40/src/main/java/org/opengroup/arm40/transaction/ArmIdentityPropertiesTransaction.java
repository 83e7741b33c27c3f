// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction (written from this project's callers).
package org.opengroup.arm40.transaction;

public interface ArmIdentityPropertiesTransaction extends ArmIdentityProperties {
}
