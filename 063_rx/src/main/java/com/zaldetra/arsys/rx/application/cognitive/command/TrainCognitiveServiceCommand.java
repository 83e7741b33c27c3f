package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Provides a command to determine the training for Cognitive.
 * 
 * trainingDataSetName - Name of the training data set.
 *
 */
public class TrainCognitiveServiceCommand extends Command {

    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

    /**
     * Must not be null, empty or whitespace-only.
     */
    @NotBlank
    private String trainingDataSetName;

    // Default Constructor
    public TrainCognitiveServiceCommand() {
        super();
    }

    /**
     * Get the training data set name.
     * 
     * @return String object
     */
    public String getTrainingDataSetName() {
        return trainingDataSetName;
    }

    /**
     * Change the name for training.
     * 
     * @param trainingDataSetName The training data set name
     */
    public void setTrainingDataSetName(String trainingDataSetName) {
        this.trainingDataSetName = trainingDataSetName;
    }

    /**
     * Runs in a writable transaction, and the caller must be an administrator with application
     * licensing, with the schema checked for special access.
     */
    @RxInstanceTransactional(readOnly = false)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @Override
    public URI execute(UriInfo uriInfo) {
        // Any exception from the service propagates, since nothing here catches it.
        cognitiveService.trainCognitiveService(trainingDataSetName);
        // No redirect URI is returned.
        return null;
    }

}
