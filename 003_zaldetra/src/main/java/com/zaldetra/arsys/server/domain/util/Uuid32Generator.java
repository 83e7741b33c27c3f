/*
 * Generates 32-character ids by passing a prefix and the milliseconds elapsed since server start
 * to the inherited CommonUuid32Generator logic. Both generate methods look up the common
 * configuration on each call, and a configured guid prefix replaces the caller's prefix.
 * getVendorJoinGuid joins the configured full host name and such an id with a slash.
 */
package com.zaldetra.arsys.server.domain.util;

import com.zaldetra.arsys.common.utils.CommonUuid32Generator;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;

/**
 * Default class that generates server wide id
 */
public class Uuid32Generator extends CommonUuid32Generator {

    /**
     * source of the configured Guid prefix
     */
    private final Configurator configurator;

    public Uuid32Generator(Configurator configurator) {
        this.configurator = configurator;
    }

    public String generate32ByteGuiDWithPrefix(String prefix) {
        // A non-null configured prefix overrides the argument, so the caller's prefix only counts
        // when none is configured or the lookup fails.
        String guidPrefix = getPrefixFromServerConfig();
        if (guidPrefix != null) {
            prefix = guidPrefix;
        }
        return new CommonUuid32Generator().generate(prefix, getTimeElapsedSinceServerStarted());
    }

    public String generate(String prefix) {
        String guidPrefix = getPrefixFromServerConfig();
        if (guidPrefix != null) {
            prefix = guidPrefix;
        }
        // Calls the inherited two-argument generate on this instance with the chosen prefix and
        // the elapsed time.
        return generate(prefix, getTimeElapsedSinceServerStarted());
    }

    private String getPrefixFromServerConfig() {
        String guidPrefix = null;
        /**
         * get prefix from preference if it is set.
         */
        try {
            // An ARException from this lookup is swallowed and null is returned, so callers fall
            // back to their own prefix.
            CommonConfiguration commonConfig = configurator
                    .getConfiguration(CommonConfiguration.class);
            guidPrefix = commonConfig.getGuidPrefix();
        } catch (ARException ex) {
        }
        return guidPrefix;
    }

    /**
     * Clock tick in milliseconds since server started.
     *
     * @return clockTiksMilli clock ticks in milliseconds since server started.
     */
    private static Long getTimeElapsedSinceServerStarted() {
        // For example, a server start time of 1000 ms and a current time of 4500 ms give 3500.
        Long clockTiksMilli = System.currentTimeMillis() - ServerStatisticRepositoryImpl.getServerStartTime();
        return clockTiksMilli;
    }

    public String getVendorJoinGuid() throws ARException {
        ImmutableConfiguration immutableConfig = configurator
                .getConfiguration(ImmutableConfiguration.class);
        // If no immutable configuration is returned, the host name stays empty and the locator
        // starts with "/".
        String fullHostName = "";
        if (immutableConfig != null) {
            fullHostName = immutableConfig.getFullHostname();
        }
        // "TV" is only the requested prefix; a configured guid prefix replaces it.
        String recordsLocator = new StringBuilder().append(fullHostName).append("/")
                .append(generate32ByteGuiDWithPrefix("TV")).toString();
        return recordsLocator;
    }
}
