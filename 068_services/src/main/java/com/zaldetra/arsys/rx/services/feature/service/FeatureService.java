/*
 * Declares feature lookups: all enabled ids, or a yes/no check for one.
 */
package com.zaldetra.arsys.rx.services.feature.service;

import java.util.List;

public interface FeatureService {

    List<String> getEnabledFeatureIds();

    boolean isFeatureEnabled(final String meta);

}
