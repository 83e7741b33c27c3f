// Stand-in for the ARM 4.0 interface org.opengroup.arm40.tranreport.ArmApplicationRemote (written from this project's callers).
package org.opengroup.arm40.tranreport;

import org.opengroup.arm40.transaction.ArmApplication;

public interface ArmApplicationRemote extends ArmApplication {
}
