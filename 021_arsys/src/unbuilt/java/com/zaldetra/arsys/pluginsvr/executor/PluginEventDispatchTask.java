package com.zaldetra.arsys.pluginsvr.executor;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginServerMain;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Broadcasts a server event to the Java plug-ins of all threads and to the native plug-ins.
 */
public class PluginEventDispatchTask implements Runnable {
	private static Logger logger = Logger.getLogger(PluginEventDispatchTask.class);
	int eventId;
	private ARPluginContext context = null;

	public PluginEventDispatchTask(ARPluginContext context, int eventId) {
		this.context = context;
		this.eventId = eventId;
	}

	public void run() {
		// Log shutdown event from server at INFO level
		if (eventId == 10019) {
			String temp = "Recieved shutdown signal from AR Server." + eventId; 
			logger.info(temp);
		
			ARPluginServerMain.stopServer(0);
			
		}
		
		//reload default and admin ARconfig file.
		PluginServerConfig config = PluginServerConfig.getInstance();
		// Config is reloaded on every event, before any plug-in is notified.
		config.loadARConfigFile();
		Thread t = null;
		// Broadcast the same context with the event code.
		Set<Thread> s = JavaPluginLoader.getAllThreads();
		Iterator<Thread> it = s.iterator();

		while (it.hasNext()) {
			t = it.next();
			JavaPluginLoader router = JavaPluginLoader.getPluginRouter(t);
			
			if (router != null) {
				
				// All three plug-in kinds of every thread receive the same context. The calls run
				// on this task's thread. An exception here ends the loop and skips the native
				// broadcast.
				router.ARDBC.onEvent(context, eventId);
				router.AREA.onEvent(context, eventId);
				router.FILTERAPI.onEvent(context, eventId);
			} else {
				logger.error("PluginRouter is null");
			}
		}

		// call native plugin broadcast
		try {

			PluginProxy pp = PluginProxy.getInstance();
			if (pp != null)
				pp.onEvent(eventId);

		} catch (ARException e) {
			logger.error(e.getLastStatus());
		}

	}
}
