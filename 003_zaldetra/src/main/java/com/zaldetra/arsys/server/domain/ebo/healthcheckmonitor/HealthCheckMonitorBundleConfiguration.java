package com.zaldetra.arsys.server.domain.ebo.healthcheckmonitor;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

/**
 * The interface for EntryBackedObject implementation.
 *
 * Health Check Monitor Bundle Configuration record definition.
 */
public interface HealthCheckMonitorBundleConfiguration extends EntryBackedObject {

    String getBundleIdentifier();

    void setBundleIdentifier(String moduleID);

    /**
     * The stored field is numeric; the implementation reads only 1 as true, and an unset value as
     * false.
     */
    boolean getIsCoreBundle();

    void setIsCoreBundle(boolean isCoreBundle);
}
