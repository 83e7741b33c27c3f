package com.zaldetra.arsys.server.domain.configuration.helpers;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;

/**
 * Declares no members, so every behavior is inherited unchanged from ConfigurationHelper.
 */
public class AuthenticationConfigurationHelper extends ConfigurationHelper
{

}
