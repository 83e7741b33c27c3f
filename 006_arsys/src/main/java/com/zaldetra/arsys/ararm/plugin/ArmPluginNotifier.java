package com.zaldetra.arsys.ararm.plugin;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;

/**
 * Asynchronously processes messages for plugins. Measures and definitions are
 * queued and delivered to the plugins on a daemon service thread.
 */
public class ArmPluginNotifier implements Runnable {
	/**
	 * Each queue holds at most 10000 entries, and offer drops a record rather than blocking the
	 * producer when its queue is full.
	 */
	private static final int QUEUE_SIZE = 10000;
	private static final int BUFFER_SIZE = 1000;
	private Thread serviceThread;
	private ArrayBlockingQueue<RawMeasure> measuresQueue;
	private ArrayBlockingQueue<ArmDefinition> definitionsQueue;
	private ETMArmPluginRegistrar pluginRegistrar = ETMArmPluginRegistrar.getInstance();
	private boolean shuttingDown;
	
	public ArmPluginNotifier() {
		measuresQueue = new ArrayBlockingQueue<RawMeasure>(QUEUE_SIZE, true);
		definitionsQueue = new ArrayBlockingQueue<ArmDefinition>(QUEUE_SIZE);
        serviceThread = new Thread(this, "ARMDaemon");
        // As a daemon the thread never keeps the JVM alive, so records still queued at exit are
        // not delivered.
        serviceThread.setDaemon(true);
        ETMConfig.getLogger().log(Level.INFO, "service thread about to start.");
        serviceThread.start();
	}

	/**
	 * adds measures to the queue and notifies the service thread
	 * @param measure
	 */
	public void notify(RawMeasure measure) {
		 measuresQueue.offer(measure);
		 synchronized (this) {
			 notifyAll();
		}
	}
	
	/**
	 * Passes the aggregations to the plugins synchronously on the calling thread
	 * @param aggregations
	 */
	public void notify(Collection<Aggregation> aggregations) {
		pluginRegistrar.notifyAggregations(aggregations);
	}

	/**
	 * adds definition to the queue and notifies the service thread
	 * @param armDefinition
	 */
	public void notify(ArmDefinition armDefinition) {
		definitionsQueue.offer(armDefinition);
		 synchronized (this) {
			 notifyAll();
		}
		
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
	    try {
	    	while(!shuttingDown &&  !Thread.interrupted()) {
	    		// The emptiness test is repeated after every wake, since notifyAll is sent on
	    		// every enqueue and shutdown, and wait may also return spuriously.
	    		synchronized (this) {
	    			while(isWaitConditionTrue()) {
		    			wait();
	    			}
	    		}
	   			try {
	    			handleMessages();
	    		} catch (Throwable t) {
	    			// An InterruptedException leaves the loop and ends the thread; any other
	    			// failure is logged and the next pass continues.
	    			if(t instanceof InterruptedException) {
	    				InterruptedException ie = (InterruptedException)t;
	    				throw ie;
	    			}
	    			ETMConfig.getLogger().warning(t.getLocalizedMessage());
	    		}
	    	}
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    }
	}

	/**
	 * Passes an instance of a plugin to the plugin registrar
	 * @param rawDataPlugin - an instance of a RawDataPlugin
	 */
	public void registerPlugin(RawDataPlugin rawDataPlugin) {
		 try {
			pluginRegistrar.registerRawDataPlugin(rawDataPlugin);
		 } catch (Throwable e) {
			ETMConfig.getLogger().log(Level.WARNING, "Encountered error when trying register plugin: " +
					(rawDataPlugin == null? null : rawDataPlugin.getName()));
		}
	}

	/**
	 * sets the shutting down flag, kicks the queue wait lock and notifies the plugins
	 */
	public void shutdown() {
		// The flag is set before notifyAll so the woken thread sees it and exits. Plugins are then
		// shut down on the calling thread.
		shuttingDown = true;
		synchronized (this) {
			notifyAll();
		}
		pluginRegistrar.notifyShutdown();
	}

	private void handleMessages() {
		// Definitions go out before measures in each pass. At most 1000 records per queue are
		// drained per pass; the rest go out on later passes.
		if(!definitionsQueue.isEmpty()) {
			ArrayList<ArmDefinition> dbuff = new ArrayList<ArmDefinition>(BUFFER_SIZE);
			definitionsQueue.drainTo(dbuff, BUFFER_SIZE);
			if(!dbuff.isEmpty()) {
				pluginRegistrar.notifyDefinitions(dbuff);
			}
		}
		if(!measuresQueue.isEmpty()) {
			ArrayList<RawMeasure> mbuff = new ArrayList<RawMeasure>(BUFFER_SIZE);
			measuresQueue.drainTo(mbuff, BUFFER_SIZE);
			if(!mbuff.isEmpty()) {
				pluginRegistrar.notifyMeasurments(mbuff);
			}
		}
	}

	/**
	 * @return true if not shutting down and there are no records in the queues
	 */
	private boolean isWaitConditionTrue() {
		return !shuttingDown && measuresQueue.isEmpty() && definitionsQueue.isEmpty();
	}

}
