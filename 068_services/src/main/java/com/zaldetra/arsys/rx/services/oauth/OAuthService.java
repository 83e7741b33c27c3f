package com.zaldetra.arsys.rx.services.oauth;

import com.zaldetra.arsys.rx.services.chat.SanityCheck;
import com.zaldetra.arsys.rx.services.oauth.domain.OAuthToken;

/**
 * Every method here takes the external service name as its key. Use the same name to check
 * configuration, read the token and exchange an authorization code.
 */
public interface OAuthService extends SanityCheck {
        /**
         *
         * @param serviceName Name of external service (i.e. Zendesk)
         * @param forceRefresh if true will force refresh of token before returning
         */
		String getAccessToken(String serviceName, boolean forceRefresh);
		
		/**
		 * Is OAuth configured for this service as an external service record?
		 * @param serviceName Name of external service record
		 * @return true if a record exists
		 */
		boolean isOAuthConfigured(String serviceName);
		
		/**
		 * get the OAuth token
		 * @param serviceName
		 */
		OAuthToken getOAuthToken(String serviceName);

		/**
         * Requests the access token from OAuth server using the given authorization grant.
         *
         * @param serviceName Name of external service (i.e. Zendesk)
        * @param authCode OAuth authorization grant code
         */
    void requestAccessTokenFromAuthCode(String serviceName, String authCode);

}
