/*
 * Carries the debugged user's identity and rights as public fields with no checks, so any caller
 * may read or replace them. toString prints every field and passes the two lists to
 * ToStringBuilder as whole objects.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The user whose workflow the workflow debugger runs: name, notify mechanism, licenses,
 * groups and administrator flags.
 */
public class WfdUserContext implements Serializable {

	private static final long serialVersionUID = 5503815432604226148L;

	public String user;
	public int notifyMech;
	public List<UserLicenseInfo> licenseList;
	public int licenseType;
	public int currentLicenseType;
	public int fullLicType;
	public int currentFullLicType;
	public List<Integer> groupList;
	public boolean adminFlag;
	public boolean subadminFlag;

	public WfdUserContext() {
	}

	/**
	 * A null name or list is printed as the style's null text instead of causing a failure.
	 */
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("User", user)
				.append("Notify Mech", notifyMech).append("License List", licenseList)
				.append("License Type", licenseType).append("Current License Type", currentLicenseType)
				.append("Full License Type", fullLicType).append("Current Full License Type", currentFullLicType)
				.append("Group List", groupList).append("Admin", adminFlag).append("Subadmin", subadminFlag)
				.toString();
	}
}
