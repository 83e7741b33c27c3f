/*
 * Record definition field mapping that points a field at an external field id, kept as a string;
 * the no-argument constructor leaves it null.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class ExternalRecordDefinitionFieldMapping implements RecordDefinitionFieldMapping {
    private String externalFieldId;
    
    public ExternalRecordDefinitionFieldMapping() {
        
    }
    
    public ExternalRecordDefinitionFieldMapping(String externalFieldId) {
        this.externalFieldId = externalFieldId;
    }

    public String getExternalFieldId() {
        return externalFieldId;
    }

    public void setExternalFieldId(String externalFieldId) {
        this.externalFieldId = externalFieldId;
    }

}
