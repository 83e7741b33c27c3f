/*
 * Declares the contract of the server's extension host. Once set up with a FormService, it tracks
 * API calls by thread id and keeps API event subscriptions keyed by transaction id. It also loads
 * and unloads extensions and posts typed messages to an internal queue.
 */
package com.zaldetra.arsys.server.extension;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.services.v1.extension.ApiEvent;
import com.zaldetra.arsys.services.v1.extension.Extension;

import java.util.List;

public interface ExtensionService {

   public void notifyApiCallStart(String threadId);

   public void notifyApiCallEnd(String threadId);

   public void registerApiEventSubscriber(String transactionId, ApiEvent apiEvent, String Api);

   public void unregisterApiEventSubscriber(String transactionId);

   public void init(FormService formService);

   public boolean isExtensionApiCall(int apiCode);

   /**
    * Evaluates an extension call made from workflow, taking its arguments as strings and returning
    * a single Value, or throwing ARException.
    */
   public Value call(WorkflowExecutorContext context, List<String> args) throws ARException;

   public void sendMessageToInternalQueue(int messageType) throws ARException;

   public void loadExtension(Extension extension, String extensionProviderClass) throws ARException;

   public void unloadExtension(String string) throws ARException;
}
