package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class representing information about a specific user's licensing. (See {@link UserInfo} )
 */
public class UserLicenseInfo implements Cloneable, Serializable {
	/**
	 * Changing this value makes UserLicenseInfo instances serialized with the current value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 3281680683005224131L;
	
	/** Floating license tag, or fixed use (made up) license tag */
	private int    m_licenseTag;	
	
	/** License type */
	private int    m_licenseType;	
	
	/** Current license type */
	private int    m_currentLicenseType;	
	
	/** License pool, if floating*/
	private int    m_licensePool;	
	
	/** Descriptor of the license-using application */
	private String m_appLicenseDescriptor;
	
	/** Time of last license usage*/
	private Timestamp m_lastAccess;
	
	/**
	 * Starts with no application descriptor and a last-usage Timestamp built from 0, so
	 * getLastAccess is non-null after this constructor.
	 */
	UserLicenseInfo(int licenseTag,
	          int licenseType,
	          int currentLicenseType,
			  int licensePool) {
	    m_licenseTag = licenseTag;
	    m_licenseType = licenseType;
	    m_currentLicenseType = currentLicenseType;
	    m_licensePool = licensePool;
	    m_appLicenseDescriptor = null;
	    m_lastAccess = new Timestamp(0L);
	}

	/**
	 * Creates license info without a license pool (pool is -1).
	 */
	UserLicenseInfo(int licenseTag, int licenseType, int currentLicenseType) {
	    // Passes -1 as the pool to mark that there is none.
	    this(licenseTag, licenseType, currentLicenseType, -1);
	}
	
	/**
	 * Unlike the shorter constructors, this one can store a null lastAccess; clone, equals and
	 * hashCode all accept that.
	 */
	UserLicenseInfo(int        licenseTag,
	          int        licenseType,
	          int        currentLicenseType,
			  int        licensePool,
	          String      appLicenseDescriptor,
	          Timestamp   lastAccess) {
	    m_licenseTag = licenseTag;
	    m_licenseType = licenseType;
	    m_currentLicenseType = currentLicenseType;
	    m_licensePool = licensePool;
	    m_appLicenseDescriptor = appLicenseDescriptor;
	    m_lastAccess = lastAccess;
	}
	
	/** @return Floating license tag, or fixed use (made up) license tag */
	public int getLicenseTag() { return m_licenseTag; }

	/** @return License type */
	public int getLicenseType() { return m_licenseType; }

	/** @return Current license type */
	public int getCurrentLicenseType() { return m_currentLicenseType; }

	/** @return License pool, if floating */
	public int getLicensePool() { return m_licensePool; }

	/** @return Descriptor of the license-using application */
	public String getAppLicenseDescriptor() { return m_appLicenseDescriptor; }

	/** @return Time of last license usage */
	public Timestamp getLastAccess() { return m_lastAccess; }	

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The int and String fields need no further copying. Only the Timestamp is cloned, so the
		// copy does not share it.
		UserLicenseInfo copy = (UserLicenseInfo)super.clone();
			
		if(this.m_lastAccess != null)
			copy.m_lastAccess = (Timestamp)m_lastAccess.clone();
		
		return copy;
	}
	
	@Override
	public String toString() {
	    ToStringBuilder builder = new ToStringBuilder(this, 
	    		  Config.getInstance().getToStringStyle());
	    
	    builder.append("License Tag", m_licenseTag);
	    builder.append("License Type", m_licenseType);
	    builder.append("Current License Type", m_currentLicenseType);
	    builder.append("License Pool", m_licensePool);
	    builder.append("App License Descriptor", m_appLicenseDescriptor);
	    builder.append("Last Access", m_lastAccess);
	    
	    return builder.toString();
	}
	   
	@Override 
	public int hashCode() { 
	   // Each append multiplies the running total by 37 and adds the field's hash, starting from
	   // 17. For example, a tag of 2 gives 17*37+2 = 631 after the first step.
	   return new HashCodeBuilder(17, 37). 
	         append(m_licenseTag). 
	         append(m_licenseType).
	         append(m_currentLicenseType).
	         append(m_licensePool).
	         append(m_appLicenseDescriptor).
	         append(m_lastAccess).         
	         toHashCode(); 
	}

	@Override
	public boolean equals(Object object) {
	   if (!(object instanceof UserLicenseInfo)) {
	       return false;
	   }
	   if (this == object) {
	       return true;
	   }
	   UserLicenseInfo rhs = (UserLicenseInfo) object;
	
	   // lastAccess takes part, so two records that differ only in last-usage time are unequal.
	   return new EqualsBuilder().
	            append(this.m_licenseTag, rhs.m_licenseTag).
	            append(this.m_licenseType, rhs.m_licenseType).
	            append(this.m_currentLicenseType, rhs.m_currentLicenseType).
	            append(this.m_licensePool, rhs.m_licensePool).
	            append(this.m_appLicenseDescriptor, rhs.m_appLicenseDescriptor).
	            append(this.m_lastAccess, rhs.m_lastAccess).
	            isEquals();
	}
}
