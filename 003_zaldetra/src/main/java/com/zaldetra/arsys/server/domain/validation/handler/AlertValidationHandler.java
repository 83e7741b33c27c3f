/*
 * Passes alert validation requests to an AlertValidatorImpl that the constructor builds from the
 * form repository and keyword evaluator. Each public method hands its arguments unchanged to the
 * matching validator method, which reports a failure by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation.handler;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.AlertValidator;
import com.zaldetra.arsys.server.domain.validation.AlertValidatorImpl;

public class AlertValidationHandler {

    private AlertValidator alertValidator;

    public AlertValidationHandler(FormRepository formRepository, KeywordEvaluator keywordEvaluator) {

        // One validator is created per handler and shared by all three calls.
        alertValidator = new AlertValidatorImpl(formRepository, keywordEvaluator);
    }

    public void validateGetAlertEventCount(CallContext context, String formName, Qualification qualification)
            throws ARException {

        alertValidator.validateGetAlertEventCount(context, formName, qualification);
    }

    public void validateRegisterForAlerts(CallContext context, ConnectionInfo connectionInfo) throws ARException {

        alertValidator.validateRegisterForAlerts(context, connectionInfo);
    }

    public void validateUnregisterForAlerts(CallContext context, ConnectionInfo connectionInfo) throws ARException {

        alertValidator.validateUnregisterForAlerts(context, connectionInfo);
    }
}
