package com.zaldetra.arsys.domain.user;

/** An enum for the password management disable-type.
 */
public enum DisablePasswordManagementType {

    /**
     * Values 0-2 are fixed keys; there is no lookup from an int back to a constant.
     */
    NONE(0), VISIBLE(1), HIDDEN(2);

    private int value;
    
    private DisablePasswordManagementType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }

}
