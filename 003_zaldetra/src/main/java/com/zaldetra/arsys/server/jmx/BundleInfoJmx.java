/*
 * Tells JMX clients whether an OSGi bundle, found by the file name at the end of its location, is
 * in the ACTIVE state.
 */
package com.zaldetra.arsys.server.jmx;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class BundleInfoJmx implements BundleInfoJmxMBean, BundleContextAware {

	private BundleContext context;

	@Override
	public void setBundleContext(BundleContext context) {
		this.context = context;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isBundleActive(String bundleJarName) {
		Bundle bundle = null;
		for (Bundle deployedBundle : context.getBundles()) {
			String location = deployedBundle.getLocation();
			// The leading slash means foo.jar matches .../foo.jar but not .../myfoo.jar, and the
			// first match wins.
			if (location != null
					&& location.endsWith("/" + bundleJarName)) {
				bundle = deployedBundle;
				break;
			}
		}
		if (bundle != null && bundle.getState() == Bundle.ACTIVE)
			return true;
		else
			return false;
	}

}
