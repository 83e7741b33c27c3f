/*
 * Declares one instance within a session. It carries a numeric session id and client type;
 * authentication data such as the user auth GUID, password, auth string and auth token, plus
 * whether the token was used for validation; impersonation state; whether a floating token was
 * needed; and access and creation times as long values.
 */
package com.zaldetra.arsys.domain.user;

import com.zaldetra.arsys.domain.constants.ClientType;

public interface SessionInstance {

    public int getSessionId();

    public ClientType getClientType();

    public boolean getInstanceNeededFloatingToken();

    public String getUserAuthGuid();

    public String getClientGuid();

    public boolean getImpersonated();

    public String getImpersonatingAdmin();

    public void setImpersonatingAdmin(String compressedAdminName);

    public void setImpersonated(boolean impersonated);

    public void setUserAuthGuid(String authentication);

    public void setInstanceNeededFloatingToken(boolean instanceNeededLicense);

    public long getLastAccessed();

    public void setLastAccessed(long accessed);

    public long getInstanceCreatedTime();

    /**
     * Marking the instance in use or not in use takes no arguments, and
     * getSessionInstanceUsageCount is the only read-side member nearby.
     */
    public void setSessionInstanceInUse();

    public void setSessionInstanceNotInUse();

    public int getSessionInstanceUsageCount();

    public String getPassword();

    public void setPassword(String password);

    public String getAuthString();

    public void setAuthString(String authString);

    /**
     * Only a getter is declared here for the user type, with no setter in this interface.
     */
    public UserType getUserType();

    public boolean isValidatedWithAuthToken();

    public void setValidatedWithAuthToken(boolean validatedWithAuthToken);

    public String getAuthToken();

    public void setAuthToken(String authToken);
}
