/*
 * Receives JMS messages and turns each one into its payload with the inherited convertMessage. For
 * a MonitorSignalMessageData, it passes the host, port, password and signal to
 * MonitorService.signalMonitor.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;

import java.io.Serializable;

import javax.jms.Message;

public class MonitorSignalMessageHandler
  extends AbstractMessageHandler
{
  private final MonitorService monitorService;
  
  public MonitorSignalMessageHandler(MonitorService monitorService)
  {
    this.monitorService = monitorService;
  }
  
  public void handleMessage(Message message)
    throws MessagingException
  {
    Serializable messageObj = convertMessage(message);
    // Any other payload, including null, fails the instanceof test and is dropped with no logging
    // and no exception.
    if ((messageObj instanceof MonitorSignalMessageData))
    {
      MonitorSignalMessageData messageData = (MonitorSignalMessageData)messageObj;
      this.monitorService.signalMonitor(
        messageData.getMonitorHost(), messageData.getMonitorPort(), messageData.getMonitorPassword(), messageData.getSignal());
    }
  }
}
