/*
 * Runs processPolicy with a policy whose response action is "Timestamp" and captures the response
 * handler it installs on the call. The test expects that handler's enableSignatureConfirmation
 * option to be "true" or "false" to match the policy's sign-confirm flag.
 */
package com.zaldetra.arsys.ws.client;

import static org.junit.Assert.assertEquals;

import org.apache.axis.Handler;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.Test;

/** The response handler a policy with a response security action gives a call. */
public class WSPolicyProcessorTest {

    private static Handler responseHandler(boolean signConfirm) throws Exception {
        // A one-element array lets the anonymous Call store the handler, since a captured local
        // must be effectively final.
        final Handler[] response = new Handler[1];
        Call call = new Call(new Service()) {
            @Override
            public void setClientHandlers(Handler reqHandler, Handler respHandler) {
                response[0] = respHandler;
            }
        };
        PolicyDetails pd = new PolicyDetails();
        pd.setResponseSecurityAction("Timestamp");
        pd.setSignConfirm(signConfirm);
        WSPolicyProcessor.processPolicy(pd, call, "urn:sample");
        // Stays null unless processPolicy calls setClientHandlers.
        return response[0];
    }

    @Test
    public void signatureConfirmationFollowsThePolicyFlag() throws Exception {
        assertEquals("true", responseHandler(true).getOption("enableSignatureConfirmation"));
        assertEquals("false", responseHandler(false).getOption("enableSignatureConfirmation"));
    }
}
