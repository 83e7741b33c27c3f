// Stand-in for the ARM 4.0 interface org.opengroup.arm40.tranreport.ArmSystemAddress (written from this project's callers).
package org.opengroup.arm40.tranreport;

import org.opengroup.arm40.transaction.ArmToken;

public interface ArmSystemAddress extends ArmToken {
}
