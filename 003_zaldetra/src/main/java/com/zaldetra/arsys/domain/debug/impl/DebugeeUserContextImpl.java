/*
 * Stores a user's context as plain fields behind the DebugeeUserContext accessors. Each setter
 * overwrites its field without checks, and each getter returns the field as stored, so ints read
 * 0, flags false and references null until set.
 */
package com.zaldetra.arsys.domain.debug.impl;

import com.zaldetra.arsys.domain.debug.DebugeeUserContext;
import com.zaldetra.arsys.domain.license.UserLicense;

import java.util.List;

public class DebugeeUserContextImpl implements DebugeeUserContext{

	private String user;
	private int notifyMech;
	/**
	 * Holds the caller's list itself, not a copy; later edits by the caller or through
	 * getLicenseList change what this object reports.
	 */
	private List<UserLicense> licenseList;
	private int licenseType;
	/**
	 * Kept apart from licenseType, and currentFullLicType from fullLicType, so each pair can hold
	 * different values; no code here keeps them in step.
	 */
	private int currentLicenseType;
	private int fullLicType;
	private int currentFullLicType;
	/**
	 * Also shared by reference with the caller, like licenseList.
	 */
	private List<Integer> groupList;
	/**
	 * Both flags are independent; nothing stops adminFlag and subadminFlag from being true at
	 * once.
	 */
	private boolean adminFlag;
	private boolean subadminFlag;
	
	@Override
	public String getUser() {
		return user;
	}

	@Override
	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public int getNotifyMech() {
		return notifyMech;
	}

	@Override
	public void setNotifyMech(int notifyMech) {
		this.notifyMech = notifyMech;
	}

	@Override
	public List<UserLicense> getLicenseList() {
		return licenseList;
	}

	@Override
	public void setLicenseList(List<UserLicense> licenseList) {
		this.licenseList = licenseList;
	}

	@Override
	public int getLicenseType() {
		return licenseType;
	}

	@Override
	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	@Override
	public int getCurrentLicenseType() {
		return currentLicenseType;
	}

	@Override
	public void setCurrentLicenseType(int currentLicenseType) {
		this.currentLicenseType = currentLicenseType;
	}

	@Override
	public int getFullLicType() {
		return fullLicType;
	}

	@Override
	public void setFullLicType(int fullLicType) {
		this.fullLicType = fullLicType;
	}

	@Override
	public int getCurrentFullLicType() {
		return currentFullLicType;
	}

	@Override
	public void setCurrentFullLicType(int currentFullLicType) {
		this.currentFullLicType = currentFullLicType;
	}

	@Override
	public List<Integer> getGroupList() {
		return groupList;
	}

	@Override
	public void setGroupList(List<Integer> groupList) {
		this.groupList = groupList;
	}

	@Override
	public boolean isAdminFlag() {
		return adminFlag;
	}

	@Override
	public void setAdminFlag(boolean adminFlag) {
		this.adminFlag = adminFlag;
	}

	@Override
	public boolean isSubadminFlag() {
		return subadminFlag;
	}

	@Override
	public void setSubadminFlag(boolean subadminFlag) {
		this.subadminFlag = subadminFlag;		
	}

}
