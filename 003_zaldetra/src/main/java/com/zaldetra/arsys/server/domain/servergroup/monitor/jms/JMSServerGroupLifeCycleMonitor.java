/*
 * Keeps the member view current from JMS member up and down messages rather than by polling, so
 * activeMembers copies the context's snapshot and refresh does nothing.
 * handleServerGroupLifeCycleMessage is the entry point, and while monitoring is paused it only
 * logs the message. For an up message it builds the new member set, reports the node to the
 * extension listener as left and then joined, and has the service listener refresh for the joined
 * member while holding that listener's operation lock.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor.jms;

import com.zaldetra.arsys.server.domain.servergroup.monitor.AbstractServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleMonitor;
import com.zaldetra.arsys.server.domain.service.impl.ServerGroupServiceImpl;
import com.zaldetra.arsys.server.logger.ServerGroupLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * {@link ServerGroupLifeCycleMonitor} based on JMS messaging.
 */
public class JMSServerGroupLifeCycleMonitor extends
		AbstractServerGroupLifeCycleMonitor implements
		ServerGroupLifeCycleMonitor {
	
	private static final ServerGroupLogger LOGGER = new ServerGroupLogger(JMSServerGroupLifeCycleMonitor.class);
	
	/**
	 * Whether incoming member node life cycle messages are handled.
	 */
	private boolean monitorOn;
	
	@Override
	public Set<MemberNode> activeMembers() {
		// Copies into a new HashSet, so a caller that changes the result does not change the
		// context's snapshot.
		return new HashSet<MemberNode>(context.getMemberNodesSnapshot());
	}

	@Override
	public void refresh(boolean notifyListeners) {
		// nothing to do
	}

	@Override
	public boolean doesSupportRefresh() {
		return false;
	}

	@Override
	public void pauseMonitoring() {
		monitorOn = false;
	}

	@Override
	public void resumeMonitoring() {
		// monitorOn starts false as a field default, so messages are dropped until this runs.
		monitorOn = true;
	}

	public void handleServerGroupLifeCycleMessage(MemberNodeLifeCycleMessageData data) {
		MemberNode newNode = data.getMemberNode();
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(null,
					String.format("Received MemberNodeLifeCycleMessage from %s, the state is %s",
							newNode.getHost(), (data.isServerUp() ? "up" : "down")));
		}
		
		// Checked after the debug log, so messages dropped while paused still appear in the log.
		if (!monitorOn) {
			// not serve the message
			return;
		}
		
		final Set<MemberNode> initialView = context.getMemberNodesSnapshot();

		// Copies the snapshot so initialView stays the set from before the message, which the left
		// callback receives.
		final Set<MemberNode> newSnapshot = new HashSet<MemberNode>(initialView);
		if (data.isServerUp()) {
			newSnapshot.add(newNode);
		} else {
			newSnapshot.remove(newNode);
		}
		
		if (data.isServerUp()) {
			// JOIN by finding our service listener and calling it

			// Call extension listener JOIN callback
			ServerGroupLifeCycleListener extListener = context
					.getServerGroupLifeCycleExtListener();
			if (extListener != null) {
				// first report the node as left
				extListener.onLeftMember(newNode, initialView);

				// then report it as joined
				extListener.onJoinMember(newNode, newSnapshot);
			}

			// Call service listeners JOIN callback
			extListener = context.getServerGroupServiceListener();
			if (extListener != null) {
				((ServerGroupServiceImpl) extListener)
						.acquireOnMemberOpeartionLock();
				// The lock is taken before try and released in finally, so an exception from the
				// refresh does not leave it held.
				try {
					((ServerGroupServiceImpl) extListener)
							.refreshForJoinedMember(newNode, newSnapshot);
				} finally {
					((ServerGroupServiceImpl) extListener)
							.releaseOnMemberOpeartionLock();
				}
			}
		} 
		
	}
	
}
