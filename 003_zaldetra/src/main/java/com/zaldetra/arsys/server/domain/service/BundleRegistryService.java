package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

/**
 * This interface contains methods for maintaining bundles.
 */

public interface BundleRegistryService {
    /**
     * Enable or disable entities in an incoming bundle list.
     * @param serviceBundles the list of bundles to enable or disable.
     * @param enabled true to enable; false to disable
     * @throws ARException
     */
	public abstract void setEnabled(List<ServiceBundle> serviceBundles, boolean enabled) throws ARException;
}
