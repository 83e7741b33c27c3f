/*
 * Holds the outcome of one authentication in plain fields that authentication code fills in and
 * later code reads back. Most getters return exactly what the matching setter stored. The
 * notification mechanism and e-mail getters instead fall back to the attached user's defaults
 * until set explicitly, so what they return depends on whether setUser was called.
 */
package com.zaldetra.arsys.server.domain.accesscontrol.impl;

import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;

import java.util.Date;

public class AuthenticationResponseImpl implements AuthenticationResponse {

	private NotifyMechanismType notifyMechanism;

	private String email;

	/**
	 * Starts at 2 and stays there until setLoginStatus is called; this class attaches no meaning
	 * to the number itself.
	 */
	private int loginStatus = 2;
	private Date userInfoLastModifiedTime;
	private User user;
	/**
	 * Stays 0 until a caller records an error or warning code.
	 */
	private int errorWarningcode = 0;
	private boolean useExternalAuthentication = false;
	private boolean validatedWithGuid;
	private boolean validatedWithAuthToken;
	private boolean passwordUpdateNeeded = false;
	private boolean badPasswordAttempt;
	
	@Override
	public User getUser() {
		return user;
	}

	@Override
	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public int getLoginStatus() {
		return this.loginStatus;
	}
	
	@Override
	public void setLoginStatus(int status) {
		this.loginStatus = status;
	}

	@Override
	public NotifyMechanismType getNotifyMechanism() {
		// Returns the value given to setNotifyMechanism, falling back to the user's default.
		if (notifyMechanism != null || user == null) {
			return notifyMechanism;
		}
		return user.getDefaultNotifyMechanism();
	}

	@Override
	public void setNotifyMechanism(NotifyMechanismType notifyMech) {
		notifyMechanism = notifyMech;
	}
	
	/**
	 * Overload outside the interface that converts a raw integer through
	 * NotifyMechanismType.getNotifyValueInt; if that conversion yields null, the getter falls back
	 * to the user's default as if nothing had been set.
	 */
	public void setNotifyMechanism(int notifyMech) {
		notifyMechanism = NotifyMechanismType.getNotifyValueInt(notifyMech);
	}

	@Override
	public String getEmail() {
		// Returns the address given to setEmail, falling back to the user's address.
		if (email != null || user == null) {
			return email;
		}
		return user.getEmailAddress();
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public Date getUserInfoLastModifiedTime() {
		return userInfoLastModifiedTime;
	}

	@Override
	public void setUserInfoLastModifiedTime(Date userInfoLastModifiedTime) {
		this.userInfoLastModifiedTime = userInfoLastModifiedTime;
	}

	@Override
	public int getErrorOrWarningCode() {
		return this.errorWarningcode;
	}
	
	@Override
	public void setErrorOrWarningCode(int errorWarningcode) {
		this.errorWarningcode = errorWarningcode;
	}

	@Override
	public boolean getUseExternalAuthentication() {
		return useExternalAuthentication;
	}

	@Override
	public void setUseExternalAuthentication(boolean value) {
		this.useExternalAuthentication = value;
	}

	@Override
	public boolean isValidatedWithGuid() {
		return validatedWithGuid;
	}

	@Override
	public void setValidatedWithGuid(boolean validatedWithGuid) {
		this.validatedWithGuid = validatedWithGuid;
	}

	@Override
	public boolean isValidatedWithAuthToken() {
		return validatedWithAuthToken;
	}

	@Override
	public void setValidatedWithAuthToken(boolean validatedWithAuthToken) {
		this.validatedWithAuthToken = validatedWithAuthToken;
	}

	@Override
	public void updatePassword(boolean bUpdate)
	{
		// Only stored here; shouldUpdatePassword reports it back and starts out false.
		this.passwordUpdateNeeded = bUpdate;
	}

	@Override
	public boolean shouldUpdatePassword() {
		return this.passwordUpdateNeeded;
	}

	@Override
	public boolean isBadPasswordAttempt() { return badPasswordAttempt; }
	@Override
	public void setBadPasswordAttempt(boolean bpa) { this.badPasswordAttempt = bpa; }

}
