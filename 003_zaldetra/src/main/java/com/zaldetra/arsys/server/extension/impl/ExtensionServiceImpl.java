/*
 * Keeps a registry of loaded extensions keyed by pid and routes workflow calls to them, plus a
 * per-API table of event subscribers that are told when an API call starts and ends. An extension
 * enters the registry through loadExtension only after its initialize succeeds, and leaves it
 * through unloadExtension or stays until terminate. The call method takes the first argument as a
 * pid, wraps the current form, transaction entry and event in a filter context and invokes the
 * extension, tracking nesting depth on the workflow context. Procedure numbers can also be
 * published to a queue through the message publisher.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.PlaceholderFormImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.extension.ExtensionService;
import com.zaldetra.arsys.server.extension.impl.jms.ExtensionServiceMessageData;
import com.zaldetra.arsys.server.logger.StartupTraceLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.ApiEvent;
import com.zaldetra.arsys.services.v1.extension.Extension;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * This is the ExtensionService that controls all Extensions.
 */
public class ExtensionServiceImpl implements ExtensionService {
    private static Logger logger = PlatformLogFactory.getCommonLogger(ExtensionServiceImpl.class);
    private static final StartupTraceLogger STARTUP_LOGGER = new StartupTraceLogger(ExtensionServiceImpl.class);
    private FormService formService;
    private final MessagePublisher messagePublisher;
    private final ExtensionFactory extensionFactory;

    @Override
    public void init(final FormService formService) {
        // Stored for the service's lifetime; nothing else in this class reads it.
        this.formService = formService;
        STARTUP_LOGGER.info("Initializing Extension Service.");
    }

    /**
     * Create new ExtensionServiceImpl
     */
    public ExtensionServiceImpl(final MessagePublisher messagePublisher, final ExtensionFactory extensionFactory) {
        this.messagePublisher = messagePublisher;
        this.extensionFactory = extensionFactory;
        loadedPids = new HashSet<String>();
        pidToExtension = new HashMap<String, Extension>();
        apiToApiEventSubscriber = new HashMap<String, Map<String, ApiEvent>>();
    }

    /**
     * Set of pids that initialized successfully, kept alongside pidToExtension; call returns an
     * empty value at once when it is empty.
     */
    private final Set<String> loadedPids;
    private final Map<String, Extension> pidToExtension;
    /**
     * API name to (pid to subscriber); one pid holds at most one subscriber per API.
     */
    private final Map<String, Map<String, ApiEvent>> apiToApiEventSubscriber;

    @Override
    public void unloadExtension(String pid) throws ARException {
        // The entries are removed before terminate runs, so a pid is unregistered even when
        // terminate throws; an unknown pid is a no-op.
        final Extension extension = pidToExtension.get(pid);
        loadedPids.remove(pid);
        pidToExtension.remove(pid);
        if (extension != null) {
            extension.terminate();
        }
    }

    @Override
    public void loadExtension(final Extension extension, final String pid) throws ARException {
        try {
            // Registration happens only after this returns, so a failed extension is never
            // reachable through call.
            extension.initialize();
            // Don't add extension if initialize throws
            loadedPids.add(pid);
            // Loading a pid again replaces the stored extension in both structures.
            pidToExtension.put(pid, extension);
        } catch (ARException e) {
            // Just rethrow ARExceptions
            throw e;
        } catch (Throwable t) {
            // Catch all other Exceptions and wrap them
            logger.error("Error initializing extension", t);
            // Any non-ARException failure is logged and wrapped with the pid as the message
            // argument.
            throw new ARException(2, 9755, pid);
        }
    }

    public void terminate() throws ARException {
        // Terminates each registered extension in hash order; the first exception stops the loop
        // and propagates.
        Iterator<Extension> extensions = pidToExtension.values().iterator();
        while (extensions.hasNext()) {
            Extension extension = extensions.next();
            extension.terminate();
        }
    }

