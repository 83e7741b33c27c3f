package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.ibm.watson.assistant.v1.model.OutputData;

import java.util.Map;

import org.slf4j.Logger;

/**
 * This class handles IBM chatbot(Watson Assistant) related util methods.
 *
 */

public class WatsonMachineLearningUtility {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(WatsonMachineLearningUtility.class);

    private static final String CHECK_CHATBOT_EXISTS_ACTION = "checkChatbotExists";

    /**
     * Method verifies if the error has relevant action.Some of the actions in Watson Chatbot (Eg: checkChatbotExists) generates the error exceptions in the log even if there is no real issue.
     * @param responseOutput
     * @return boolean
     */
    @SuppressWarnings("unchecked")
    public boolean shouldIgnoreErrorMessage(OutputData responseOutput) {
        LOGGER.debug("Checking if watson response output error message should be ignored.");
        boolean shouldIgnoreErrorMessage = false;
        String checkChatbotExistsActionName = CHECK_CHATBOT_EXISTS_ACTION;
        // Only an action Map whose actionTypeName equals checkChatbotExists makes this return
        // true. A missing action, a non-Map action or any other type name returns false.
        Object actionValue = responseOutput.get("action");
        // instanceof is already false for null, so the non-short-circuit & does not change the
        // result.
        boolean validActionValue = actionValue != null & actionValue instanceof Map;
        if (!validActionValue) {
            return shouldIgnoreErrorMessage;
        }
        Map<String, Object> actionProps = (Map<String, Object>) actionValue;
        String actionTypeName = (String) actionProps.get("actionTypeName");
        if (actionTypeName != null && actionTypeName.equals(checkChatbotExistsActionName)) {
            shouldIgnoreErrorMessage = true;
            LOGGER.debug("The watson response output error message should be ignored for action type {}", checkChatbotExistsActionName);
        }
        return shouldIgnoreErrorMessage;
    }
}
