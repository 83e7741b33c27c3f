package com.zaldetra.arsys.server.telemetry;

import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;

/**
 * Declares no members, so all listener behaviour comes from the interface.
 */
public class TelemetryConfigurationListener implements ConfigurationChangeListener {
}
