/*
 * Identifies a process run by a start time, taken when the object is built, and a process id, with
 * value equality over both fields.
 */
package com.zaldetra.arsys.utils;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;

public class ARProcessStatus {
	
    private static final String SEPARATOR = "@";
	// Process start time
    private long startTimestamp; 	
    private String processId;
    
    public ARProcessStatus (){
		this.startTimestamp = System.currentTimeMillis();
    }
	
	public ARProcessStatus(ARProcessStatus obj) {
		this.startTimestamp = obj.getStartTimestamp();
		this.processId = obj.getProcessId();
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        // Keeps only the text after the first '@' when that '@' is not at index 0. "1234@host" is
        // stored as "host", while "@host" and null are stored unchanged.
        if (processId != null && processId.indexOf(SEPARATOR)>0)
            this.processId = processId.substring(processId.indexOf(SEPARATOR)+1);
        else
            this.processId = processId;
    }

    @Override
    public boolean equals(Object obj) {
        
        if(!(obj instanceof ARProcessStatus)){
            return false;
        }
        if(this == obj){
            return true;
        }
        
        ARProcessStatus rhs = (ARProcessStatus) obj;
        
        // Compares the same two fields that hashCode uses, so equal objects always have equal
        // hashes.
        return new EqualsBuilder()
            .append(this.startTimestamp, rhs.startTimestamp)
            .append(this.processId, rhs.processId)
            .isEquals();
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
            append(startTimestamp).
            append(processId).
            toHashCode();
    }

    @Override
    public String toString() {
        
        StringBuilder result = new StringBuilder();
        // Object.toString gives the class name, '@' and a hex hash code, and only the part after
        // the last '@' is kept. The result is that hex hash, '@' and the start timestamp;
        // processId is not part of it.
        String processId = super.toString();
        
        if(processId != null && (processId.lastIndexOf("@") > 0))
        {
            // This is a java object, extract the reference, take only after the @ symbol.
            result.append(processId.substring(processId.lastIndexOf("@")+1));
        }
        
        // Add the separator and our timestamp
        result.append(SEPARATOR).append(this.getStartTimestamp());
        
        return result.toString();
    }
    
    

	
}
