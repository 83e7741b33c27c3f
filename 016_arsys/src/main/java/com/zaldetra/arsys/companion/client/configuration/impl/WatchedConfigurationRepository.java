/*
 * Declares a source that looks up one watched configuration by type and name, or returns newer
 * versions of given ones.
 */
package com.zaldetra.arsys.companion.client.configuration.impl;

import com.zaldetra.arsys.api.ARException;

import java.util.Collection;
import java.util.List;

public interface WatchedConfigurationRepository {
    public WatchedConfiguration getWatchedConfiguration(String  type, String name) throws ARException;
    /**
     * Unlike the single lookup above, this declares no checked ARException, so callers need not
     * catch one here.
     */
    public List<WatchedConfiguration> getNewerWatchedConfigurations(Collection<WatchedConfiguration> watchedConfigurations);
}
