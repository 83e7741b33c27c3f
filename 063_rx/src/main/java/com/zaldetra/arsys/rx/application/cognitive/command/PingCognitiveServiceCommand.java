/*
 * Sends a ping to a cognitive service to test the credentials the caller supplies. The caller
 * fills the fields through the setters: either a user name with a password, or an API key. execute
 * then forwards one of the two secrets, chosen by whether userName is set, together with
 * serviceType to CognitiveService. The check is limited to administrators and needs
 * application-level licensing.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceType;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import javax.validation.constraints.NotNull;

/**
 * PingCognitiveServiceCommand class that handles cognitive service ping request.
 *
 *
 */
public class PingCognitiveServiceCommand extends Command {

    /**
     * Set once in the constructor and never reassigned.
     */
    private final CognitiveService cognitiveService;

    /**
     * The constructor already supplies a default, so this constraint fails only when
     * setServiceType is called with null.
     */
    @NotNull
    private CognitiveServiceType serviceType;
    private String userName;
    private String password;
    /**
     * Used only when userName is null; when a user name is given, the password is sent instead.
     */
    private String apiKey;

    public PingCognitiveServiceCommand() {
        cognitiveService= ServiceLocator.getCognitiveService();
        serviceType = CognitiveServiceType.NATURAL_LANGUAGE_CLASSIFIER;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {this.password = password;}

    public CognitiveServiceType getServiceType() {
        return serviceType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }


    public void setServiceType(CognitiveServiceType serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {
        // The user name decides which secret is sent. With userName "a", the password is passed
        // even if it is null and apiKey is set; with userName null, apiKey is passed and the
        // password is ignored.
        cognitiveService.ping(userName, userName != null ? password : apiKey, serviceType);
        return null;
    }
}
