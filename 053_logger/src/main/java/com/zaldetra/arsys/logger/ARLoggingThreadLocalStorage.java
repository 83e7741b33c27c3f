package com.zaldetra.arsys.logger;

import java.util.Stack;

/**
 * Per-thread trace id state read by ARLogger each time it builds a string message.
 */
public class ARLoggingThreadLocalStorage
{
	/**
	 * get returns null until setLoggingTLS is called on the same thread. ARLogger treats null as a
	 * blank trace id.
	 */
	private static ThreadLocal<ARLoggingThreadLocalStorage> tls = new ThreadLocal<ARLoggingThreadLocalStorage>();

	private String trCoreId;
	private int trCounter;
	private boolean isTRCounterLocked;

	/**
	 * Defaults to true, so newly bound storage adds the trace id prefix unless it is turned off.
	 */
	private boolean isAPILoggingTraceId = true;

	/**
	 * The same stack instance is returned to callers, so pushes and pops through the getter change
	 * this storage directly.
	 */
	private final Stack<String[]> originalTraceId = new Stack<String[]>();

	/**
	 * @param loggingThreadLocalStorage
	 *            the storage to bind to the current thread
	 */
	public static void setLoggingTLS(ARLoggingThreadLocalStorage loggingThreadLocalStorage)
	{
		tls.set(loggingThreadLocalStorage);
	}

	public static ARLoggingThreadLocalStorage getLoggingTLS()
	{
		return tls.get();
	}

	/**
	 * @return the trCoreId
	 */
	public String getTRCoreId()
	{
		return trCoreId;
	}

	/**
	 * @return the trCounter
	 */
	public int getTRCounter()
	{
		return trCounter;
	}

	/**
	 * @return the isTRCounterLocked
	 */
	public boolean isTRCounterLocked()
	{
		return isTRCounterLocked;
	}

	/**
	 * @param trCoreId
	 *            the trCoreId to set
	 */
	public void setTRCoreId(String trCoreId)
	{
		this.trCoreId = trCoreId;
	}

	/**
	 * @param trCounter
	 *            the trCounter to set
	 */
	public void setTRCounter(int trCounter)
	{
		this.trCounter = trCounter;
	}

	/**
	 * @param isTRCounterLocked
	 *            the isTRCounterLocked to set
	 */
	public void setTRCounterLocked(boolean isTRCounterLocked)
	{
		this.isTRCounterLocked = isTRCounterLocked;
	}

	/**
	 * @return the isAPILoggingTraceId
	 */
	public boolean isAPILoggingTraceId()
	{
		return isAPILoggingTraceId;
	}

	/**
	 * @param isAPILoggingTraceId
	 *            the isAPILoggingTraceId to set
	 */
	public void setAPILoggingTraceId(boolean isAPILoggingTraceId)
	{
		this.isAPILoggingTraceId = isAPILoggingTraceId;
	}

	/**
	 * @return the originalTraceId
	 */
	public Stack<String[]> getOriginalTraceId()
	{
		return originalTraceId;
	}
}
