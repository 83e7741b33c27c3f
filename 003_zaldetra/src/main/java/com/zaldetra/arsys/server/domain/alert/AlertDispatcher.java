/*
 * Declares a dispatcher that accepts message serializers by format number, builds acknowledgement
 * data and hands out dispatch sessions.
 */
package com.zaldetra.arsys.server.domain.alert;

import com.zaldetra.arsys.server.domain.alert.impl.AlertDataInfo;

public interface AlertDispatcher {

  void addSerializer(int messageFormat, AlertMessageSerializer serializer);

  AlertDataInfo generateAck();

  AlertDispatcherSession getAlertDispatcherSession();
}
