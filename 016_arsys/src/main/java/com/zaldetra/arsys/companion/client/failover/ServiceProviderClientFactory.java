package com.zaldetra.arsys.companion.client.failover;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.failover.impl.ServiceProviderClientImpl;

import javax.jms.JMSException;

/**
 * Constructs new service provider clients. <br/>
 */
public class ServiceProviderClientFactory {

    /**
     * <p>
     * Constructs a new Service Provider Client for the given server.</p>
     *
     * @param serverName name of the AR System Server
     * @param serverPort port number of the AR System Server
     * @param serverUser a logged into ARServerUser for whiteboard access
     * @param listener    an implementation of FailoverListener to complete activation/suspension requests
     * @param interval object enqueueing interval
     * @throws JMSException a failure occurs in the creation of the JMS resources
     */
    public ServiceProviderClient create(String serverName, int serverPort, ARServerUser serverUser,
                                        FailoverListener listener, int interval) throws JMSException {

        ServiceProviderClient client = new ServiceProviderClientImpl(serverName, serverPort, serverUser, listener, interval);
        return client;
    }

    /**
     * <p>
     * Constructs a new Service Provider Client for the given server.
     * </p>
     *
     * @param serverName        name of the AR System Server
     * @param serverPort        port number of the AR System Server
     * @param serverUser        a logged into ARServerUser for whiteboard access
     * @param listener          an implementation of FailoverListener to complete activation/suspension requests
     * @param interval          object enqueueing interval
     * @param remedyAppUser
     * @param remedyAppPassword
     * @throws JMSException a failure occurs in the creation of the JMS resources
     */
    public ServiceProviderClient create(String serverName, int serverPort, ARServerUser serverUser,
                                        FailoverListener listener, int interval, String remedyAppUser, String remedyAppPassword) throws JMSException {

        ServiceProviderClient client = new ServiceProviderClientImpl(serverName, serverPort, serverUser, listener, interval, remedyAppUser, remedyAppPassword);
        return client;
    }
}
