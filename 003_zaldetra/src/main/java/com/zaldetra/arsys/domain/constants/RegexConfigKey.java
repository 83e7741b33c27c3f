package com.zaldetra.arsys.domain.constants;

import java.util.regex.Pattern;

/**
 * This is an extension of the ConfigKey interface that is specifically intended to provide regex-based validation.
 */
public interface RegexConfigKey extends ConfigKey {
    /**
     * This is the pattern used to validate the value of this configuration key.
     */
    public Pattern getPattern();
}
