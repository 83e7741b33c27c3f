/*
 * Builds a shared registry of processors from a configured install directory and hands out
 * processor instances by name. Each entry in that directory must supply a details.txt properties
 * file (Name, Version, EntryClass) and a JAR, and each becomes an ExecInfo record in one static
 * synchronized list. loadProcessors fills the list only while it is empty, clears it if reading
 * fails, and then asks each record to load its instance. getProcessorInstance should only be
 * called after a successful load, because an empty list always yields null.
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

public class ExecFactory {

	private static List<ExecInfo> mlstProcessors = 
			Collections.synchronizedList(new ArrayList<ExecInfo>());
	
	/**
	 * Linear scan of the registry: the first record whose name matches the requested type,
	 * ignoring case, supplies its instance, and null means no match.
	 */
	public static IProcessor getProcessorInstance(String szType) {
		for(ExecInfo execInfo : mlstProcessors) {
			if(execInfo.getName().equalsIgnoreCase(szType)) {
				return execInfo.getProcessorInstance();
			}
		}
		return null;
	}

	/**
	 * Any entry without details.txt, with an unreadable details file or without its JAR aborts the
	 * whole read. Records added before the failure stay in the list until the caller clears them.
	 */
	public static void readProcessors(ARPluginContext context) throws SchedulerException {
		ExecInfo exInfo = null;
		String execLocation = context.getConfigItem(context.getPluginInfo(),
				"execinstallpath");
		context.logMessage(context.getPluginInfo(), 0, 
				"Loading executables from - " + execLocation);
		File exDir = new File(execLocation);
		if(!exDir.isDirectory())
			throw new SchedulerException("No such directory present - " + execLocation);
		for(String entry : exDir.list()) {
			context.logMessage(context.getPluginInfo(), 0, 
					"Loading executable - " + entry);
			// The details file sits inside a subdirectory named after the entry.
			File execDetails = new File(exDir.getAbsolutePath() + File.separator + entry, 
					"details.txt");
			if(!execDetails.exists()) 
				throw new SchedulerException("Details information missing for executable - " + entry);
			Properties pp = new Properties();
			InputStream is = null;
			try {
				is = new BufferedInputStream(new FileInputStream(execDetails));
				pp.load(is);
			}
			catch (IOException ioe) {
				throw new SchedulerException("IO Exception for executable - " + entry);
			}
			finally {
				if(is != null) {
					try {
						is.close();
					}
					catch (IOException e) {		}
				}
			}
			exInfo = new ExecInfo();
			exInfo.setName(pp.getProperty("Name"));
			exInfo.setVersion(pp.getProperty("Version"));
			exInfo.setClassName(pp.getProperty("EntryClass"));
			// The JAR is looked up in the directory named by the Name property, under the file
			// name entry plus ".jar".
			File jarFile = new File(exDir + File.separator + exInfo.getName(), 
					entry + ".jar"); 
			if(!jarFile.exists())
				throw new SchedulerException("No Local Executable JAR present for executable - " + entry);
			exInfo.setJarFile(jarFile);
			mlstProcessors.add(exInfo);
		}
	}
	
	/**
	 * Synchronized together with the empty check, so concurrent callers load the registry only
	 * once. A non-empty list is taken as proof of an earlier successful load.
	 */
	public static synchronized void loadProcessors(ARPluginContext context) 
			throws SchedulerException {
		if(mlstProcessors.size() == 0) {
			try {
				readProcessors(context);
			}
			catch (SchedulerException se) {
				// Clearing the partly filled list lets a later call retry the load from scratch.
				mlstProcessors.clear();
				throw se;
			}
			context.logMessage(context.getPluginInfo(), 0, 
					"Total number of processors - " + mlstProcessors.size());
			// Instances are created only after every entry has been read. An exception thrown here
			// propagates without clearing the list, so later calls skip loading.
			Iterator<ExecInfo> itProcessors = mlstProcessors.listIterator();
			while(itProcessors.hasNext()) {
				itProcessors.next().loadInstance(context);
			}
		}
	}
	
}
