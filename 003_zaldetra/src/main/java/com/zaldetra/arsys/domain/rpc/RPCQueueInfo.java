package com.zaldetra.arsys.domain.rpc;

/**
 * RPC Queue information.
 */
public interface RPCQueueInfo {
	
	/**
	 * @return the id
	 */
	public int getId();
	
	/**
	 * Lower bound of the queue's thread count. getMaxThreads gives the upper bound.
	 */
	public int getMinThreads();
	
	public int getMaxThreads();
	
	public boolean isDebugEnabled();
	
}
