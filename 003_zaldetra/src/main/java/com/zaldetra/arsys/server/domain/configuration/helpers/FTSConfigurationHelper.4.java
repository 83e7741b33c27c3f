package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;

/**
 * Adds no members; all behavior is inherited from ConfigurationHelper.
 */
public class FTSConfigurationHelper extends ConfigurationHelper {
}
