/*
 * Gives a processor its job's parameter map, its job items and the shared server user.
 */
package com.zaldetra.arsys.plugins.processors;

import com.zaldetra.arsys.api.ARServerUser;

import java.util.ArrayList;
import java.util.HashMap;

public interface IProcessorContext {
	
	public HashMap<String, String> getJobParameters();
	
	public ArrayList<JobItem> getJobItems();
	
	public ARServerUser getServerUser();
}
