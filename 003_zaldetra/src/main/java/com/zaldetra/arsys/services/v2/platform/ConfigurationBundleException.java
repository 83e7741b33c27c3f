package com.zaldetra.arsys.services.v2.platform;

/**
 * Thrown by the configuration service when it can't answer yet, for example while the
 * configuration bundle is being upgraded.
 */
public class ConfigurationBundleException extends RuntimeException {

    private static final long serialVersionUID = 5418063027145968211L;

    public ConfigurationBundleException(String message) {
        super(message);
    }

    public ConfigurationBundleException(String message, Throwable cause) {
        super(message, cause);
    }
}
