/*
 * Holds data about a field tied to an audit: the field's id and name, the id of its source field,
 * a source node string, a last update time and a list of mapped field ids. It is a plain mutable
 * bean. Every getter returns the stored reference as is, and no method checks or derives any
 * value.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import java.util.Date;
import java.util.List;

public class AssociatedAuditField {
    
    private Integer sourceFieldId;
    private Integer fieldId;
    private String fieldName;
    private String sourceNode;
    private Date lastUpdateTime;
    private List<Integer> mappedFieldIds;

    
    public AssociatedAuditField() {
    
    }
    
    /**
     * The five-argument constructor leaves mappedFieldIds null, so getMappedFieldIds returns null
     * until setMappedFieldIds is called.
     */
    public AssociatedAuditField(Integer sourceFieldId, Integer fieldId, String fieldName, String sourceNode, Date lastUpdateTime) {
        this.sourceFieldId = sourceFieldId;
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.sourceNode = sourceNode;
        this.lastUpdateTime = lastUpdateTime;
    }

    public Integer getSourceFieldId() {
        return sourceFieldId;
    }

    public void setSourceFieldId(Integer sourceFieldId) {
        this.sourceFieldId = sourceFieldId;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public void setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(String sourceNode) {
        this.sourceNode = sourceNode;
    }

    public List<Integer> getMappedFieldIds() {
        return mappedFieldIds;
    }

    public void setMappedFieldIds(List<Integer> mappedFieldIds) {
        this.mappedFieldIds = mappedFieldIds;
    }
    
}
