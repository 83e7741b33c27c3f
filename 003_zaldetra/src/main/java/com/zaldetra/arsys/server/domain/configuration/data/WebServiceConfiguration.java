package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Web service registry settings. The plain and the encrypted registry password are separate
 * fields, and setting one never updates the other. useOldParsingMechanism starts false.
 * ServerConfiguration does not create this class by default.
 */
public class WebServiceConfiguration extends ARConfiguration {

    private static final long serialVersionUID = 1L;

    /**
     * Registry URL used for registering web services.
     */
    private String registryURL;
    
    /**
     * Registry user name, used for registering web services.
     */
    private String registryUserName;
    
    /**
     * Registry password, used for registering web services.
     */
    private String registryPassword;
    
    /**
     * Encrypted registry password.
     */
    private String encRegistryPassword;
    
    /**
     * Indicates if the server should use the older parsing mechanism
     * for consuming web services.
     */
    private boolean useOldParsingMechanism;

	public String getRegistryURL() {
		return registryURL;
	}

	public String getRegistryUserName() {
		return registryUserName;
	}

	public String getRegistryPassword() {
		return registryPassword;
	}

	public String getEncRegistryPassword() {
		return encRegistryPassword;
	}

	public void setRegistryURL(String registryURL) {
		this.registryURL = registryURL;
	}

	public void setRegistryUserName(String registryUserName) {
		this.registryUserName = registryUserName;
	}

	public void setRegistryPassword(String registryPassword) {
		this.registryPassword = registryPassword;
	}

	public void setEncRegistryPassword(String encRegistryPassword) {
		this.encRegistryPassword = encRegistryPassword;
	}

	public boolean isUseOldParsingMechanism() {
        return useOldParsingMechanism;
    }
    
    public void setUseOldParsingMechanism(boolean state) {
        this.useOldParsingMechanism = state;
    }
}
