/*
 * Maps notify mechanisms to the fixed int codes 0 to 3 and back.
 */
package com.zaldetra.arsys.domain.user;

/** An enum for the type of notify mechanism.
 */
public enum NotifyMechanismType {

    NONE(0), ALERT(1), EMAIL(2), ALERT_AND_EMAIL(3);

    private int value;
    
    private NotifyMechanismType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals
     * notifyType, so 2 gives EMAIL. Any code outside 0 to 3 returns null.
     */
    public static NotifyMechanismType getNotifyValueInt(int notifyType) {
        NotifyMechanismType[] values = NotifyMechanismType.values();

        for (int i = 0; i < values.length; i++) {
            if (values[i].getValue()== notifyType) {
                return values[i];
            }
        }
        return null;
    }

}
