/*
 * Base for clients that run a Controller on a background thread. The constructor clamps the poll
 * interval and loads the server's messaging configuration. start() initializes the controller,
 * registers the client and launches a Worker, while stop() clears the running state and wakes the
 * worker so it shuts the controller down. A static registry of running clients lets a JVM shutdown
 * hook stop every client still running. The stopped flag is volatile because the caller's thread
 * writes it and the worker thread reads it.
 */
package com.zaldetra.arsys.companion.client.impl;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.companion.client.BackgroundClient;
import com.zaldetra.arsys.companion.client.MessagingUtils;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract class for Background client
 * 
 */
public abstract class AbstractBackgroundClient implements BackgroundClient {

	private static ARLogger logger = ARLogger.getLogger(AbstractBackgroundClient.class);
	/**
	 * Guarded by synchronizing on the set itself; start adds the client and stop removes it.
	 */
	private static Set<BackgroundClient> runningClients = new HashSet<BackgroundClient>();
	
	static {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Copying under the lock and calling stop outside it matters because stop removes
				// from this same set, which would break a direct iteration.
				List<BackgroundClient> list = new ArrayList<BackgroundClient>();
				synchronized (runningClients) {
					list.addAll(runningClients);
				}
				for (BackgroundClient spc : list) {
					spc.stop();
				}
			}
		});
	}

	public static final int DEFAULT_INTERVAL_SECONDS = 60;
	public static final int MINIMAL_INTERVAL_SECONDS = 30;

	private final int interval;
	private volatile boolean stopped = true;

	private Runnable worker;
	private final String serverName;
	protected Map<Integer, String> serverConfiguration =  new HashMap<Integer, String>();
	

	/**
	 * Constructor
	 * 
	 * @param serverName
	 * @param interval
	 * @param arServerUser
	 */
	public AbstractBackgroundClient(String serverName, int interval, ARServerUser arServerUser) {
		this.serverName = serverName;
		this.arServerUser = arServerUser;
		// Values below the minimum are raised to it, e.g. 10 becomes 30; DEFAULT_INTERVAL_SECONDS
		// is not applied here.
		if (interval < MINIMAL_INTERVAL_SECONDS) {
			this.interval = MINIMAL_INTERVAL_SECONDS;
		} else {
			this.interval = interval;
		}
		// Runs inside the constructor, so subclass constructors can read serverConfiguration right
		// after super(...).
		loadServerMessagingCofiguration();
	}

	public abstract Controller getController();

	/**
	 * Getter
	 */
	private int getInterval() {
		return interval;
	}

	/**
	 * Getter
	 */
	private boolean isStopped() {
		return stopped;
	}

	@Override
	public void stop() {
		// Repeated calls are no-ops. The flag is set before notifying, so the woken worker sees it
		// and calls controller.shutdown().
		if (stopped) {
			return;
		}
		stopped = true;
		synchronized (runningClients) {
			runningClients.remove(this);
		}
		if (worker != null) {
			// notify needs the worker's monitor and cuts short the wait in Worker.run. If the
			// worker is inside poll, which runs under the same monitor, this blocks until poll
			// returns.
			synchronized (worker) {
				worker.notify();
			}
		}
	}

	@Override
	public void start() {
		if (!stopped) {
			return;
		}
		// initialize runs on the caller's thread before the client is marked running; with a null
		// controller no worker thread is started.
		Controller controller = getController();
		if (controller != null) {
			controller.initialize();
		}
		stopped = false;
		synchronized (runningClients) {
			runningClients.add(this);
		}
		if (controller != null) {
			worker = new Worker(getController());
			Thread workerThread = new Thread(worker, "Failover monitor - "
					+ serverName);
			workerThread.start();
		}
	}

	private class Worker implements Runnable {
		private final Controller controller;

		public Worker(Controller controller) {
			this.controller = controller;
		}

		/**
		 * False on the first pass, so the first poll happens as soon as the thread starts and
		 * later passes wait.
		 */
		private boolean needWait = false;

		public void run() {
			boolean interrupted = false;

			while (!interrupted) {
				synchronized (this) {
					try {
						if (needWait && !isStopped()) {
							// wait releases the monitor; with an interval of 30 it waits 30000 ms
							// unless stop notifies earlier.
							wait(getInterval() * 1000);
						} else {
							needWait = true;
						}

						if (isStopped()) {
							interrupted = true;
							controller.shutdown();
						} else {
							controller.poll();
						}
					} catch (InterruptedException e) {
						interrupted = true;
					} catch (Throwable t) {
						logger.error("Error in polling loop", t);
					}
				}
			}
			logger.debug("Worker thread exiting");
		}
	}
	
	private ARServerUser arServerUser;
	private void loadServerMessagingCofiguration() {
		try {			
			// serverConfiguration starts as an empty map, so this fetch always happens during
			// construction; on ARException the empty map stays in place.
			if (serverConfiguration.isEmpty()) {
				serverConfiguration = MessagingUtils.getMessagingConfiguration(arServerUser);
			}
		} catch (ARException e) {
			logger.error("Not able to read Server Parameters for messaging ", e);
		}
	}
	
}
