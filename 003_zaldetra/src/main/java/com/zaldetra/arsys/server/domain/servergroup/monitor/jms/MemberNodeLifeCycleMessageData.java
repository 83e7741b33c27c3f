/*
 * Serializable payload announcing that one member node went up or down; the JMS monitor reads
 * isServerUp and getMemberNode from it.
 */
package com.zaldetra.arsys.server.domain.servergroup.monitor.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.server.domain.servergroup.monitor.MemberNode;

/**
 * JMS message that is sent when a member node comes up or goes down.
 */
public class MemberNodeLifeCycleMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = -288351370065439311L;

	private final boolean serverUp;
	
	private final MemberNode memberNode;

	/**
	 * The no-argument form yields a down message that carries no node.
	 */
	public MemberNodeLifeCycleMessageData() {
		serverUp = false;
		memberNode = null;
	}
	
	public MemberNodeLifeCycleMessageData(boolean serverUp, MemberNode memberNode) {
		this.serverUp = serverUp;
		this.memberNode = memberNode;
	}

	@Override
	public ServerGroupMessageType getMessageType() {
		return ServerGroupMessageType.MEMBERNODE_LIFECYCLE;
	}
	
	/**
	 * getMessageType always returns MEMBERNODE_LIFECYCLE, so the argument here is ignored.
	 */
	public void setMessageType(ServerGroupMessageType messageType) {
		// we do nothing
	}

	public boolean isServerUp() {
		return serverUp;
	}

	public MemberNode getMemberNode() {
		return memberNode;
	}

	@Override
	public String toString() {
		return new StringBuilder(
				"MemberNodeLifeCycleMessageData [serverUp=")
				.append(serverUp)
				.append(", memberNode=")
				.append(memberNode)
				.append(", super.toString()=")
				.append(super.toString())
				.append("]")
				.toString();
	}	
}
