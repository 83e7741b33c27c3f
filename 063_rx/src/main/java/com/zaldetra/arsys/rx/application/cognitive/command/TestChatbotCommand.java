/*
 * Runs a chatbot test for the named training data set through the cognitive service obtained from
 * the ServiceLocator, then turns the outcome into an HTTP response. execute sets a success flag
 * only after testChatbot returns normally, and buildResponse reads that flag, so execute must run
 * first on the same instance for a 204 reply; otherwise buildResponse answers with a 500 carrying
 * a fixed error message.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Class to test the chatbot.
 *
 */
public class TestChatbotCommand extends Command {

    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

    /**
     * Hibernate Validator rejects a null name, an empty one or one of only whitespace.
     */
    @NotBlank
    private String trainingDataSetName;
    
    /**
     * Starts false and is set only in execute, so it reads true only after a normal return from
     * testChatbot.
     */
    private boolean requestSuccessful;
    
    /**
     * Get the training data set name.
     * 
     * @return The training data set name
     */
    public String getTrainingDataSetName() {
        return trainingDataSetName;
    }

    /**
     * Set the training data set name.
     * 
     * @param trainingDataSetName The training data set name
     */
    public void setTrainingDataSetName(String trainingDataSetName) {
        this.trainingDataSetName = trainingDataSetName;
    }
    
    @Override
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    public URI execute(UriInfo uriInfo) {
        cognitiveService.testChatbot(trainingDataSetName);
        // Set after the call, so an exception from testChatbot leaves the flag false.
        requestSuccessful = true;
        // Returns no redirect URI; buildResponse ignores its redirect argument anyway.
        return null;
    }

    @Override
    public Response buildResponse(URI redirect, HttpHeaders httpHeaders) {
        Response response = null; 
        
        // For example, a fresh command whose execute never finished yields 500, while one that
        // finished yields 204 with no body.
        if (requestSuccessful) {
            response = Response.noContent().build();
        } else {
            response = Response.serverError().entity("There was an error processing the TestChatbotCommand").build();
        }
        
        return response;
    }

}
