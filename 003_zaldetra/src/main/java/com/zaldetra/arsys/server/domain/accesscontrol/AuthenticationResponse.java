/*
 * Declares the mutable result of one login attempt: the authenticated user, a numeric login
 * status, an error or warning code, notification mechanism and e-mail, and flags for how the login
 * was validated, whether external authentication applies, and whether the password was bad or must
 * be changed.
 */
package com.zaldetra.arsys.server.domain.accesscontrol;

import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;

import java.util.Date;

public interface AuthenticationResponse {
	public User getUser();

	void setUser(User user);

	public int getLoginStatus();

	public void setLoginStatus(int loginStatus);

	public NotifyMechanismType getNotifyMechanism();

	public void setNotifyMechanism(NotifyMechanismType notifyMechanism);

	public String getEmail();

	public void setEmail(String email);

	public Date getUserInfoLastModifiedTime();

	public void setUserInfoLastModifiedTime(Date userInfoLastModifiedTime);

	public boolean getUseExternalAuthentication();

	public void setUseExternalAuthentication(boolean useExternalAuthentication);

	public int getErrorOrWarningCode();

	public void setErrorOrWarningCode(int errorOrWarningCode);

	public boolean isValidatedWithGuid();

	public void setValidatedWithGuid(boolean validatedWithGuid);

	public boolean isValidatedWithAuthToken();

	public void setValidatedWithAuthToken(boolean validatedWithAuthToken);

	
	/**
	 * Paired with shouldUpdatePassword, which reports back the last value passed here.
	 */
	public void updatePassword(boolean bUpdate);
	
	public boolean shouldUpdatePassword();

	public boolean isBadPasswordAttempt();

	public void setBadPasswordAttempt(boolean badPasswordAttempt);

}
