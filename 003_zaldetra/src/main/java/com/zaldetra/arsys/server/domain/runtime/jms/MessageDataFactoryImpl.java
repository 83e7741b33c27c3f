/*
 * Builds the payloads sent for application, DSO, email, flashboard and Atrium Integrator
 * notifications. Application and DSO messages each wrap an integer taken from
 * ServerGroupSignalType, and the constant depends on the kind of message: SIGUSR1 for the
 * config-change variants, SIGHUP for config data and SIGUSR2 for pending. The remaining methods
 * return plain RmiMessageType names rather than message objects. The class holds no state, so one
 * instance can serve any caller.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.messaging.ApplicationMessageData;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

public class MessageDataFactoryImpl
  implements MessageDataFactory
{
  public ApplicationMessageData getApplicationConfigChangeMessage()
  {
    return new ApplicationMessageData(ServerGroupSignalType.SIGUSR1.toInt());
  }
  
  /**
   * Uses the same SIGUSR1 code as the no-argument form, and also carries the operation group and
   * call type to the receiver.
   */
  public ApplicationMessageData getApplicationConfigChangeMessage(ServerGroupOpMstr operationGroup, ServerGroupMessageData.CallType callType)
  {
    return new ApplicationMessageData(ServerGroupSignalType.SIGUSR1.toInt(), operationGroup, callType);
  }
  
  public ApplicationMessageData getApplicationConfigDataMessage()
  {
    return new ApplicationMessageData(ServerGroupSignalType.SIGHUP.toInt());
  }
  
  public ApplicationMessageData getApplicationPendingMessage()
  {
    return new ApplicationMessageData(ServerGroupSignalType.SIGUSR2.toInt());
  }
  
  public DSOMessageData getDsoConfigChangeMessage()
  {
    return new DSOMessageData(ServerGroupSignalType.SIGUSR1.toInt());
  }
  
  public DSOMessageData getDsoConfigChangeMessage(ServerGroupMessageData.CallType callType)
  {
    return new DSOMessageData(ServerGroupSignalType.SIGUSR1.toInt(), callType);
  }
  
  public DSOMessageData getDsoConfigDataMessage()
  {
    return new DSOMessageData(ServerGroupSignalType.SIGHUP.toInt());
  }
  
  public DSOMessageData getDsoPendingMessage()
  {
    return new DSOMessageData(ServerGroupSignalType.SIGUSR2.toInt());
  }
  
  /**
   * Email, flashboard and Atrium Integrator all use the same RESUME and SUSPEND strings, so the
   * text alone does not show which service a message targets.
   */
  public String getEmailResumeMessage()
  {
    return RmiMessageHelper.RmiMessageType.RESUME.toString();
  }
  
  public String getEmailSuspendMessage()
  {
    return RmiMessageHelper.RmiMessageType.SUSPEND.toString();
  }
  
  public String getFlashboardResumeMessage()
  {
    return RmiMessageHelper.RmiMessageType.RESUME.toString();
  }
  
  public String getFlashboardSuspendMessage()
  {
    return RmiMessageHelper.RmiMessageType.SUSPEND.toString();
  }
  
  public String getAtriumIntegratorResumeMessage()
  {
    return RmiMessageHelper.RmiMessageType.RESUME.toString();
  }
}
