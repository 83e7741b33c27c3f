/*
 * Message payload that asks for a signal to be sent to a monitor at a given host and port, with a
 * password attached. The class has no setters, so its values are fixed at construction.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.signal.MonitorSignalType;
import com.zaldetra.arsys.messaging.AbstractMessageData;

public class MonitorSignalMessageData
  extends AbstractMessageData
{
  private static final long serialVersionUID = -1383774620915234175L;
  private String monitorHost;
  private int monitorPort;
  /**
   * Stored as a plain string field and sent along with the rest of the message.
   */
  private String monitorPassword;
  private MonitorSignalType signal;
  
  public MonitorSignalMessageData(String monitorHost, int monitorPort, String monitorPassword, MonitorSignalType signal)
  {
    this.monitorHost = monitorHost;
    this.monitorPort = monitorPort;
    this.monitorPassword = monitorPassword;
    this.signal = signal;
  }
  
  public String getMonitorHost()
  {
    return this.monitorHost;
  }
  
  public int getMonitorPort()
  {
    return this.monitorPort;
  }
  
  public String getMonitorPassword()
  {
    return this.monitorPassword;
  }
  
  public MonitorSignalType getSignal()
  {
    return this.signal;
  }
}
