/*
 * Finds the OSGi bundle that loaded the given class and returns that bundle's context; the class
 * holds no state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class BundleOSGIUtil {
	
	public BundleContext getOsgiBundleContext(Class<?> clazz){
		Bundle bundle = FrameworkUtil.getBundle(clazz);
	    BundleContext bundleContext = bundle.getBundleContext();
	    return bundleContext;
	}

}
