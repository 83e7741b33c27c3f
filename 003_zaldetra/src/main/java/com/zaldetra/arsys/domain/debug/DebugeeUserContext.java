/*
 * Declares a user's context: name, a notification mechanism code, the user's license list, base
 * and current license types, base and current full license types, group ids, and admin and
 * subadmin flags.
 */
package com.zaldetra.arsys.domain.debug;

import com.zaldetra.arsys.domain.license.UserLicense;

import java.util.List;

public interface DebugeeUserContext {

	public String getUser();

	public void setUser(String user);

	public int getNotifyMech();

	public void setNotifyMech(int notifyMech);

	public List<UserLicense> getLicenseList() ;

	public void setLicenseList(List<UserLicense> licenseList);

	public int getLicenseType() ;

	public void setLicenseType(int licenseType);

	/**
	 * Paired with getLicenseType so a current value can be held apart from the base one;
	 * getCurrentFullLicType pairs likewise with getFullLicType.
	 */
	public int getCurrentLicenseType();
	
	public void setCurrentLicenseType(int currentLicenseType);

	public int getFullLicType();

	public void setFullLicType(int fullLicType);
	
	public int getCurrentFullLicType();
	
	public void setCurrentFullLicType(int currentFullLicType);

	public List<Integer> getGroupList();

	public void setGroupList(List<Integer> groupList);
	
	public boolean isAdminFlag();
	
	public void setAdminFlag(boolean adminFlag);
	
	public boolean isSubadminFlag();

	public void setSubadminFlag(boolean subadminFlag);
}
