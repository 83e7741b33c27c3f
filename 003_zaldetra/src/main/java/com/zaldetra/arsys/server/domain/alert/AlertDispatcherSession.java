/*
 * Declares a session that sends alert data over a given connection and can report whether it is
 * open or be closed.
 */
package com.zaldetra.arsys.server.domain.alert;

import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.server.domain.alert.impl.AlertDataInfo;

public interface AlertDispatcherSession {

  void dispatch(ConnectionInfo connectionInfo, AlertDataInfo alertDataInfo) throws Exception;

  boolean isOpen();

  void close();
}
