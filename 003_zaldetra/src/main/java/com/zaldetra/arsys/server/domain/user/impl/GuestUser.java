/*
 * Models a guest account whose state is fixed at construction: a WRITE license of RESTRICTED_READ
 * or READ, an empty password, and membership in only the Public system group. Every setter
 * overridden here is empty, so that state cannot change later.
 */
package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class GuestUser.
 */
public class GuestUser extends UserImpl implements User {

	private static final long serialVersionUID = 1830862859920737748L;

	private List<Integer> groupList;

	private String groupIdList;

	private final UserLicense.LicenseType writeLicenseType;

	public GuestUser(final String userName, final boolean restrictedReadGuest) {
		super(UserType.GUEST);
		// The restrictedReadGuest flag alone picks the write license type.
		this.writeLicenseType = (restrictedReadGuest) ?
                UserLicense.LicenseType.RESTRICTED_READ : UserLicense.LicenseType.READ;
		// Puts the same type into the inherited license list, so it agrees with
		// getWriteLicenseType().
		super.updateLicenseList(UserLicense.LicenseTag.WRITE, writeLicenseType, null);
		this.setName(userName);
		this.setPassword("");

		// This calls the empty override below, so it changes nothing; isGuestUser() supplies true.
		this.setGuestUser(true);
		// The fields are assigned directly because setGroupList and setGroupIdList are empty here.
		this.groupList = new ArrayList<Integer>();
		this.groupList.add(SystemGroup.Public.intValue());
		// Uses the ";id;" form, giving the same single Public id as the list.
		this.groupIdList = new StringBuilder(";").append(SystemGroup.Public.intValue()).append(";").toString();
	}

	@Override
	public String getRequestId() {
		return Integer.toString(0);
	}

	@Override
	public boolean isGuestUser() {
		return true;
	}

	@Override
	public UserLicense.LicenseType getWriteLicenseType() {
		return writeLicenseType;
	}

	@Override
	public void setGuestUser(final boolean isGuest) {

	}

	@Override
	public List<Integer> getGroupList() {
		return this.groupList;
	}

	@Override
	public void setGroupList(final List<Integer> groupList) {

	}

	@Override
	public String getGroupIdList() {
		return this.groupIdList;
	}

	@Override
	public void setGroupIdList(final String groupIdList) {

	}

	@Override
	public void setWriteLicenseType(final UserLicense.LicenseType licenseType) {

	}

	@Override
	public String getApplicationLicenseFieldValue() {
		return "";
	}

	@Override
	public void setApplicationLicenseFieldValue(final String data) {

	}

}
