/*
 * Holds the BundleLifeCycle service and this bundle's context for other code to read. bind stores
 * the service and clears its server bundle restart flag, unbind drops it, and setBundleContext
 * records the context passed in through BundleContextAware.
 */
package com.zaldetra.arsys.server.platform.osgi;

import com.zaldetra.arsys.services.v1.internal.BundleLifeCycle;

import java.util.Map;

import org.eclipse.gemini.blueprint.context.BundleContextAware;
import org.osgi.framework.BundleContext;

public class BundleLifecycleListener implements BundleContextAware {

	private BundleLifeCycle bundleLifeCycle;
	private BundleContext bundleContext;
	public void bind(BundleLifeCycle bundleLifeCycleService, Map properties) {
		//Bundle has started.  Clear the server bundle restart flag.
		this.bundleLifeCycle = bundleLifeCycleService;
		// A null service is stored, but no flag is cleared.
		if(bundleLifeCycle != null) {
			bundleLifeCycle.markServerBundleRestart(false);
		}
	}

	/** Unbinding any dependencies, if needed */
	public void unbind(BundleLifeCycle bundleLifeCycleService, Map properties) {
		// Any non-null argument clears the field; a null argument leaves it unchanged.
		if(bundleLifeCycleService != null) {
		   bundleLifeCycle = null;
		}
	}

	/**
	 * 
	 * @return the BundleLifeCycle service
	 */
	public BundleLifeCycle getBundleLifeCycle(){
		return this.bundleLifeCycle;
	}

	@Override
	public void setBundleContext(BundleContext bundleContext) {
		this.bundleContext = bundleContext;
	}

	/**
	 * 
	 * @return the BundleContext
	 */
	public BundleContext getBundleContext() {
		return this.bundleContext;
	}   
}
