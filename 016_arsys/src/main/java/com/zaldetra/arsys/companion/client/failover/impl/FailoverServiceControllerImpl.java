/*
 * Tracks the failover state of named service providers on one server and port and keeps it in step
 * with the shared whiteboard. Local contexts live in a repository looked up by server name and
 * service name; state changes arrive from the whiteboard through poll and sendHeartbeat, from
 * activate and suspend messages through handleMessage, or from direct calls. Only a change into
 * ACTIVE, or from ACTIVE into SUSPENDING, calls the FailoverListener, and those calls run on one
 * background thread in the order queued. initialize loads the known providers from the whiteboard,
 * and shutdown stops the executor and reports every provider as UNAVAILABLE.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.failover.FailoverListener;
import com.zaldetra.arsys.companion.client.failover.ServiceProvider;
import com.zaldetra.arsys.companion.remote.FailoverServiceMessage;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FailoverServiceControllerImpl implements FailoverServiceController {

    private static ARLogger logger = ARLogger.getLogger(FailoverServiceControllerImpl.class);

    /**
     * Holds the live contexts; every state method changes these same objects in place, and
     * sendHeartbeat reads them back.
     */
    private final ServiceProviderContextRepository repository = new ServiceProviderContextRepository();
    private final FailoverListener listener;
    /**
     * One worker thread, so listener activate and suspend calls never overlap.
     */
    private final ExecutorService executor;
    private final String serverName;
    private final int serverPort;
    private final ServiceHeartbeat serviceHeartbeat;

    /**
     * Constructor for FailoverServiceController
     * @param serverName Name of the remedy server
     * @param serverPort Server port of the remedy server
     * @param serverUser ARServerUser that will be used to connect to Remedy
     * @param listener FailoverListener
     * @param serviceHeartbeat ServiceHeartbeat
     */
    public FailoverServiceControllerImpl(final String serverName, final int serverPort,
                                         final ARServerUser serverUser, final FailoverListener listener,
                                         final ServiceHeartbeat serviceHeartbeat) {
        this.serverName = serverName;
        this.serverPort = serverPort;
        this.listener = listener;
        this.serviceHeartbeat = serviceHeartbeat;
        executor = Executors.newSingleThreadExecutor();
    }

    public FailoverServiceControllerImpl(final String serverName, final int serverPort,
                                         final ARServerUser serverUser, final String remedyAppUser, final String remedyAppPassword, final FailoverListener listener,
                                         final ServiceHeartbeat serviceHeartbeat) {

        this.serverName = serverName;
        this.serverPort = serverPort;
        this.listener = listener;
        this.serviceHeartbeat = serviceHeartbeat;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Unknown names are ignored; the lookup uses this controller's own server name.
     */
    @Override
    public void activate(String name) {
        ServiceProviderContext context = this.repository.getServiceProvider(serverName, name);
        if (context != null) {
            activate(context);
        }
    }

    /**
     * Locking the context makes the check and the set atomic, so two callers racing to activate
     * one provider queue only one listener call.
     */
    private void activate(ServiceProviderContext context) {
        synchronized (context) {
            // If this is not the current status, update it and invoke the listener (but only if it has changed)
            if (context.getState() != ServiceProviderState.ACTIVE) {
                context.setState(ServiceProviderState.ACTIVE);
                if (this.listener != null) {
                    executor.execute(new ActivateInvoker(context.getServiceProvider()));
                }
            }
        }
    }
    private class ActivateInvoker implements Runnable {

        private final ServiceProvider serviceProvider;

        public ActivateInvoker(ServiceProvider serviceProvider) {
            this.serviceProvider = serviceProvider;
        }

        @Override
        public void run() {
            try {
                listener.activate(serviceProvider);
            } catch (Throwable t) {
                logger.error("Error thrown from failover listener", t);
            }
        }
    }

    @Override
    public void suspend(String name) {
        ServiceProviderContext context = this.repository.getServiceProvider(serverName, name);
        if (context != null) {
            suspend(context);
        }
    }

    /**
     * Takes the same lock as activate, so an activate and a suspend on one provider cannot
     * interleave between check and set.
     */
    private void suspend(ServiceProviderContext context) {
        synchronized (context) {
            // Only an active provider is suspended; the listener is invoked on that change

            if (context.getState() == ServiceProviderState.ACTIVE) {
                context.setState(ServiceProviderState.SUSPENDING);
                if (this.listener != null) {
                    executor.execute(new SuspendInvoker(context.getServiceProvider()));
                }
            }
        }
    }

    private class SuspendInvoker implements Runnable {

        private final ServiceProvider serviceProvider;

        public SuspendInvoker(ServiceProvider serviceProvider) {
            this.serviceProvider = serviceProvider;
        }

        @Override
        public void run() {
            try {
                listener.suspend(serviceProvider);
            } catch (Throwable t) {
                logger.error("Error thrown from failover listener", t);
            }
        }
    }

    /**
     * Sets the state without the context lock and without a listener call; a later activate then
     * counts as a change and does notify.
     */
    @Override
    public void unavailable(String name) {
        ServiceProviderContext context = this.repository.getServiceProvider(serverName, name);
        if (context != null) {
            context.setState(ServiceProviderState.UNAVAILABLE);
        }
    }

    /**
     * A null lookup result is tolerated by the private overload.
     */
    @Override
    public void waiting(String name) {
        ServiceProviderContext context = this.repository.getServiceProvider(serverName, name);
        waiting(context);
    }

    private void waiting(ServiceProviderContext context) {
        if (context != null) {
            context.setState(ServiceProviderState.WAITING);
        }
    }

    /**
     * The new provider is bound to this controller's server name and port.
     */
    @Override
    public void addServiceProvider(String name) {
        this.repository.addServiceProvider(new ServiceProviderContext(new ServiceProvider(serverName,serverPort,name)));
    }

    /**
     * Also deletes the provider's whiteboard rows for this server and port, so it drops out of
     * both sources read by getServiceProviderNames.
     */
    @Override
    public void removeServiceProvider(String name) {
        this.repository.removeServiceProvider(new ServiceProvider(serverName,serverPort,name));
        this.serviceHeartbeat.removeProvider(name);
    }

    /**
     * Worked example: whiteboard rows A ACTIVE and B UNAVAILABLE are both stored locally as
     * UNAVAILABLE, but only A is written back, since B already shows that state. The stored
     * contexts are the objects returned by the read.
     */
    @Override
    public void initialize() {

        //Take all known providers, mark them unavailable and report the changed ones
        List<ServiceProviderContext> returnList = this.serviceHeartbeat.sendHeartbeat(null);
        List<ServiceProviderContext> send = new ArrayList<ServiceProviderContext>();
        for (ServiceProviderContext context : returnList) {
            if (context.getState() != ServiceProviderState.UNAVAILABLE) {
                context.setState(ServiceProviderState.UNAVAILABLE);
                send.add(context);
            }
            this.repository.addServiceProvider(context);
        }
        this.serviceHeartbeat.sendHeartbeat(send);

    }

    /**
     * Merges local names with whiteboard names for this server and port; the set removes
     * duplicates, so the order of the returned list is not defined.
     */
    @Override
    public List<String> getServiceProviderNames() {
        Set<String> names = new HashSet<String>();
        List<ServiceProviderContext> contexts = this.repository.getServiceProviderList();
        for (ServiceProviderContext c : contexts) {
            names.add(c.getServiceProvider().getServiceName());
        }
        for (String name : this.serviceHeartbeat.getServiceProviderNames()) {
            names.add(name);
        }
        List<String> ret = new ArrayList<String>();
        ret.addAll(names);
        return ret;
    }

    @Override
    public void poll() {
        this.sendHeartbeat();
    }

    /**
     * Providers in UNAVAILABLE are not sent. Each sent context is a clone, so the write uses a
     * snapshot; a clone failure prints a stack trace and skips that provider.
     */
    @Override
    public void sendHeartbeat() {
        List<ServiceProviderContext> list = this.repository.getServiceProviderList();
        List<ServiceProviderContext> listToSend = new ArrayList<ServiceProviderContext>();
        for (ServiceProviderContext context : list) {
            if (context.getState() != ServiceProviderState.UNAVAILABLE) {
                try {
                    listToSend.add((ServiceProviderContext)context.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        List<ServiceProviderContext> returnList = this.serviceHeartbeat.sendHeartbeat(listToSend);
        // Rows with no local context are ignored. A differing state goes through the same guarded
        // methods, so e.g. local WAITING with a whiteboard SUSPENDING stays WAITING, while local
        // WAITING with a whiteboard ACTIVE becomes ACTIVE and calls listener.activate.
        for (ServiceProviderContext context : returnList) {
            ServiceProviderContext previous = this.repository.getServiceProvider(context.getServiceProvider().getServerName(),
                    context.getServiceProvider().getServiceName());
            if (previous != null && previous.getState() != context.getState()) {
                // state has changed so update and then do the required action
                switch (context.getState()) {
                    case ACTIVE:
                        activate(previous);
                        break;
                    case SUSPENDING:
                        suspend(previous);
                        break;
                    // A whiteboard UNAVAILABLE is recorded locally as WAITING, with no listener
                    // call.
                    case UNAVAILABLE:
                        waiting(previous);
                        break;
                    case WAITING:
                        waiting(previous);
                        break;
                }
            }
        }
    }

    /**
     * Stops the executor first; queued listener calls still finish but new ones are refused. Every
     * local context is then set to UNAVAILABLE in place and written to the interface form.
     */
    @Override
    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable t) {
            logger.warn("Unable to shut down activate/suspend executor thread pool.");
        }
        List<ServiceProviderContext> list = this.repository.getServiceProviderList();
        for(ServiceProviderContext context : list) {
            context.setState(ServiceProviderState.UNAVAILABLE);
        }
        this.serviceHeartbeat.sendHeartbeat(list);
    }

    /**
     * The lookup uses the server-name and service-name values in the message, not this
     * controller's server name; providers not held locally, and messages that are neither activate
     * nor suspend, are ignored. A payload of another class throws ClassCastException.
     */
    @Override
    public void handleMessage(Serializable serializedMessage) {
        FailoverServiceMessage message = (FailoverServiceMessage)serializedMessage;
        if (message != null) {
            String serverName = (String)message.getValue("server-name");
            String serviceName = (String)message.getValue("service-name");
            ServiceProviderContext context = repository.getServiceProvider(serverName,serviceName);
            if (context != null) {
                if (message.isActivateMessage()) {
                    activate(context);
                } else if (message.isSuspendMessage()) {
                    suspend(context);
                }
            }
        }
    }


}
