/*
 * Declares alert operations: register and unregister a connection using ConnectionInfo, list
 * registered users as strings, and count the alert events that match a Qualification.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface AlertFacade {

  void registerForAlerts( CallContext callCtxt, ConnectionInfo connInfo ) throws ARException;

  void unregisterForAlerts( CallContext callCtxt, ConnectionInfo connInfo ) throws ARException;

  List<String> getRegisteredUsers( CallContext callCtxt ) throws ARException;

  /**
   * Returns a plain int count rather than the events themselves.
   */
  int getAlertEventCount( CallContext callCtxt, Qualification crit ) throws ARException;

}
