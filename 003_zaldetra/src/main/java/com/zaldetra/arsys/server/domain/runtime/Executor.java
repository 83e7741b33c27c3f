package com.zaldetra.arsys.server.domain.runtime;

/**
 * Basic interface for all workflow executors. It MUST be extended by appropriate workflow executor interface.
 */
public interface Executor
{
	// no methods; it only groups the executor types.
}
