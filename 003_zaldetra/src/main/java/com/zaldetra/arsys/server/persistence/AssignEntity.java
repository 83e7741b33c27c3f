/*
 * Embeddable holder for an assignment kept as a short string and a long string. It has plain
 * accessors and no column annotations, so column names default to the field names unless the
 * embedding entity overrides them.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Embeddable;

@Embeddable
public class AssignEntity {
    
    protected String assignShort;
    
    protected String assignLong;
    
    public String getAssignShort() {
        return assignShort;
    }
    
    public void setAssignShort(String value) {
        this.assignShort = value;
    }
    
    public String getAssignLong() {
        return assignLong;
    }
    
    public void setAssignLong(String value) {
        this.assignLong = value;
    }
}
