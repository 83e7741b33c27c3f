/*
 * Holds a field id and a function id set through the constructor; equals and hashCode both use
 * exactly these two ints, so instances with the same pair are interchangeable as map keys or set
 * members.
 */
package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Pairs a field id with a function id.
 */
public class FieldFunc {

	  /**
	   * Package-visible and not final, so code in this package can change them; doing so after an
	   * instance is placed in a hash-based collection would break lookups.
	   */
	  int m_fieldId;
	  int m_funcId;
	  
	 public FieldFunc(int fieldId, int funcId) {
		  m_fieldId = fieldId;
		  m_funcId = funcId;
	  }

	    /* (non-Javadoc)
	     * @see java.lang.Object#hashCode()
	     */
	    @Override
	    public int hashCode() {
	        return new HashCodeBuilder(17, 37)
	            .append(m_fieldId)
	            .append(m_funcId)
	            .toHashCode();
	    }

	    /* (non-Javadoc)
	     * @see java.lang.Object#equals(java.lang.Object)
	     */
	    @Override
	    public boolean equals(Object obj) {
	        // instanceof is also false for null, so equals(null) returns false without a separate
	        // check.
	        if (!(obj instanceof FieldFunc))
	            return false;
	        if (this == obj)
	            return true;
	            
	        FieldFunc rhs = (FieldFunc) obj;
	        
	        return new EqualsBuilder()
	        	.append(m_fieldId, rhs.m_fieldId)
	            .append(m_funcId, rhs.m_funcId)
	            .isEquals();
	    }
	    
	    public int getFieldId() {
	        return m_fieldId;
	    }
	    
	    public int getFuncId() {
	        return m_funcId;
	    }
	    
	    @Override
	    public String toString() {
	        // The layout of the text comes from the shared Config style.
	        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
	            .append("FieldId", m_fieldId)
	            .append("FuncId", m_funcId)
	            .toString();
	    }
	
}
