/*
 * Listens for bundle deploy, undeploy and update events from a registrar. It joins the registrar
 * in init and leaves it in destroy. The three event callbacks have empty bodies, so events reach
 * this object but trigger no work. A private helper asks the deploy utility whether this server is
 * the admin server and reports false when the utility throws.
 */
package com.zaldetra.arsys.server.domain.ebo.smartapp.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListener;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListenerRegistrar;
import com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployPackageRegistryServiceImpl;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceImpl;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceUtil;

import org.slf4j.Logger;

/**
 * Implementation of BundleDeploymentLifecycleListener.
 */
public class BundleDeploymentListenerImpl implements BundleDeploymentLifecycleListener {

	private static final String INNOVATIONSTUDIO = "com.zaldetra.arsys.rx.innovationstudio";
	private BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar;
	private BundleDeployServiceUtil bundleServiceUtil;
	private static Logger log = PlatformLogFactory.getCommonLogger(BundleDeployServiceImpl.class);
	private BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService;

	/**
	 * The package registry service is not set by the constructor and comes in through its setter
	 * instead.
	 */
	public BundleDeploymentListenerImpl(BundleDeploymentLifecycleListenerRegistrar bundleDeploymentLifecycleListenerRegistrar, BundleDeployServiceUtil bundleServiceUtil) {
		this.bundleDeploymentLifecycleListenerRegistrar = bundleDeploymentLifecycleListenerRegistrar;
		this.bundleServiceUtil = bundleServiceUtil;
	}

	/**
	 * Registering with the registrar is what makes this instance receive the callbacks, and
	 * destroy undoes it, so each init should be matched by a destroy.
	 */
	public void init() {
		bundleDeploymentLifecycleListenerRegistrar.registerLifecycleListener(this);
	}

	public void destroy() {
		bundleDeploymentLifecycleListenerRegistrar.unregisterLifecycleListener(this);
	}

	public void setBundleDeployPackageRegistryService(BundleDeployPackageRegistryServiceImpl bundleDeployPackageRegistryService) {
		this.bundleDeployPackageRegistryService = bundleDeployPackageRegistryService;
	}

	/**
	 * Empty body, like the undeploy and update callbacks below, so no event changes any state
	 * here.
	 */
	@Override
	public void onBundleDeployed(CallContext context, BundleDescriptor bundle) {

	}

	@Override
	public void onBundleUndeployed(CallContext context, BundleDescriptor bundle) {

	}

	@Override
	public void onBundleUpdate(CallContext context, BundleDescriptor bundle) {
	}

	/**
	 * check if the current AR system is admin server
	 *
	 * @return true if it is the admin server, false otherwise or on error
	 */
	private boolean isAdminServer() {
		boolean isAdminServer = false;
		try {
			// The utility's answer is passed through unchanged, and its exception is dropped
			// without logging.
			isAdminServer = bundleServiceUtil.isAdminServer();
		} catch (ARException are) {
		}
		return isAdminServer;
	}
}
