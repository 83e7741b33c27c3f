/*
 * Gives a processor one job's parameters and items, kept as the references passed in, together
 * with the current server user.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugins.processors.IProcessorContext;
import com.zaldetra.arsys.plugins.processors.JobItem;
import com.zaldetra.arsys.plugins.processors.ServerContext;

import java.util.ArrayList;
import java.util.HashMap;

public class ProcessorContext implements IProcessorContext
{
	private HashMap<String, String> mJobParams  = null;
	private ArrayList<JobItem>		mJobItems 		= null;
	
	public ProcessorContext(HashMap<String, String> params, ArrayList<JobItem> jobItems)
	{
		mJobParams 		= params;
		mJobItems 		= jobItems;
	}
	
	public ArrayList<JobItem> getJobItems()
	{
		return mJobItems;
	}
	
	public HashMap<String, String> getJobParameters()
	{
		return mJobParams;
	}
	
	/**
	 * Looked up from ServerContext on every call rather than stored, so it reflects whatever user
	 * is set there at that moment.
	 */
	public ARServerUser getServerUser()
	{
		return ServerContext.getServerUser();
	}
}
