/*
 * Security label mapping that refers to an external field by a string id, which stays null when
 * built with the no-argument constructor.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class ExternalSecurityLabelMapping implements SecurityLabelMapping {
    private String externalFieldId;
    
    public ExternalSecurityLabelMapping() {
        
    }
    
    public ExternalSecurityLabelMapping(String externalFieldId) {
        this.externalFieldId = externalFieldId;
    }

    public String getExternalFieldId() {
        return externalFieldId;
    }

    public void setExternalFieldId(String externalFieldId) {
        this.externalFieldId = externalFieldId;
    }

}
