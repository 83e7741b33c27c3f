/*
 * Starts the plugin server process and keeps it alive until the RPC transport stops. Configuration
 * is loaded from the command-line arguments first, because the dispatcher and transport setup that
 * follow read it from the shared configuration singleton. Next come an optional signal-masking
 * class named in the configuration, the RPC dispatcher, and then the transport that is built on
 * that dispatcher. Native and Java plugins, the call executor and a periodic configuration reload
 * thread are set up before the main thread blocks inside the transport's run loop. Every failure,
 * and a normal return from that loop, ends in stopServer with a distinct exit code.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrExecutorFactory;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginServerMain
{

    private static ARPluginRPCCallQueueProcessor rpcDispatcher = null;
    private static Logger log = Logger.getLogger(ARPluginServerMain.class);

    public static void main(String[] args)
    {

        try {
            System.out.println("AR System Plugin Server Version " + Version.clientVersion);
            ARPluginServerManager instance = ARPluginServerManager.getInstance();
            // Must come first: initRpcDispatcher and initTransport both read host, port and
            // port-mapper settings from the configuration initialized here.
            ARPluginServerConfiguration config = instance.loadConfiguration(args);
            //create an instance of the class implementing ISignalMasking and set the implementation specified in the configuration file
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Object instanceToUse = null;
            String className = config.getMaskingImplementation();
            // A null or empty class name skips masking entirely; a class that cannot be loaded or
            // instantiated falls to the Throwable handler and exits with code 10.
            if (className !=null && className.length() > 0 ) {
	            instanceToUse = cl.loadClass(className).newInstance();
	            // An instance that does not implement ISignalMasking is created but silently
	            // ignored.
	            if (instanceToUse instanceof ISignalMasking)
	            	((ISignalMasking) instanceToUse).useMasking();
            }
            // The dispatcher has to exist before initTransport, which hands it and its info to the
            // transport constructor.
            instance.initRpcDispatcher( );
            instance.initTransport();

            if (ARPluginServerConfiguration.isNativePluginHostSupported()) {
                // A native proxy failure is only logged and printed, so the server still starts
                // with Java plugins alone.
                try {
                    log.debug("initialize native plugin proxy");
                    PluginProxy.initializePluginProxy(config.getNativePlugins(), args);
                } catch (Exception e) {
                    log.error(CatalogReader.getInstance().getMessage(8792), e);
                    System.out.println(CatalogReader.getInstance().getMessage(8792) + e.getLocalizedMessage());
                }
            }

            ARPluginLoaderRouter.initializeJavaPlugins();

            ARPluginSvrExecutorFactory.getRPCCallExecutor( );

            log.info("AR System Plugin Server Version " + Version.clientVersion);
            startReloadThread(args);
            // Blocks the main thread serving RPC calls; control passes below only if the transport
            // stops on its own.
            ARPluginServerManager.getTransport().run();
        } catch (OncRpcException oe) {
            log.error(CatalogReader.getInstance().getMessage(8793) + " " + oe.getMessage(), oe);
            System.out.println(CatalogReader.getInstance().getMessage(8793) + oe.getLocalizedMessage());
            stopServer(1);
        } catch (IOException oe) {
            System.out.println(CatalogReader.getInstance().getMessage(8793) + " " + oe.getLocalizedMessage());
            log.error(CatalogReader.getInstance().getMessage(8793), oe);
            stopServer(2);
        } catch (ARException arex) {
            log.error(CatalogReader.getInstance().getMessage(8793), arex);
            System.out.println(CatalogReader.getInstance().getMessage(8793) + " " + arex.getLocalizedMessage());
            stopServer(3);
        } catch (Throwable e) {
            log.error(CatalogReader.getInstance().getMessage(8793), e);
            System.out.println(CatalogReader.getInstance().getMessage(8793) + e.getLocalizedMessage());
            stopServer(10);
        }

        // In case the transport returns, stop the server
        log.info("AR Plugin Server going down.");
        System.out.println("AR Plugin Server going down.");
        // stopServer ends in System.exit, so the catch blocks above never fall through to these
        // lines.
        stopServer(20);
    }

    /**
     * @param code:
     *            returnCode passed to System.exit
     */
    public static void stopServer(int code)
    {
        String msg = "Shutting down the AR Plugin server " + code;
        log.info(msg);
        System.out.println(msg);
        ARPluginSvrExecutorFactory.terminateAllPlugins();
        if (rpcDispatcher != null) {
            rpcDispatcher.close(rpcDispatcher.transports);
            rpcDispatcher.stopRpcProcessing();
        }

        // Never returns, which is why callers need no code after it.
        System.exit(code);
    }

    // creates and starts a new thread which will reload the configuration at regular intervals
    // given by the configured reload delay.
    private static void startReloadThread(final String[] args)
    {

        // The thread is not marked as a daemon, so it would keep the JVM alive on its own;
        // shutdown relies on System.exit in stopServer.
        Thread reloadThread = new Thread()
        {
            public void run()
            {
                ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();

                while (true) {
                    // Runs before the first sleep, so one reload happens as soon as the thread
                    // starts.
                    config.updateConfig(args);
                    try {
                        // The delay is read again on each pass, so a reloaded delay value takes
                        // effect from the next sleep.
                        Thread.sleep(ARPluginServerConfiguration.getInstance().getReloadDelay());
                    } catch (InterruptedException e) {
                        log.error("Reloading Thread Interrupted!!", e);
                        log.info("Restarting The Reload-Thread...");
                        // A replacement thread is started and this one returns, so an interrupt
                        // restarts the reload cycle instead of ending it.
                        startReloadThread(args);
                        return;
                    }
                }
            }
        };
        reloadThread.start();

    }
}
