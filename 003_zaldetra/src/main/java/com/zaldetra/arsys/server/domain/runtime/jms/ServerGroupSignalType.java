package com.zaldetra.arsys.server.domain.runtime.jms;

/**
 * Enum for server group signal types.
 * 
 */
public enum ServerGroupSignalType
{
	/**
	 * toInt returns these fixed numbers, not the ordinal.
	 */
	SIGUSR2(125), SIGUSR1(126), SIGHUP(127);
	
	private final int sigNum;
	
	/**
	 * Creates a signal type with the given signal number.
	 * 
	 * @param signal
	 *            signal
	 */
	private ServerGroupSignalType(int signal)
	{
		this.sigNum = signal;
	}
	
	public int toInt()
	{
		return this.sigNum;
	}
}
