/*
 * Spreads newly configured top-level plug-ins and plug-in groups to every thread that
 * ARPluginLoaderRouter reports. run starts one helper thread per reported thread. Each helper
 * looks up that thread's router when it is constructed, then calls instantiateAllPlugins with a
 * null first argument, followed by instantiatePluginGroups. run keeps polling until every helper
 * has ended, then logs completion. All helpers share the same lists and args.
 */
package com.zaldetra.arsys.pluginsvr.binding;

import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginGroup;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class ARPluginDynamicInstantiateHandler implements Runnable {

    private static Logger log = Logger.getLogger(ARPluginDynamicInstantiateHandler.class);

    ArrayList<ARPluginDefinition> newTopLevelPlugins;
    HashMap<String, PluginGroup> newPluginGroups;
    String[] args;    

    public ARPluginDynamicInstantiateHandler(ArrayList<ARPluginDefinition> newTopLevelPlugins,
            HashMap<String, PluginGroup> newPluginGroups, String[] args) {

        this.newTopLevelPlugins = newTopLevelPlugins;
        this.newPluginGroups = newPluginGroups;
        this.args=args;
    }
    
    public void run()
    {
        // A CopyOnWriteArrayList lets the wait loop below remove finished threads while iterating
        // over the list, without a ConcurrentModificationException.
        CopyOnWriteArrayList<Thread> mtwr = new CopyOnWriteArrayList<Thread>();
        
        for(Thread t: ARPluginLoaderRouter.getAllThreads())
        {
            try
            {
                // The router lookup runs here on the calling thread, inside the helper's
                // constructor. A Throwable from construction or start is logged and skips only
                // that thread; the loop goes on with the rest.
                Thread x = new Thread(new DynamiclyInstantiateOneJavaPlugin(t, newTopLevelPlugins, newPluginGroups, args));
                mtwr.add(x);
                x.start();
            }
            catch(Throwable e)
            {
                log.error("Dynamic configured plugin instantiation failed for thread "+t.getId());
            }
        }

        //wait until all threads die
        while (mtwr.size() > 0)
        {
            // Each pass drops helpers that are no longer alive, and the outer loop ends once none
            // remain.
            for (Thread t : mtwr)
            {
                if (!t.isAlive())
                    mtwr.remove(t);

            }
        }

        log.info("Finished instantiation dynamic configured Plugins for all threads.");
    }
    
    class DynamiclyInstantiateOneJavaPlugin implements Runnable
    {
        ARPluginLoaderRouter router;
        ArrayList<ARPluginDefinition> newTopLevelPlugins;
        HashMap<String, PluginGroup> newPluginGroups;
        String[] args;
        
        DynamiclyInstantiateOneJavaPlugin(Thread t, ArrayList<ARPluginDefinition> newTopLevelPlugins, HashMap<String, PluginGroup> newPluginGroups, String[] args)
        {
            router = ARPluginLoaderRouter.getPluginRouter(t);
            this.newTopLevelPlugins = newTopLevelPlugins;
            this.newPluginGroups = newPluginGroups;
            this.args = args;
        }
        
        public void run() 
        {
            // For each router, top-level plug-ins are instantiated before the plug-in groups.
            router.instantiateAllPlugins(null, newTopLevelPlugins, args);
            router.instantiatePluginGroups(newPluginGroups, args);
        }
    }
}
