/*
 * Holds one user's profile status result: name, a list of license details, connect and last-access
 * times, default notification mechanism and email address. The struct annotations tie each field
 * to a named member at offsets 0 to 5 of a six-member structure. Instances are built only through
 * the package-private constructors and are read through getters with no setters. Cloning copies
 * the times and the license list deeply, while equals, hashCode and toString all use the same six
 * fields.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class representing the results of a profile status request, giving information about a specific user.
 */
@ARStructTypeInfo(Name = "ARUserInfoStruct", NumberOfMembers = 6)
public class UserInfo implements Cloneable, Serializable {	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1814854540263908577L;	
	
	/** Username */
	@ARStructMemTypeInfo(Name = "userName", Offset = 0)
	private String m_userName;
	
	/** List of UserLicenseInfo objects, giving licensing information about the current user*/
	@ARStructMemTypeInfo(Name = "licenseInfo", Offset = 1)
	private List<UserLicenseInfo> m_licenseInfo;
	
	/** Time of the current user's connection*/
	@ARStructMemTypeInfo(Name = "connectTime", Offset = 2)
	private Timestamp m_connectTime;

	/** Date/time of the last emit from the current user */
	@ARStructMemTypeInfo(Name = "lastAccess", Offset = 3)
	private Timestamp m_lastAccess;
	
	/** Default user notification mechanism */
	@ARStructMemTypeInfo(Name = "defaultNotifyMech", Offset = 4)
	private int m_defaultNotifyMech;
	
	/** User's email address */
	@ARStructMemTypeInfo(Name = "emailAddr", Offset = 5)
	private String m_emailAddress;
	
	public UserInfo() {}
	
	/**
	 * Wraps both raw time values in Timestamp objects and delegates, so both times are always
	 * non-null on this path.
	 */
	UserInfo(String        userName,
	         List<UserLicenseInfo> licenseInfo,
	         long          connectTime,
	         long          lastAccess,
	         int           defaultNotifyMech,
	         String        emailAddress) {
	    this(userName,
	    	 licenseInfo,
             new Timestamp(connectTime),
             new Timestamp(lastAccess),
             defaultNotifyMech,
             emailAddress);
	}
	
	/**
	 * Stores the given references as they are, so the list the caller passes is the same object
	 * getLicenseInfo returns, and later changes to it show through.
	 */
	UserInfo(String        userName,
	         List<UserLicenseInfo> licenseInfo,
	         Timestamp     connectTime,
	         Timestamp     lastAccess,
	         int           defaultNotifyMech,
	         String        emailAddress) {
		m_userName = userName;
		m_licenseInfo = licenseInfo;
		m_connectTime = connectTime;
		m_lastAccess = lastAccess;
		m_defaultNotifyMech = defaultNotifyMech;
		m_emailAddress = emailAddress;
	}
	
	/** @return Username  */
	public String getUserName() { return m_userName; }
	
	/** @return List of UserLicenseInfo objects */
	public List<UserLicenseInfo> getLicenseInfo() { return m_licenseInfo; }
	
	/** @return Time of the current user's connection*/
	public Timestamp getConnectionTime() { return m_connectTime; }
	
	/** @return Date/time of the user's latest emit */
	public Timestamp getLastAccessTime() { return m_lastAccess; }
	
	/** @return Default user notification mechanism */
	public int getDefaultNotifyMechanism() { return m_defaultNotifyMech; }
	
	/** @return User's email address */
	public String getEmailAddress() { return m_emailAddress; }
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		UserInfo copy = (UserInfo)super.clone();
		copy.m_userName = this.m_userName;	
			
		// super.clone has already copied every field shallowly, so a null time stays null, and a
		// non-null one is replaced by its own clone so the copy does not share it.
		if(this.m_connectTime != null)
			copy.m_connectTime = (Timestamp)m_connectTime.clone();
		
		if(this.m_lastAccess != null)
			copy.m_lastAccess = (Timestamp)m_lastAccess.clone();
		
		// Builds a fresh list of cloned elements in the same order. For example, two entries give
		// a new two-entry list of independent copies. The source list must not hold null elements,
		// because each element is cloned.
		if(this.m_licenseInfo != null) {
			copy.m_licenseInfo = new ArrayList<UserLicenseInfo>();
			
			for(int i=0; i<this.m_licenseInfo.size(); i++)
				copy.m_licenseInfo.add((UserLicenseInfo)m_licenseInfo.get(i).clone());
		}
		
		return copy;
	}
	
	/**
	 * The output style is fetched from the Config singleton on every call, so a change there
	 * affects later calls.
	 */
	@Override
	public String toString() {
	    ToStringBuilder builder = new ToStringBuilder(this, 
	    		  Config.getInstance().getToStringStyle());
	    builder.append("User Name", m_userName);
	    builder.append("License Info", m_licenseInfo);
	    builder.append("Connect Time", m_connectTime);
	    builder.append("Last Access", m_lastAccess);
	    builder.append("Default Notify Mech", m_defaultNotifyMech);
	    builder.append("Email Address", m_emailAddress);
	    return builder.toString();
	}
	   
	/**
	 * Uses exactly the fields compared in equals, so equal objects get equal hash codes; the list
	 * contributes through its own hashCode.
	 */
	@Override 
	public int hashCode() { 
	   return new HashCodeBuilder(17, 37). 
	         append(m_userName). 
	         append(m_licenseInfo).
	         append(m_connectTime).
	         append(m_lastAccess).
	         append(m_defaultNotifyMech).
	         append(m_emailAddress).
	         toHashCode(); 
	}

	@Override
	public boolean equals(Object object) {
	   // The instanceof test also rejects null before the cast, and subclass instances pass it.
	   if (!(object instanceof UserInfo)) {
	       return false;
	   }
	   if (this == object) {
	       return true;
	   }
	   UserInfo rhs = (UserInfo) object;
	
	   // The license lists are compared with List.equals, which is element by element and
	   // order-sensitive, so the same licenses in a different order make the objects unequal.
	   return new EqualsBuilder().
	            append(this.m_userName, rhs.m_userName).
	            append(this.m_licenseInfo, rhs.m_licenseInfo).
	            append(this.m_connectTime, rhs.m_connectTime).
	            append(this.m_lastAccess, rhs.m_lastAccess).
	            append(this.m_defaultNotifyMech, rhs.m_defaultNotifyMech).
	            append(this.m_emailAddress, rhs.m_emailAddress).            
	            isEquals();
	}
}
