/*
 * Declares the checks run before alert calls: registering and unregistering a client's connection
 * details, and counting alert events for a form under a qualification. Each check reports a
 * failure by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

public interface AlertValidator {
   void validateRegisterForAlerts(CallContext callContext, ConnectionInfo connectionInfo) throws ARException;
   void validateUnregisterForAlerts(CallContext callContext, ConnectionInfo connectionInfo) throws ARException;
   void validateGetAlertEventCount(CallContext callContext, String schemaName, Qualification qualification) throws ARException;
}
