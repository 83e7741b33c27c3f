/*
 * Contract for floating licenses: looking up a FloatingLicense by name, refreshing the license
 * list from LicenseInfo data and the reserved pools from groups, handing out and releasing tokens,
 * and reporting use counts per server group and per license. The ServerGroupService and
 * CurrentLicenseUseService collaborators are supplied through setters rather than a constructor.
 */
package com.zaldetra.arsys.server.domain.ebo.license;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUseService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.mutable.MutableBoolean;

public interface FloatingLicenseService {

    public void setServerGroupService(ServerGroupService serverGroupService);

	public boolean hasFloatingLicenses();

	public FloatingLicense getLicense(String licenseName);
	
	public int getServerGroupFloatingLicenseUseCount(String serverGroupName);

	public void updateFloatingLicenseList(List<LicenseInfo> licenseList);

	public void updateFloatingLicensePools(Collection<Group> groupList) throws ARException;

	public void removeAllLicensePoolsForGroup(int groupId, boolean isOnDbReload);

	/**
	 * MutableBoolean is a commons-lang3 mutable holder, so the method can hand a second flag,
	 * isReserved, back to the caller beside its boolean result.
	 */
	public boolean getFloatingLicenseToken(User user, String licenseName, UserLicense ul, MutableBoolean isReserved) throws ARException;

	public boolean releaseFloatingLicenseToken(String serverName, UserLicense userLicense);

	void releaseFloatingLicenseServerGroupUsageRecord(String sgName);

	public int getLicenseConsumedCount(String licenseName) throws ARException;
	
	public void setCurrentLicenseUseService(CurrentLicenseUseService currentLicenseUseService);

}
