/*
 * Declares the lookup contract for Feature records: generic entry CRUD and cache hooks are
 * inherited, and a feature can also be fetched by id under a call context.
 */
package com.zaldetra.arsys.server.domain.ebo.feature;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.feature.Feature;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Interface to handle the Feature CRUD operations
 */
public interface ArFeatureService extends EBOService<Feature>, Cachable {
 
	Feature getFeatureById(String featureId,CallContext context) throws ARException;
}
