/*
 * Permission kinds for field definitions, each paired with an integer code.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public enum FieldDefinitionPermissionType {
    VIEW(1),
    CHANGE(2);
    
    private final int val;
    
    private FieldDefinitionPermissionType(int v) {
        val = v;
    }
    
    /**
     * Searches the values in order and returns VIEW for 1, CHANGE for 2, and null for any other
     * code, such as 0.
     */
    public static FieldDefinitionPermissionType getEnum(int value) {
        for (FieldDefinitionPermissionType levEnum : values()) {
            if (levEnum.val == value)
                return levEnum;
        }
        return null;
    }
    
    public int getTypeValue() {
        return val;
    }
}
