/*
 * Keeps one rule as a map from numeric field id to field instance, and reads a single field's
 * value by its id.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

import java.util.HashMap;
import java.util.Map;

public class ApprovalFlowOneRuleInstance {
    
    /**
     * Starts as an empty HashMap so getFieldValue works before any setter call; the map must stay
     * non-null for lookups to run.
     */
    private Map<Integer, FieldInstance> approvalRules = new HashMap<Integer, FieldInstance>();
    
    public ApprovalFlowOneRuleInstance() {
        
    }

    public Map<Integer, FieldInstance> getApprovalRules() {
        return approvalRules;
    }

    public void setApprovalRules(Map<Integer, FieldInstance> approvalRules) {
        this.approvalRules = approvalRules;
    }
    
    /**
     * Returns null when the id is absent, when it maps to null, or when the field's value is null.
     * With {12102 -> value "1"}, getFieldValue(12102) gives "1" and getFieldValue(12103) gives
     * null.
     */
    public String getFieldValue(Integer fieldId) {
        if (approvalRules.containsKey(fieldId)) {
            FieldInstance fieldInstance = approvalRules.get(fieldId);
            if (null != fieldInstance) {
                String fieldValue = fieldInstance.getValue();
                return fieldValue;
            }
        }
        return null;
    }
}
