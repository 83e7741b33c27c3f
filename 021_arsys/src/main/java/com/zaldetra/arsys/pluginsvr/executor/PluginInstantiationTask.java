/*
 * Fans plug-in instantiation out across every thread known to JavaPluginLoader. For each such
 * thread it starts a helper thread that resolves that thread's router and has it instantiate the
 * given plug-in definitions and then the plug-in groups, both filtered by the given names. run
 * then polls its helper list until every helper has finished and logs completion, so the calling
 * thread stays busy until all routers are done. The three fields are handed by reference to every
 * helper.
 */
package com.zaldetra.arsys.pluginsvr.executor;

import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Instantiates dynamically configured plug-ins and plug-in groups on every plug-in thread
 * and waits until all of them are done.
 */
public class PluginInstantiationTask implements Runnable {
	private static Logger logger = Logger.getLogger(PluginInstantiationTask.class);
	
	ArrayList<ARPluginDefinition> definitions;
	HashMap<String, PluginGroup> pluginGroups;
	String[] pluginNames;

	public PluginInstantiationTask(ArrayList<ARPluginDefinition> definitions, HashMap<String, PluginGroup> pluginGroups,
			String[] pluginNames) {
		this.definitions = definitions;
		this.pluginGroups = pluginGroups;
		this.pluginNames = pluginNames;
	}

	public void run() {
		CopyOnWriteArrayList<Thread> threadsRunning = new CopyOnWriteArrayList<Thread>();
		Set<Thread> s = JavaPluginLoader.getAllThreads();
		for (Thread t : s) {
			try {
				// The router for t is looked up in the helper's constructor, still on the calling
				// thread; the instantiation itself runs later on the new helper thread.
				Thread tt = new Thread(new ThreadPluginInstantiator(t, definitions, pluginGroups, pluginNames));
				threadsRunning.add(tt);
				tt.start();
			} catch (Throwable y) {
				// A failure to create or start one helper is only logged, so helpers for the other
				// threads still run.
				logger.error("Dynamic configured plugin instantiation failed for thread " + t.getId());
			}
		}

		// The copy-on-write list lets finished threads be removed while iterating over a snapshot;
		// the loop polls continuously until the list is empty.
		while (threadsRunning.size() > 0) {
			for (Thread t : threadsRunning) {
				if (!t.isAlive())
					threadsRunning.remove(t);
			}
		}
		logger.info("Finished instantiation dynamic configured Plugins for all threads.");
	}

	class ThreadPluginInstantiator implements Runnable {
		JavaPluginLoader router;

		ArrayList<ARPluginDefinition> definitions;
		HashMap<String, PluginGroup> pluginGroups;
		String[] names;

		ThreadPluginInstantiator(Thread t, ArrayList<ARPluginDefinition> definitions,
				HashMap<String, PluginGroup> pluginGroups, String[] names) {
			router = JavaPluginLoader.getPluginRouter(t);
			this.definitions = definitions;
			this.pluginGroups = pluginGroups;
			this.names = names;
		}

		public void run() {
			// Plain plug-in definitions are instantiated before the groups on the same router.
			router.instantiateAllPlugins(null, definitions, names);
			router.instantiatePluginGroups(pluginGroups, names);
		}
	}// inner class

}