    @Override
    public Value call(final WorkflowExecutorContext context, final List<String> args) throws ARException {
        WorkflowExecutorContextItem workflowContext = null;
        if(null != context) {
            workflowContext = context.getCurrentWorkflowContextItem();
        }
        // A null context and a context with no current workflow item both end here.
        if(null == workflowContext) {
            throw new ARException(2, 9759);
        }
        if (!loadedPids.isEmpty()) {
            final String name = args.get(0);
            // The first argument is the pid; if it names no loaded extension, the method falls
            // through and returns an empty value.
            final Extension extension = pidToExtension.get(name);

            if (null != extension) {
                if(extension instanceof FilterExtension) {
                    Form form = null;
                    if(context.getCurrentForm() != null) {
                        // Only the form name is carried, on a placeholder form; with no current
                        // form the filter context gets a null form and the log shows "".
                        form = new PlaceholderFormImpl();
                        form.setName(context.getCurrentForm());
                    }

                    final FilterExtensionContext extFilterContext = new ARfilterExtensionContextImpl(form, context.getCurrentTxnEntry(), context.getExecutionEvent());
                    String result = null;

                    final String formName = form != null ? form.getName() : "";
                    logger.trace("Calling " + name + " filter library, formName = \"" + formName + "\"");

                    try {
                        // Incremented inside the try, so the finally block always balances it,
                        // even when the invocation throws.
                        context.incrementFilterExtensionCallDepth();

                        //put into thread local if for fls, and recursion depth at 1 (avoid replacing in recursion)
                        if (!"ARSYS.ARF.RULEENGINE.ACTION".equals(name) && context.getFilterExtensionCallDepth() == 1)
                            ThreadLocalStorage.putWorkFlowExecutorContext(context);

                        List<Value> arguments = new ArrayList<Value>();
                        // Only the second argument is passed on; any further ones are dropped.
                        if (args.size() > 1) {
                            arguments.add(new ValueImpl(args.get(1)));
                        }

                        //in case it's an externally running filter we need to create an InternalCallContext for messages recording
                        InternalCallContext internalContext = extensionFactory.getInternalCallContext(context.getCallContext());
                        List<Value> results = ((FilterExtension) extension).invoke(internalContext, extFilterContext, name, arguments);
                        // Messages recorded in the internal context are copied back onto the
                        // caller's call context.
                        context.getCallContext().setMessages(internalContext.getMessages());

                        // Only the first returned value is used: a list of ["x","y"] yields "x",
                        // while null or empty yields null, which becomes the returned Value.
                        result = results != null && results.size() > 0 ? results.get(0).getStringValue() : null;

                    } catch (ARException e) {
                        // Just rethrow exceptions
                        throw e;
                    } catch (Throwable e) {
                        // Catch all exceptions and wrap them
                        logger.error("Error in filter extension invocation", e);
                        throw new ARException(2, 38, e);
                    } finally {
                        context.decrementFilterExtensionCallDepth();
                        //null thread local if for fls, & recursion depth is 0
                        if (context.getFilterExtensionCallDepth() == 0)
                            ThreadLocalStorage.putWorkFlowExecutorContext(null);

                        logger.trace("Returning from " + name + " filter library, result = \"" + result + "\"");

                    }
                    return new ValueImpl(result);
                } else {
                    // A loaded extension that is not a FilterExtension cannot be called through
                    // this path.
                    throw new ARException(2, 9753, "Application-Invoke-External-Filter -- Filter invoke method is NULL");
                }
            }
        }
        return new ValueImpl();
    }

    @Override
    public boolean isExtensionApiCall(int programNumber) {
        // Inclusive range, so exactly four program numbers qualify.
        if ((programNumber >= 390696)
         && (programNumber <= 390699))
            return true;
        else
            return false;
    }

    @Override
    public void sendMessageToInternalQueue(final int procedureNumber) throws ARException {
        final ExtensionServiceMessageData messageData = new ExtensionServiceMessageData(procedureNumber);
        try {
            messagePublisher.sendMessage(messageData);
        } catch (final MessagingException e) {
            // Publishing failures surface as an ARException carrying the messaging error text.
            throw new ARException(2, 8505, "Extension service - "
                    + e.getMessage());
        }
    }

    @Override
    public void registerApiEventSubscriber(String pid, ApiEvent apiEvent, String apis) {
        // Split on bare commas with no trimming: "a,b" registers under "a" and "b", but "a, b"
        // registers under "a" and " b".
        final String[] apiList = apis.split(",");
        for (String api : apiList) {
            Map<String, ApiEvent> subscribers = apiToApiEventSubscriber.get(api);
            if (subscribers == null) {
                subscribers = new HashMap<String, ApiEvent>();
                subscribers.put(pid, apiEvent);
                apiToApiEventSubscriber.put(api, subscribers);
            } else {
                // A second registration by the same pid for this API replaces its earlier
                // subscriber.
                subscribers.put(pid, apiEvent);
            }
        }
    }

    @Override
    public void unregisterApiEventSubscriber(String pid) {
        for (final Map<String, ApiEvent> subscribers : apiToApiEventSubscriber.values()) {
            // Inner maps emptied this way are kept, so a later notify simply finds no subscribers.
            subscribers.remove(pid);
        }
    }

    @Override
    public void notifyApiCallStart(final String apiName) {
        final Map<String, ApiEvent> subscribers = apiToApiEventSubscriber.get(apiName);
        if (subscribers == null) {
            return;
        }
        // Each subscriber's failure is logged and swallowed so the rest are still notified and the
        // API call goes on.
        for (final ApiEvent subscriber : subscribers.values()) {
            try {
                subscriber.start(apiName);
            } catch (final Throwable e) {
                logger.error("Error in ApiEvent start invocation", e);
            }
        }
    }

    @Override
    public void notifyApiCallEnd(final String apiName) {
        final Map<String, ApiEvent> subscribers = apiToApiEventSubscriber.get(apiName);
        if (subscribers == null) {
            return;
        }
        // Mirrors notifyApiCallStart, with the same per-subscriber error isolation.
        for (final ApiEvent subscriber : subscribers.values()) {
            try {
                subscriber.end(apiName);
            } catch (final Throwable e) {
                logger.error("Error in ApiEvent end invocation", e);
            }
        }
    }
}
