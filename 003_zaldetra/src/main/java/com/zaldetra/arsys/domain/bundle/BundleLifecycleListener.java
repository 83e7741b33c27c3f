package com.zaldetra.arsys.domain.bundle;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

/**
 * A listener that is notified before and after bundles are started and stopped.
 */
public interface BundleLifecycleListener {

	/**
	 * This method is invoked before performing start state operations
	 * @param serviceBundle a list of bundle information
	 * @throws ARException
	 */
	public void beforeStart(List<ServiceBundle> serviceBundle) throws ARException;

	/**
	 * This method is invoked after performing start state operations
	 * @param serviceBundle a list of bundle information
	 * @throws ARException
	 */
	default public void afterStart(List<ServiceBundle> serviceBundle) throws ARException {
	}

	/**
	 * This method is invoked before performing stop state operations
	 * @param serviceBundle a list of bundle information
	 * @throws ARException
	 */
	default public void beforeStop(List<ServiceBundle> serviceBundle) throws ARException {
	}
	
	/**
	 * This method is invoked after performing stop state operations
	 * @param serviceBundle a list of bundle information
	 * @throws ARException
	 */
	public void afterStop(List<ServiceBundle> serviceBundle) throws ARException;
	

}
