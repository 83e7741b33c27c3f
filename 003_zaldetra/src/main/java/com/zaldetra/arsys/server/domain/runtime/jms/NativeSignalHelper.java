/*
 * Sends a signal number to a named server by invoking the filter extension registered as
 * ARS.ARF.NATIVESIGNALSENDER, then copies the extension's messages back to the caller's context.
 * No failure is thrown back to the caller. Each failure is only logged, and the log level depends
 * on the error number and on how long the server has been up.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeSignalHelper
{
  private static Logger logger = LoggerFactory.getLogger(NativeSignalHelper.class);
  private final ExtensionFactory extensionFactory;
  
  public NativeSignalHelper(ExtensionFactory extensionFactory)
  {
    this.extensionFactory = extensionFactory;
  }
  
  public void sendSignal(CallContext context, String server, int signalId, long serverInitTime)
  {
    // Only two values are added, the server name and then the signal id, and invoke receives them
    // in that position.
    List<Value> inValues = new ArrayList<>(5);
    inValues.add(new ValueImpl(server));
    inValues.add(new ValueImpl(signalId));
    try {
      String serviceName = "ARS.ARF.NATIVESIGNALSENDER";
      FilterExtension filterPlugin = (FilterExtension)this.extensionFactory.getExtension(serviceName, FilterExtension.class);
      
      InternalCallContext ctxt = this.extensionFactory.getInternalCallContext(context);
      filterPlugin.invoke(ctxt, null, serviceName, inValues);
      // This line runs only after a successful invoke, so on failure the caller's context keeps
      // its earlier messages.
      context.setMessages(ctxt.getMessages());
    } catch (ARException e) {
      SortedSet<StatusInfo> s = e.getLastStatus();
      if ((s != null) && (s.size() > 0) && ((
        (s.first().getMessageNum() == 90) || (s.first().getMessageNum() == 91) || (s.first().getMessageNum() == 8760))))
      {
        // The time is in seconds so it can be compared with serverInitTime. For example, with
        // serverInitTime 1000 and a current time of 1200, 1200 is less than 1300, so a warning is
        // logged; at 1300 or later an error is logged. A serverInitTime of 0 always gives a
        // warning.
        long currentTime = System.currentTimeMillis() / 1000L;
        if ((serverInitTime != 0L) && (currentTime >= serverInitTime + 300L)) {
          logger.error("Sending a signal to the dispatcher using nativesignalplugin failed.", e);
        } else
          logger.warn("Sending a signal to the dispatcher using nativesignalplugin failed. Plugin server is down.", e);
      } else {
        logger.error("Sending a signal to the dispatcher using nativesignalplugin failed.", e);
      }
    } catch (Throwable e) {
      logger.error("Sending a signal to the dispatcher using nativesignalplugin failed.", e);
    }
  }
}
