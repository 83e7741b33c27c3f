package com.zaldetra.arsys.server.jmx;

/**
 * The jar name is matched against the end of each bundle location.
 */
public interface BundleInfoJmxMBean {
	
	/**
	 * checks if the given bundle is deployed and active
	 * 
	 * @return Returns true if the bundle is active, else false
	 */
	public boolean isBundleActive(String bundleJarName);

}
