package com.zaldetra.arsys.domain.workflow;

/**
 * Service action Interface
 */
public interface ServiceAction extends FilterAction {
	
	/**
	 * returns the name of the service
	 * @return the serviceName
	 */
	public String getServiceName();

	/**
	 * @param serviceName the serviceName to set
	 */
	public void setServiceName( String serviceName );	
}
