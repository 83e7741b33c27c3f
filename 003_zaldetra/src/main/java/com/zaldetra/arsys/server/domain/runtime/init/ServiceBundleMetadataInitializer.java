/*
 * Contract to build metadata for a list of service bundles and later invalidate it for removed
 * bundles; both calls may throw ARException.
 */
package com.zaldetra.arsys.server.domain.runtime.init;

import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface ServiceBundleMetadataInitializer {
	
	 void init(List<ServiceBundle> serviceBundles) throws ARException;
	
	 void invalidate(List<ServiceBundle> serviceBundlesToRemove) throws ARException;
	 

}
