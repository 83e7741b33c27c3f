package com.zaldetra.arsys.server.domain.ebo.oauth;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.oauth.OAuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Collection;

/**
 * Service interface to expose AREARSystemOAuthServicesConfig form utility functions
 *
 */
public interface OAuthConfigurationService extends EBOService<OAuthConfiguration> {

    /**
     * Get the OAuth configuration for the given ARSystem OAuth configuration form entries belonging to given bundle Id and provider name
     * @return OAuth configuration
     * @throws ARException if an error occurs while finding ARSystem OAuth configuration form entry
     */
    OAuthConfiguration getOAuthConfiguration(String rxBundleId, String oauthProvider) throws ARException;

    /**
     * Get the OAuth configurations for all the ARSystem OAuth configuration form entries belonging to given bundle Id
     * @return Collection of OAuth configurations
     * @throws ARException if an error occurs while finding ARSystem OAuth configuration form entries
     */
    Collection<OAuthConfiguration> getAllOAuthConfigurations(String rxBundleId) throws ARException;


}
