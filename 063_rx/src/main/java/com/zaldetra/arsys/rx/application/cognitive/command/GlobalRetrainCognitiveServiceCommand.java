/*
 * Lets an administrator start a retraining of the cognitive services across the whole system. The
 * command takes no input: execute makes one call to CognitiveService inside a writable transaction
 * and returns no location.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

/**
 * GlobalRetrainCognitiveServiceCommand class that initiates the global cognitive services retraining.
 *
 *
 */
public class GlobalRetrainCognitiveServiceCommand extends Command {

    /**
     * Fetched once per command instance and used only by execute.
     */
    private final CognitiveService cognitiveService= ServiceLocator.getCognitiveService();

    public GlobalRetrainCognitiveServiceCommand() { }

    @Override
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {
        cognitiveService.globalRetrainCognitiveService();
        // Retraining creates no resource, so there is no location URI to return.
        return null;
    }
}
