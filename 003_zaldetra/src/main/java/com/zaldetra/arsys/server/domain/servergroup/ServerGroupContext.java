/*
 * Carries the state of one server group ownership decision between steps that read and adjust it.
 * The operation, the previous owner, the takeover and coordinator flags, the threshold counter and
 * the defer flag can be changed after construction. The current owner, group membership and
 * messaging manager are fixed once built.
 */
package com.zaldetra.arsys.server.domain.servergroup;

import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;

public class ServerGroupContext {

	/**
	 * Final, so a context always describes one current owner; a different owner needs a new
	 * context.
	 */
	private final String currentOwnerServer;

	private String prevOwnerServer;

	private ServerGroupOpMstr operation;

	private boolean takeover;
	
	private boolean coordinator;
	
	/**
	 * Not set by the constructor, so every new context starts with the takeover not deferred until
	 * a caller sets it.
	 */
	private boolean deferTakeoverToNextCycle = false;
	
	/**
	 * Exposed to callers only as the threshold counter through getThresholdCounter and
	 * setThresholdCounter.
	 */
	private int counter;

	private final boolean groupMember;

	private final ServerGroupMessagingManager messagingManager;

	/**
	 * Watch the argument order: the previous owner comes before the current owner, and both are
	 * Strings, so swapping them still compiles.
	 */
	public ServerGroupContext(ServerGroupOpMstr operation, String prevOwnerServer, String curOwnerServer,
			boolean takeover, int counter, boolean groupMember, ServerGroupMessagingManager messagingManager,
			boolean coordinator) {
		this.operation = operation;
		this.prevOwnerServer = prevOwnerServer;
		this.currentOwnerServer = curOwnerServer;
		this.takeover = takeover;
		this.counter = counter;
		this.groupMember = groupMember;
		this.messagingManager = messagingManager;
		this.coordinator = coordinator;
	}

	public ServerGroupOpMstr getOperation() {
		return operation;
	}

	public void setOperation(ServerGroupOpMstr operation) {
		this.operation = operation;
	}

	public String getPreviousOwnerServer() {
		return prevOwnerServer;
	}
	
	public String getCurrentOwnerServer() {
		return currentOwnerServer;
	}

	public void setPreviousOwnerServer(String previousOwnerServer) {
		this.prevOwnerServer = previousOwnerServer;
	}

	public boolean isTakeover() {
		return takeover;
	}

	public void setTakeover(boolean takeover) {
		this.takeover = takeover;
	}

	public int getThresholdCounter() {
		return counter;
	}

	public void setThresholdCounter(int thresholdCounter) {
		this.counter = thresholdCounter;
	}

	public boolean isGroupMember() {
		return groupMember;
	}

	public ServerGroupMessagingManager getMessagingManager() {
		return messagingManager;
	}

	public boolean isCoordinator() {
		return coordinator;
	}

	public void setCoordinator(boolean isCoordinator) {
		this.coordinator = isCoordinator;
	}

	public boolean isDeferTakeoverToNextCycle() {
		return deferTakeoverToNextCycle;
	}

	public void setDeferTakeoverToNextCycle(boolean deferTakeoverToNextCycle) {
		this.deferTakeoverToNextCycle = deferTakeoverToNextCycle;
	}
}
