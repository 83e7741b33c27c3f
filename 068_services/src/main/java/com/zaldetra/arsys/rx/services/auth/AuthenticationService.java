package com.zaldetra.arsys.rx.services.auth;

import java.util.Date;

public interface AuthenticationService {

	String login(String hostName, String userName, String password, String serverName, String locale);
	
	void logout();
	
	/**
	 * Kept only for older callers.
	 */
	@Deprecated
	void initRequestContext(String sessionId);

	/**
	 * Takes a current token and a time stamp and returns a token string.
	 */
	String refreshToken(String jwtToken, Date timeStamp);
	
	String getUserLocale();

    /**
     * A token of the current session for exchange with an outside party.
     */
    String getExternalToken();
}
