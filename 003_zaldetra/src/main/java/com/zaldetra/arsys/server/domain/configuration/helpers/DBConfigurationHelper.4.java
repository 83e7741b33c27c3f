package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;

/**
 * Declares no members of its own; all behavior comes from ConfigurationHelper.
 */
public class DBConfigurationHelper extends ConfigurationHelper
{
}
