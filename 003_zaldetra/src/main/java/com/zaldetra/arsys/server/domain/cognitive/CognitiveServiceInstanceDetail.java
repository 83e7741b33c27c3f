/*
 * Holds the credentials used to call a cognitive service, either as a user name and password pair
 * or as a single API key.
 */
package com.zaldetra.arsys.server.domain.cognitive;

/**
 * The class contains service instance detail which will be needed for authentication while calling the service.
 */
public class CognitiveServiceInstanceDetail {

    private String serviceInstanceUserName;

    private String serviceInstancePassword;

    private String serviceInstanceApiKey;

    /**
     * Only the user name and password are set, so the API key stays null.
     */
    public CognitiveServiceInstanceDetail(String serviceInstanceUserName, String serviceInstancePassword) {
        super();
        this.serviceInstanceUserName = serviceInstanceUserName;
        this.serviceInstancePassword = serviceInstancePassword;
    }
    
    /**
     * Only the API key is set, so the user name and password stay null.
     */
    public CognitiveServiceInstanceDetail(String serviceInstanceApiKey) {
        super();
        this.serviceInstanceApiKey = serviceInstanceApiKey;
    }

    public String getServiceInstanceUserName() {
        return serviceInstanceUserName;
    }

    public String getServiceInstancePassword() {
        return serviceInstancePassword;
    }

    public String getServiceInstanceApiKey() {
        return serviceInstanceApiKey;
    }

}
