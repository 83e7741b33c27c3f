/*
 * Makes sure an authentication-token signature salt exists. The constructor only stores its
 * collaborators, so `init` must run before anything reads `authConfig`. `init` reads
 * `AuthConfiguration` from the `Configurator` and calls `createSetting` when the salt is blank or
 * the read failed. `createSetting` builds an internal admin `CallContext` and asks
 * `JwtAuthTokenService` to create the salt, and it is declared transactional with rollback on
 * `ARException`.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.JwtAuthTokenService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

/**
 * Creates the AuthTokenSignatureSalt setting when it is missing.
 */
public class AuthTokenSecretManager
{
    private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(AuthTokenSecretManager.class);
    
    public static final String FAKE_VALUE = "23fsdf23";

    private final Configurator configurator;
    
    /**
     * Filled by `init`; stays null before `init` runs or when `getConfiguration` throws.
     */
    private AuthConfiguration authConfig;
    
    private JwtAuthTokenService jwtAuthTokenService;
    
    /**
     * Constructor
     */
    public AuthTokenSecretManager(Configurator configurator, JwtAuthTokenService jwtAuthTokenService)
    {
        this.configurator = configurator;
        this.jwtAuthTokenService=jwtAuthTokenService;
    }

    /**
     * Creates the signature salt if the configuration has none.
     */
    public void init()
    {
        // Starts as null so that a failed configuration read is treated the same as a missing salt
        // and leads to creating one.
        String tokenSignatureSalt = null;
        try
        {
            authConfig = configurator.getConfiguration(AuthConfiguration.class);
            tokenSignatureSalt = authConfig.getAuthTokenSignatureSalt();
        }
        catch (ARException ex)
        {
            // The failure is only logged at debug level and not rethrown, so `init` goes on and
            // tries to create the salt.
            LOGGER.debug("Error get AuthTokenSignatureSalt.", ex);
        }
        // `isBlank` counts null, "" and whitespace-only text as missing, so a salt of "  " also
        // triggers creation.
        if (StringUtils.isBlank(tokenSignatureSalt))
        {
            createSetting();
        }
    }

    /**
     * create Setting
     */
    @ConfigChangeMethod
    @EntryApiTransactional(rollbackFor =
    { ARException.class }, readOnly = false, propagation = Propagation.REQUIRED)
    public void createSetting()
    {
    	// The salt is created under an internal admin context for `ARSERVER`, not under any user's
    	// context.
    	CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
        jwtAuthTokenService.createAuthTokenSignatureSalt(context);
    }
}
