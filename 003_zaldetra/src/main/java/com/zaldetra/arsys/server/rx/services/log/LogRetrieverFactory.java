package com.zaldetra.arsys.server.rx.services.log;

/**
 * Hands out the log retriever that fits the server. Every server, alone or in a server group,
 * gathers its logs through a ServerGroupLogRetriever, which archives locally when it is the only
 * active node.
 */
public final class LogRetrieverFactory {

	private static final LogRetriever SHARED_RETRIEVER = new ServerGroupLogRetriever();

	private LogRetrieverFactory() {
	}

	/**
	 * @param shared true for the one retriever that every caller shares, false for a new one
	 *               that the caller configures for itself
	 * @return a log retriever
	 */
	public static LogRetriever getLogRetriever(boolean shared) {
		return shared ? SHARED_RETRIEVER : new ServerGroupLogRetriever();
	}
}
