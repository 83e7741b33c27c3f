/*
 * Validates alert requests using the shared checks inherited from ValidatorImpl. Register and
 * unregister both go through the same connection check. That check rejects a port outside 0 to
 * 65535 or a missing client address, unless the no-alerts flag is set. The event-count check first
 * puts the form named by schemaName into the call context, then verifies the qualification, then
 * resets the qualification validation context.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

public class AlertValidatorImpl extends ValidatorImpl implements AlertValidator
{

    public AlertValidatorImpl(FormRepository formRepository, KeywordEvaluator keywordEvaluator)
    {
        super(formRepository, keywordEvaluator);
    }

    @Override
    public void validateGetAlertEventCount(CallContext callContext, String schemaName, Qualification qualification) throws ARException
    {
        // The form is placed in the context first because verifyQualification receives only the
        // context and the qualification, not the schema name.
        callContext.set(formRepository.get(schemaName));
        verifyQualification(callContext, qualification);
        callContext.resetQualValidationContext();
    }

    @Override
    public void validateRegisterForAlerts(CallContext callContext, ConnectionInfo connectionInfo) throws ARException
    {
        verifyConnectionInfo(callContext, connectionInfo);
    }

    @Override
    public void validateUnregisterForAlerts(CallContext callContext, ConnectionInfo connectionInfo) throws ARException
    {
        verifyConnectionInfo(callContext, connectionInfo);
    }

    protected void verifyConnectionInfo(ValidationContext validationContext, ConnectionInfo connectionInfo) throws ARException
    {
        int tcpPort = connectionInfo.getClientPort();
        if (!connectionInfo.getFlags().contains(AlertRegistrationFlagType.AR_ALERT_REG_NO_ALERTS))      // These checks are skipped when NO_ALERTS is used.
        {
            if (tcpPort < 0 || tcpPort > 65535) {// TCP ports must lie within 0..65535.
                throw new ARException(2, 8202);
            }

            // Either address is enough; the check fails with 442 only when both are null.
            if (connectionInfo.getActualClientIP() == null && connectionInfo.getClientIP() == null) {
                throw new ARException(2, 442);
            }
        }

    }

}
