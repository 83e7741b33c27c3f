package com.zaldetra.arsys.server.domain.configuration.helpers;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationHelper;

/**
 * Declares no members of its own; all behavior is inherited from ConfigurationHelper.
 */
public class EncryptionConfigurationHelper extends ConfigurationHelper {
}
