/*
 * Lists three upgrade lock kinds, each paired with a fixed integer code returned by getVal.
 */
package com.zaldetra.arsys.domain.zdt.upgrade;

public enum UpgradeLockType {
    
    SHARED (1),
    EXCLUSIVE (2),
    BLOCKING_SHARED (3);

    private int val;
    
    UpgradeLockType(int val) {
        this.val = val;
    }
    
    public int getVal() {
        return val;
    }
}
