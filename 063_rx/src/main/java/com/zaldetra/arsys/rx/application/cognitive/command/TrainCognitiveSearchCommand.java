/*
 * Passes a list of relevancy training data to the cognitive service for cognitive search training
 * and returns no redirect URI. Unlike the chatbot test command, it runs in a read-only instance
 * transaction and only needs a valid user, not an administrator.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.search.domain.RelevancyTrainingData;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Provides a command to determine the training for Cognitive Search.
 *
 */
public class TrainCognitiveSearchCommand extends Command {

    private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

    /**
     * Hibernate Validator rejects a null or empty list, so at least one training entry is present
     * when validation runs.
     */
    @NotEmpty
    private List<RelevancyTrainingData> searchTrainingData;


    /**
     * The transaction is marked read-only even though it triggers training.
     */
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
    @Override
    public URI execute(UriInfo uriInfo) {
        cognitiveService.trainCognitiveSearchService(searchTrainingData);
        // A null URI means the command asks for no redirect after training.
        return null;
    }

    /**
     * Get the relevancy training data.
     * 
     * @return RelevancyTrainingData objects
     */
    public List<RelevancyTrainingData> getSearchTrainingData() {
        return searchTrainingData;
    }

    /**
     * Change the relevancy training data.
     * 
     * @param searchTrainingData RelevancyTrainingData objects
     */
    public void setSearchTrainingData(List<RelevancyTrainingData> searchTrainingData) {
        this.searchTrainingData = searchTrainingData;
    }
}
