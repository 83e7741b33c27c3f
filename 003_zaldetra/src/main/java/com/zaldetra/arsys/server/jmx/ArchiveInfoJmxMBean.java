package com.zaldetra.arsys.server.jmx;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.Collection;

public interface ArchiveInfoJmxMBean {

	public void runArchiveNow(String formName, int overlayGroupId)
			throws ARException;

	/**
	 * Get Archive details
	 * 
	 * @return Returns the output archive report
	 */
	public Collection<String> getAllArchiveDetails() throws ARException;

	/**
	 * Milliseconds since the epoch of the next continuous archive run, or null.
	 */
	public Long getNextRunTime() throws ARException;

}
