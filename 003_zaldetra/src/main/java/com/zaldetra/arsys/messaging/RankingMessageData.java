package com.zaldetra.arsys.messaging;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;

/**
 * Tells a server of the group its new rank for an operation: a positive rank makes it take the
 * operation over, zero or less makes it fail over.
 */
public class RankingMessageData extends ServerGroupMessageData {

	private static final long serialVersionUID = 6048511409617427245L;

	private final int rank;

	private final String serverName;

	public RankingMessageData(int rank, String serverName, ServerGroupMessageType messageType) {
		super(messageType);
		this.rank = rank;
		this.serverName = serverName;
	}

	public int getRank() {
		return rank;
	}

	public String getServerName() {
		return serverName;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("RankingMessageData [rank=").append(rank).append(", serverName=")
				.append(serverName).append(", ").append(super.toString()).append("]").toString();
	}
}
