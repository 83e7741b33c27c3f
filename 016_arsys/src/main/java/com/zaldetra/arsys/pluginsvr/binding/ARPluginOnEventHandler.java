/*
 * Acts on one event id sent by the AR Server. Id 10019 stops the server and id 10020 dumps the
 * always-on logging buffer. Any other id reloads the AR configuration file and passes the event to
 * the ARDBC, AREA and FILTERAPI plug-ins of every thread's router, and then to native plug-ins
 * through PluginProxy.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginServerMain;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.util.Iterator;

import org.apache.log4j.Logger;

/*
 *  
 * Class ARPluginOnEventHandler is a runnable class to triggers onEvent for all plugins.
 * This class will be executed in its own thread.
 */
public class ARPluginOnEventHandler implements Runnable {

	private static Logger log = Logger.getLogger(ARPluginOnEventHandler.class);

	private final ARPluginContext context;

	int eventId;

	public ARPluginOnEventHandler(ARPluginContext ctx, int eventId) {
		this.context = ctx;
		this.eventId = eventId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (eventId == 10019) {
			// eventId is 10019, which is shutdown signal from remote server. 
			String msg = "Recieved shutdown signal from AR Server. Event Id: " + eventId;
			log.info(msg);
			ARPluginServerMain.stopServer(0);
		} else if (eventId == 10020) { // dump the always on logging buffer
			String msg = "Recieved signal 'Trigger dump of always on logging buffer' from AR Server. Event Id: " + eventId;
			log.info(msg);
			ARPluginServerMain.dumpAlwaysOnBufferContent();
		} else {
			invokeEventOnAllPlugins();
		}
	}

	private void invokeEventOnAllPlugins() {

		// The file is reloaded once per event, before any plug-in receives it.
		ARPluginServerConfiguration.getInstance().loadARConfigFile();

		for (Iterator<Thread> iterator = ARPluginLoaderRouter.getAllThreads().iterator(); iterator.hasNext();) {
			Thread t = iterator.next();

			ARPluginLoaderRouter router = ARPluginLoaderRouter.getPluginRouter(t);

			// A thread without a router is logged and skipped, and the loop continues with the
			// next thread.
			if (null != router){

				// Per thread, the order is ARDBC, AREA, then FILTERAPI; nothing here catches an
				// exception from these calls, so one would end run() before the remaining threads
				// and the native plug-ins are reached.
				router.ARDBC.onEvent(context, eventId);

				router.AREA.onEvent(context, eventId);

				router.FILTERAPI.onEvent(context, eventId);
				
			} else {
				log.error("PluginRouter is null");
			}
		}
			
		// Native plugins
		try {
			PluginProxy nativeProxy = PluginProxy.getInstance();
			// With no native proxy, native plug-ins are skipped; only an ARException is caught,
			// and its last status is logged.
			if (nativeProxy != null) {
				nativeProxy.onEvent(eventId);

			}
		} catch (ARException e) {
			log.error(e.getLastStatus());
		}
	}
}
