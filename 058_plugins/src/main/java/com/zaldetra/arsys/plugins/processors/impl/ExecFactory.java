/*
 * Keeps one process-wide list of processor descriptions and the instances created from them.
 * loadProcessors fills the list by calling readProcessors, which scans the configured
 * "execinstallpath" directory and builds one ExecInfo per entry from that entry's details.txt and
 * jar. It then asks each ExecInfo to create its instance. getProcessorInstance looks an instance
 * up by name, so it can return non-null only after loadProcessors has succeeded.
 */
package com.zaldetra.arsys.plugins.processors.impl;

import com.zaldetra.arsys.plugins.processors.IProcessor;
import com.zaldetra.arsys.plugins.processors.SchedulerException;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ExecFactory
{
	// List of Processors
	private static List<ExecInfo> mlstProcessors = Collections.synchronizedList(new ArrayList<ExecInfo>());
	
	/**
	 * Function returns the Processor instance of the specified type
	 * @param szType processor name, compared ignoring case
	 * @return the processor instance, or null if no processor has that name
	 */	
	public static IProcessor getProcessorInstance(String szType)
	{
		// Linear scan in insertion order. If two entries share a name, the one added first wins.
		for(ExecInfo execInfo: mlstProcessors)
        {
        	if(execInfo.getName().equalsIgnoreCase(szType))
        		return execInfo.getProcessorInstance();
        }
		
		return null;
	}
	
		    
    /**
     * Function loads the details of all Processors
     * @throws SchedulerException
     */
	public static void readProcessors(ARPluginContext context) throws SchedulerException
	{
		ExecInfo exInfo = null;
		String execLocation = context.getConfigItem(context.getPluginInfo(), "execinstallpath");
		context.logMessage(context.getPluginInfo(), 0,"Loading executables from - " + execLocation);
		
		File exDir = new File(execLocation);
		
		if(!exDir.isDirectory())
			throw new SchedulerException("No such directory present - " + execLocation);
		
		// Every entry in the directory, file or subdirectory, must contain a details.txt, or the
		// whole read fails.
		for (String entry : exDir.list())
		{
			context.logMessage(context.getPluginInfo(), 0, "Loading executable - " + entry);
			
			File execDetails = new File(exDir.getAbsolutePath() + File.separator + entry, "details.txt");
			
			if(!execDetails.exists())
				throw new SchedulerException("Details information missing for executable - " + entry);
			
			Properties pp = new Properties();
			
			InputStream is = null;
			try 
			{
    			is = new BufferedInputStream(new FileInputStream(execDetails));
    			pp.load(is);
			}
			catch(IOException ioe)
			{
				throw new SchedulerException("IO Exception for executable - " + entry);
			}
			finally 
			{
				try 
				{
					if(is != null)
						is.close();
				}
				catch(IOException ignore)
				{
				}
			}					
			
			exInfo = new ExecInfo();
			exInfo.setName(pp.getProperty("Name"));
			exInfo.setVersion(pp.getProperty("Version"));
			exInfo.setClassName(pp.getProperty("EntryClass"));

			// The jar is looked for under the directory named by the Name property, with the entry
			// name as the file name. For example, entry "report" with Name "report" gives
			// <execinstallpath>/report/report.jar.
			File jarFile = new File(exDir + File.separator + exInfo.getName(), entry + ".jar");
			
			if(!jarFile.exists())			
				throw new SchedulerException("No Local Executable JAR present for executable - " + entry);
			
			exInfo.setJarFile(jarFile);
			mlstProcessors.add(exInfo);
		}
	}

	
	/**
	 * Function loads instances of all Processors
	 * @throws SchedulerException 
	 */
	public static synchronized void loadProcessors(ARPluginContext context) throws SchedulerException 
	{
		 // Only an empty list triggers a read, so calls after a successful read do nothing.
		 if (mlstProcessors.size() == 0) 
		 {
			 try
			 {
				 readProcessors(context);
			 }
			 catch(SchedulerException se)
			 {
				 // Clearing drops the entries added before the failure, which leaves the list
				 // empty so the next call retries the whole read.
				 mlstProcessors.clear();
				 throw se;
			 }
			 context.logMessage(context.getPluginInfo(), 0,"Total number of processors - " + mlstProcessors.size());
			 Iterator<ExecInfo> itProcessors = mlstProcessors.listIterator();
			 
			 while(itProcessors.hasNext()) 	itProcessors.next().loadInstance(context);
		 }//ends if
	}
}
