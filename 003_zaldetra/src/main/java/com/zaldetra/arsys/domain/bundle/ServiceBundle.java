package com.zaldetra.arsys.domain.bundle;

/**
 * Describes a service bundle by its symbolic name, version and state.
 */
public interface ServiceBundle {
	/**
	 * Returns the symbolic name of the bundle.
	 */
	public String getSymbolicName();
	/**
	 * Returns to the version of the bundle
	 */
	public String getVersion();
	/**
	 * Returns the state of the bundle
	 */
	public BundleState getState();
	/**
	 * Returns the scope of the bundle.
	* Currently, the scope is the same as the symbolic name.
	 * @return the scope of the service bundle.
	 */
	public String getBundleScope();
}
