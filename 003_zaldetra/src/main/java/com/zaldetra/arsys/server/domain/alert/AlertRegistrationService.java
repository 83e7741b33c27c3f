/*
 * Declares registering and unregistering alert interest within a caller's context, plus a separate
 * init step for the service.
 */
package com.zaldetra.arsys.server.domain.alert;

import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

public interface AlertRegistrationService {

  void registerForAlerts(CallContext context, AlertRegistration alertRegistration) throws ARException;

  void unregisterForAlerts(CallContext context, AlertRegistration alertRegistration) throws ARException;

  void init();
}
