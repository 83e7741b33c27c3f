package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.executor.PluginExecutors;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Implementation class for the remote plugin server that runs in a separate process. The plugin server sets up the
 * plugin server configuration, receives RPC calls, and sets up the plugin loader which loads the respective plugins.
 * 
 */
public class ARPluginServerMain {

	/**
	 * Not assigned anywhere in this class; stopServer closes it only when set.
	 */
	private static PluginServer rpcDispatcher = null;

	public static void main(String[] args) {

		try {
			ARPluginServerManager manager = ARPluginServerManager.getInstance();

			PluginServerConfig config = manager.loadConfiguration(args);

            // An optional masking class is loaded by name through the context class loader. It is
            // used only if it implements ISignalMasking; any other class is created and then
            // ignored. A load or instantiation failure ends startup through the Throwable handler
            // with exit code 10.
            ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
            String maskingImplementation = config.getMaskingImplementation();
            if (maskingImplementation != null && maskingImplementation.length() > 0) {
                Object testMasking = currentClassLoader.loadClass(maskingImplementation).newInstance();
                if ( testMasking instanceof ISignalMasking) {
                    ((ISignalMasking)testMasking).useMasking();
                }
            }

            // The dispatcher must exist before the transport, because initTransport hands it to
            // the transport.
            manager.initRpcDispatcher();
			manager.initTransport();

			if (PluginServerConfig.isNativePluginHostSupported()) {
				// A native proxy failure is only logged, and startup goes on with Java plugins
				// alone.
				try {
					log.debug("initialize native plugin proxy");
					PluginProxy.initializePluginProxy(config.getNativePlugins(), args);
				} catch (Exception e) {
					log.error(CatalogReader.getInstance().getMessage(8792), e);
				}
			}
			JavaPluginLoader.initializeJavaPlugins();

			// pre-create the worker executor
			PluginExecutors.getWorkerExecutor();

			log.info("AR System Plugin Server Version " + Version.clientVersion);

			// Started before run() because run() blocks while serving RPC calls.
			startReloadThread(args);

			// Blocks until the transport stops. A normal return leads to exit code 20.
			ARPluginServerManager.getTransport().run();

		} catch (OncRpcException ex) {
			log.error(CatalogReader.getInstance().getMessage(8793) + " " + ex.getMessage(), ex);
			// Exit codes tell failures apart: 1 for RPC, 2 for I/O, 3 for AR and 10 for anything
			// else. stopServer calls System.exit and never returns, so none of these paths reach
			// the code below.
			stopServer(1);
		} catch (IOException ex) {
			log.error(CatalogReader.getInstance().getMessage(8793), ex);
			stopServer(2);
		} catch (ARException ex) {
			log.error(CatalogReader.getInstance().getMessage(8793), ex);
			stopServer(3);
		} catch (Throwable ex) {
			log.error(CatalogReader.getInstance().getMessage(8793), ex);
			stopServer(10);
		}
		log.info("AR Plugin Server going down.");
		stopServer(20);
	}
	/**
	 * stops the server with the specified status code
	 * @param statusCode status code for the server shutdown
	 */
	public static void stopServer(int statusCode) {
		String msg = "Shutting down the AR Plugin server w exitCode = " + statusCode;
		// When INFO is off, the message is written at WARN, so the shutdown is always logged and
		// also printed to stdout.
		if (log.isInfoEnabled())
			log.info(msg);
		else {
			log.warn("INFO: " + msg);
		}
		System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + msg);

		// Workers are stopped before the RPC side is closed and the JVM exits.
		PluginExecutors.stopWorkerExecutor();

		if ( rpcDispatcher != null ) {
			rpcDispatcher.close( rpcDispatcher.transports );
			rpcDispatcher.stopRpcProcessing();
		}

		System.exit(statusCode);
	}

	/**
	 * Initializes a thread that constantly reloads the plugin server config and restarts
	 * the thread in case it gets interrupted.
	 *
	 * @param args command line arguments
	 */
	private static void startReloadThread(final String[] args) {
		// The thread is not a daemon and loops forever, so the process ends only through
		// System.exit.
		new Thread() {
			@Override
			public void run() {
				// The config instance is kept for the whole loop. The delay is read again on every
				// pass, so a changed reload delay applies from the next cycle.
				final PluginServerConfig config = PluginServerConfig.getInstance();
				// run infinitely
				while (true) {
					// reload config
					config.updateConfig(args);
					try {
						// wait before we reload the config again
						Thread.sleep(PluginServerConfig.getInstance().getReloadDelay());
					} catch (InterruptedException e) {
						// start a new reload thread
						log.error("Reloading Thread Interrupted!!", e);
						log.info("Restarting The Reload-Thread...");
						startReloadThread(args);
					}
				}
			}
		}.start();
	}

	private static Logger log = Logger.getLogger(ARPluginServerMain.class);
}
