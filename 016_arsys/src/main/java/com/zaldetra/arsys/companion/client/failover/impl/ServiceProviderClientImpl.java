/*
 * Runs failover monitoring for one server on top of the background polling client. Each
 * constructor builds a FailoverServiceControllerImpl, with an ARSystemServiceHeartbeat for the
 * same server and port, and then wraps that controller in a message subscriber chosen by the
 * broker-type configuration entry. The inherited start() drives the controller's initialize, poll
 * and shutdown from a worker thread. The service-provider methods here forward directly to that
 * same controller. getTopic and getListener return the fixed topic name and the subscriber object.
 */
package com.zaldetra.arsys.companion.client.failover.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.failover.FailoverListener;
import com.zaldetra.arsys.companion.client.failover.ServiceProviderClient;
import com.zaldetra.arsys.companion.client.impl.AbstractBackgroundClient;
import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.impl.MessagingFactory;

import java.util.List;

import javax.jms.JMSException;

/**
 * Implementation class to handle the Server side failover/failback of server/service across multiple nodes in cluster
 *
 */
public class ServiceProviderClientImpl extends AbstractBackgroundClient implements ServiceProviderClient {
	
	private final FailoverServiceController controller;
	private static final String TOPIC_NAME = "ServiceFailover";
	private final Object subscriber;
	
	public ServiceProviderClientImpl(String serverName,
			int serverPort,
			ARServerUser serverUser, 
			FailoverListener listener,
			int interval) throws JMSException {
		// The superclass constructor fills serverConfiguration, which the subscriber lookup below
		// reads; if that load failed the map is empty, the lookup yields null and MessagingFactory
		// returns a JMS subscriber.
		super(serverName, interval, serverUser);
		// The controller must exist before the subscriber is built, because it is passed to
		// MessagingFactory as the subscriber's MessageHandler.
		controller = new FailoverServiceControllerImpl(
				serverName,
				serverPort,
				serverUser,
				listener,
				new ARSystemServiceHeartbeat(serverUser, serverName, serverPort));
		// 987 holds the message broker type
		subscriber = MessagingFactory
				.getMessageSubscriber(controller, serverConfiguration.get(987));
	}
	
	@Override
	public String getTopic(){
		return TOPIC_NAME;
	}
	
	@Override
	public Object getListener(){
		return subscriber;
	}

	/**
	 * Constructor
	 * @param serverName
	 * @param serverPort
	 * @param serverUser
	 * @param listener
	 * @param interval
	 * @param remedyAppUser
	 * @param remedyAppPassword
	 * @throws JMSException
	 */
	public ServiceProviderClientImpl(String serverName,
			int serverPort,
			ARServerUser serverUser, 
			FailoverListener listener,
			int interval,
			String remedyAppUser,
			String remedyAppPassword) throws JMSException {
		super(serverName, interval, serverUser);
		// Same wiring as the first constructor, except that the controller also receives the app
		// user and password.
		controller = new FailoverServiceControllerImpl(
				serverName,
				serverPort,
				serverUser,
				remedyAppUser,
				remedyAppPassword,
				listener,
				new ARSystemServiceHeartbeat(serverUser, serverName, serverPort));
		// Broker-type lookup identical to the first constructor; a null or non-Kafka value yields
		// a JMS subscriber.
		subscriber = MessagingFactory
				.getMessageSubscriber(controller, serverConfiguration.get(987));
	}
	
	@Override
	public Controller getController() {
		return controller;
	}

	
	@Override
	public void addServiceProvider(String name) {
		controller.addServiceProvider(name);
	}


	@Override
	public void removeServiceProvider(String name) {
		controller.removeServiceProvider(name);
	}


	@Override
	public void waiting(String name) {
		controller.waiting(name);
	}


	@Override
	public List<String> getServiceProviders() {
		return controller.getServiceProviderNames();
	}

	

}
