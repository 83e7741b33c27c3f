/*
 * Typed Feature cache that passes the main Ehcache, the id-to-name Ehcache and the fully qualified
 * name straight to the generic entry cache.
 */
package com.zaldetra.arsys.server.domain.ebo.feature.impl;

import com.zaldetra.arsys.domain.feature.Feature;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;

import net.sf.ehcache.Ehcache;

public class FeatureServiceCacheImpl extends EBOCacheImpl<Feature> {

	public FeatureServiceCacheImpl(Ehcache ehcache, Ehcache id2NameCache, String ebofqn) {
		super(ehcache, id2NameCache, ebofqn);
	}

}
