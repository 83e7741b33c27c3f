/*
 * Maps approval priorities to numeric codes 0 to 2 and to display labels, with static lookups in
 * both directions.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.HashMap;
import java.util.Map;

public enum ApprovalPriority {
    Urgent(0, "Urgent"), Normal(1, "Normal"), Low(2, "Low");

    private int value;
    private String label;
    /**
     * Declared before the static block, so both maps already exist when the block fills them; the
     * enum constants themselves are built before any of these statics.
     */
    private static Map<Integer, ApprovalPriority> approvalPriorityByValue = new HashMap<Integer, ApprovalPriority>();
    private static Map<String, ApprovalPriority> approvalPriorityByLabel = new HashMap<String, ApprovalPriority>();
    
    static {
        for (ApprovalPriority approvalPriority : ApprovalPriority.values()) {
            approvalPriorityByValue.put(approvalPriority.value, approvalPriority);
            approvalPriorityByLabel.put(approvalPriority.label, approvalPriority);
        }
    }
    
    private ApprovalPriority(int value, String label) {
        this.value = value;
        this.label = label;
    }
    
    /**
     * Returns null for a code with no priority; for example, get(1) gives Normal and get(5) gives
     * null.
     */
    public static ApprovalPriority get(int value) {
        return approvalPriorityByValue.get(value);
    }
    
    /**
     * Matches the label exactly and case-sensitively: get("Low") gives Low, but get("low") gives
     * null.
     */
    public static ApprovalPriority get(String value) {
        return approvalPriorityByLabel.get(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the shared constant for the whole program, but the lookup maps keep their old keys;
     * after Low.setValue(7), get(7) is null and get(2) still returns Low.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
