/*
 * Pushes newly configured top-level plug-ins and plug-in groups into the plug-in router of every
 * thread known to ARPluginLoaderRouter. run() starts one helper thread per known thread, and each
 * helper instantiates the same list, map and args into its own thread's router. Helpers share the
 * config-change lock, so their instantiations run one at a time. The outer run() returns only
 * after every helper has ended. The list, map and args are the caller's own objects, held by
 * reference and shared by all helpers.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/*
 *  
 * Class ARPluginDynamicInstantiateHandler
 */
public class ARPluginDynamicInstantiateHandler implements Runnable {

	private static Logger log = Logger.getLogger(ARPluginDynamicInstantiateHandler.class);

	ArrayList<ARPluginDefinition> newTopLevelPlugins;
	
	HashMap<String, PluginGroup> newPluginGroups;
	
	String[] args;
		
	/**
	 * @param newTopLevelPlugins
	 * @param newPluginGroups
	 * @param args
	 */
	public ARPluginDynamicInstantiateHandler(ArrayList<ARPluginDefinition> newTopLevelPlugins,
			HashMap<String, PluginGroup> newPluginGroups, String[] args) {
		this.newTopLevelPlugins = newTopLevelPlugins;
		this.newPluginGroups = newPluginGroups;
		this.args = args;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// A copy-on-write list lets the wait loop below remove finished threads while iterating a
		// snapshot, without a ConcurrentModificationException.
		CopyOnWriteArrayList<Thread> threadList = new CopyOnWriteArrayList<Thread>();
		Set<Thread> ts = ARPluginLoaderRouter.getAllThreads();
		for (Iterator<Thread> iterator = ts.iterator(); iterator.hasNext();) {
			Thread t = iterator.next();
			try {
				// The target thread's router is looked up in the helper's constructor, on this
				// thread, before the helper starts.
				Thread t1 = new Thread(new DynamiclyInstantiateOneJavaPlugin(t, newTopLevelPlugins, newPluginGroups, args));
				threadList.add(t1);
				t1.start();
			} catch (Throwable e) {
				// A failure to create or start one helper is logged, and the loop goes on with the
				// remaining threads.
				log.error("Dynamic configured plugin instantiation failed for thread " + t.getId());
			}
		}
		
		// wait until every instantiation thread has finished
		while(threadList.size() > 0) {
			// Each pass iterates a snapshot, so removing dead threads inside it is allowed; the
			// outer loop re-scans until the list is empty.
			for (Iterator<Thread> iterator = threadList.iterator(); iterator.hasNext();) {
				Thread i = iterator.next();
				if (!i.isAlive()) threadList.remove(i);
			}
		}

		log.info("Finished instantiation dynamic configured Plugins for all threads.");
	}
	
	
	class DynamiclyInstantiateOneJavaPlugin implements Runnable {
		ARPluginLoaderRouter router;
		
		ArrayList<ARPluginDefinition> newTopLevelPlugins;
		
		HashMap<String, PluginGroup> newPluginGroups;
		
		String[] args;
		
		DynamiclyInstantiateOneJavaPlugin(Thread t, ArrayList<ARPluginDefinition> newTopLevelPlugins, 
				HashMap<String, PluginGroup> newPluginGroups, String[] args) {
			this.router = ARPluginLoaderRouter.getPluginRouter(t);
			this.newTopLevelPlugins = newTopLevelPlugins;
			this.newPluginGroups = newPluginGroups;
			this.args = args;
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			
			// The lock is released in finally, so a plug-in that throws does not leave the other
			// helpers blocked.
			ARPluginLoaderRouter.getConfigChangeLock().lock();
			try {
				// Top-level plug-ins are instantiated first (with a null first argument), then the
				// groups; if the first call throws, the groups are not instantiated for this
				// thread.
				router.instantiateAllPlugins(null, newTopLevelPlugins, args);
				router.instantiatePluginGroups(newPluginGroups, args);
			} finally {
				ARPluginLoaderRouter.getConfigChangeLock().unlock();
			}
		}
	}
}
