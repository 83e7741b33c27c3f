/*
 * Forwards service bundle start and stop events from this server to outside subscribers and, in a
 * server group, to the other servers. A received JMS message is converted first. A
 * BundleLifecycleMessageData becomes a map payload of bundle names and a START or STOP event,
 * published on the bundle lifecycle destination. For group members the original data object is
 * then published again on a broadcast destination that skips local delivery. Any other payload
 * only produces a warning.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.companion.remote.BundleLifecycleMessage;
import com.zaldetra.arsys.companion.remote.BundleLifecycleMessageImpl;
import com.zaldetra.arsys.messaging.AbstractMessageHandler;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.servergroup.messaging.MessageDestinationStaticFactory;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.jms.Message;

import org.slf4j.Logger;

public class BundleLifecycleTopicLocalMessageHandler extends AbstractMessageHandler {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ServerGroupService.class);
	private ServerGroupService	serverGroupService;
	
	public BundleLifecycleTopicLocalMessageHandler(final ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}
	
	public void handleMessage(final Message message) throws MessagingException {
		final Serializable lifecycleMessage = convertMessage(message);
		
		if(lifecycleMessage instanceof BundleLifecycleMessageData) {
			// Push ServiceBundle lifecycle message to subscriber via TOPIC
			sendMessageToExternalComponents((BundleLifecycleMessageData)lifecycleMessage);
		} else {
			LOGGER.warn("Error while sending ServiceBundle lifecycle messages to external subscriber."
					+ " Unexpected message recieved [" + message + "]");
		}
	}
	

	
	
	/**
	 * <pre>
	 *  Notifies all external to paltform components (companion apps).
	 *  - notifications sent through standard JMS TOPIC
	 * </pre>
	 */
	protected void sendMessageToExternalComponents(final BundleLifecycleMessageData localData) {

		// Only symbolic names go outside the platform; an empty collection yields an empty array.
		List<String> list = localData.getServiceBundles().stream()
				.map(serviceBundle -> serviceBundle.getSymbolicName()).collect(Collectors.toList());

		final String[] bundleNames = list.toArray(new String[0]);

		// Prepare payload object to be sent to remote subscribers.
		final Map<String, Object> data = new HashMap<>();
		data.put("service-bundles", bundleNames);
		data.put("lifecycle-event", (localData.isEnabled()) ? BundleLifecycleMessage.LifecycleEvent.START
				: BundleLifecycleMessage.LifecycleEvent.STOP);

		// set message originator info (for filtering right in listener).
		localData.setServerNameOfMessageOrigin(this.serverGroupService.getThisServerName());

		// The map is wrapped as it is: "service-bundles" holds a String array and
		// "lifecycle-event" holds a LifecycleEvent value.
		final BundleLifecycleMessageImpl impl = new BundleLifecycleMessageImpl(data);

		try {
			
			ServerGroupMessagingManager messagingManager = serverGroupService.getMessagingManager();
			
			//SEND MESSAGE TO EXTERNAL MESSAGE BUS
			messagingManager.publishMessageToCoordinatorServerOnDestination(
					MessageDestinationStaticFactory.DestinationName.ServiceBundleLifecycle, impl);
			
			// Only group members rebroadcast the original data object to the other registered
			// servers.
			if(serverGroupService.isServerGroupMember()){
				
				//SEND MESSAGE TO LOCAL SERVER - BUT 'NO_LOCAL' (so it will be received by remote servers registered).
				messagingManager.publishMessageToCoordinatorServerOnDestination(
						MessageDestinationStaticFactory.DestinationName.SERVICE_BUNDLE_LIFECYCLE_GENERIC_NO_LOCAL_BROADCAST,
						localData);
			}
		} catch (Exception e) {
			// Both publishes share this catch, so if the first one fails the second is not
			// attempted; the failure is logged and not rethrown.
			LOGGER.error("Error while sending ServiceBundle lifecycle messages to external subscriber."
					+ " Message[" + impl + "]" + e.getMessage(), e);
		}
	}
}
