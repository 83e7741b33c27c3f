/*
 * Starts the plugin server by loading configuration from the command-line arguments, building the
 * RPC dispatcher on the configured host and port, loading native and then Java plugins, and
 * running the dispatcher. Any startup failure is logged and printed, and main then returns without
 * the shutdown message. stopServer works on the dispatcher that main stored in the static field.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.PluginRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginServerMain {

	private static PluginServerRequestDispatcher server = null;
	private static Logger logger = Logger.getLogger(ARPluginServerMain.class);

	public static void main(String args[]) {
		try {
			System.out.println("AR System Plugin Server Version "+ Version.clientVersion);

			PluginServerConfig cfg = PluginServerConfig.getInstance();
			// Has to run before the dispatcher is built, because the host, port and port-mapper
			// flag are read from the initialized config.
			cfg.initialize(args);

			server = new PluginServerRequestDispatcher(cfg.getHostID(), cfg.getPort(), PluginServerConfig.getInstance().isRegisteredWithPortMapper());
			
			// A failure here is logged and printed but not rethrown, so Java plugins still load
			// and the server still starts.
			try {
				PluginProxy.initializePluginProxy(cfg.getNativePlugins(), args);
			} catch (Exception e) {
				logger.error(CatalogReader.getInstance().getMessage(8792), e);
				System.out.println(CatalogReader.getInstance().getMessage(8792)+e.getLocalizedMessage());
			}
			
			PluginRouter.initializeJavaPlugins();

			logger.info("AR System Plugin Server Version "+ Version.clientVersion);
			// The shutdown message below prints only after run returns normally; each catch block
			// returns early and skips it.
			server.run();
		} catch (OncRpcException e) {
			logger.error(CatalogReader.getInstance().getMessage(8793)+" "+e.getMessage(), e);
			System.out.println(CatalogReader.getInstance().getMessage(8793)+e.getLocalizedMessage());
			return;
		} catch (IOException e) {
			System.out.println(CatalogReader.getInstance().getMessage(8793)+" "+e.getLocalizedMessage());
			logger.error(CatalogReader.getInstance().getMessage(8793), e);
			return;
		} catch (ARException e) {
			logger.error(CatalogReader.getInstance().getMessage(8793), e);
			System.out.println(CatalogReader.getInstance().getMessage(8793)
					+ " " + e.getLocalizedMessage());
			return;
		} catch (Exception e) {
			logger.error(CatalogReader.getInstance().getMessage(8793), e);
			System.out.println(CatalogReader.getInstance().getMessage(8793)+e.getLocalizedMessage());
			return;
		}
		logger.info("AR Plugin Server going down.");
		System.out.println("AR Plugin Server going down.");
	}

	/**
	 * Closes the transports of the dispatcher set in main before stopping RPC processing.
	 */
	public static void stopServer() {
		System.out.println("Shutting down the AR Plugin server.");
		server.close(server.transports);
		server.stopRpcProcessing();
	}
}
