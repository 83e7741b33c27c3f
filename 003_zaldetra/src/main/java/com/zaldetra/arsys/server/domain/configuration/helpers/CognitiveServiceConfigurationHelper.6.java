package com.zaldetra.arsys.server.domain.configuration.helpers;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;

/**
 * Declares no members, so all behavior is inherited from ConfigurationHelper.
 */
public class CognitiveServiceConfigurationHelper extends ConfigurationHelper {
}
