/*
 * Declares a single lookup that returns the ids of enabled features.
 */
package com.zaldetra.arsys.rx.services.feature.repository;

import java.util.List;

public interface FeatureRepository {

	List<String> getEnabledFeatureIds();

}
