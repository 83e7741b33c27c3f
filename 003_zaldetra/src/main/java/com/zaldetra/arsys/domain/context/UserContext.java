/*
 * Holds the identity of a caller. This covers credentials, an auth string and auth guid,
 * localization and an impersonated user. It also holds a cache id, two admin flags and the overlay
 * group. Every property has a getter and a setter.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.locale.LocalizationInfo;

public interface UserContext
{
	String getUser();

	void setUser(String userName);

	String getPassword();

	void setPassword(String password);

	LocalizationInfo getLocalizationInfo();

	void setLocalizationInfo(LocalizationInfo localizationInfo);

	String getAuthString();

	void setAuthString(String authString);

	String getImpersonatedUser();

	void setImpersonatedUser(String impersonatedUser);

	String getAuthGuid();

	void setAuthGuid(String authGuid);

	int getCacheId();

	void setCacheId(int cacheId);

	/**
	 * Plain admin and structure admin are separate flags, each with its own setter.
	 */
	boolean isAdminUser();

	void setAdminUser(boolean adminUser);

	boolean isStructAdminUser();

	void setStructAdminUser(boolean structAdminUser);

	int getOverlayGroup();

	void setOverlayGroup(int overlayGroup);
}
