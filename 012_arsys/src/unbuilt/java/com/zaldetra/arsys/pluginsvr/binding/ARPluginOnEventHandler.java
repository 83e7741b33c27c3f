/*
 * Handles one event id from the AR Server on its own Runnable. The shutdown id first triggers
 * stopServer. The AR configuration file is then reloaded, and the event goes to three handlers on
 * the router of every known thread. Last, the event goes to the native PluginProxy when one
 * exists.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginServerMain;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import org.apache.log4j.Logger;

public class ARPluginOnEventHandler implements Runnable{

    private static Logger log =
        Logger.getLogger(ARPluginOnEventHandler.class);

    private ARPluginContext context = null;
    int eventId = -1;
    
    public ARPluginOnEventHandler( ARPluginContext context, int eventId)
    {
        this.context = context;
        this.eventId = eventId;
    }

    public void run()
    {
        // Event received for server shutdown
        if (eventId == 10019)
        {
            // The id is appended straight after the period, with no space.
            String eventMsg = "Recieved shutdown signal from AR Server." + eventId;
            log.info(eventMsg);
            ARPluginServerMain.stopServer(0);
        }

        // The configuration is reloaded for every event, before any plug-in is told about it.
        ARPluginServerConfiguration.getInstance().loadARConfigFile();

        //We need to broadcast this event to all threads
        for(Thread t: ARPluginLoaderRouter.getAllThreads())
        {
            ARPluginLoaderRouter router = ARPluginLoaderRouter.getPluginRouter(t);
            // Threads without a router are logged and skipped, so the broadcast still reaches the
            // others.
            if(router != null)
            {
                // All three handlers receive the same context and id, in this fixed order.
                router.ARDBC.onEvent(context, eventId);
                router.AREA.onEvent(context, eventId);
                router.FILTERAPI.onEvent(context, eventId);
            }
            else
            {
                log.error("PluginRouter is null");
            }
        }
        try
        {
            PluginProxy pp = PluginProxy.getInstance();
            if (pp != null)
                pp.onEvent(eventId);
        }
        catch(ARException e)
        {
            // An ARException from getInstance or onEvent is logged with its last status, and run
            // then ends normally.
            log.error(e.getLastStatus());
        }
    }
}
