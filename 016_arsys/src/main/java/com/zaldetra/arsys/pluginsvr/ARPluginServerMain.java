/*
 * Entry point that starts the plugin server and then serves RPC requests on the main thread. The
 * order matters. Configuration is loaded first because later steps read it. The RPC thread-local
 * block is registered before the dispatcher and transport are built, since both set the TCP bind
 * behavior through it. The dispatcher is created before the transport, which takes it. Plugins are
 * then initialized, the reload thread is started, and the transport runs until it returns or
 * throws. Each kind of failure maps to its own exit code through stopServer, which ends the JVM.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrExecutorFactory;
import com.zaldetra.arsys.pluginsvr.legacy.PluginProxy;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.ProcessUtil;
import com.zaldetra.thirdparty.org.slf4j.MDC;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcThreadLocalStorageBlock;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * The main-class for the PluginServerJava container
 */

public class ARPluginServerMain {
    private static ARPluginRPCCallQueueProcessor rpcDispatcher = null;
    private static ARLogger log = ARLogger.getLogger(ARPluginServerMain.class);

    public static void main(String[] args) {
        try {
            // The trace id goes into the logging MDC, so log lines written by this startup thread
            // carry it.
            String traceId = ApiToRpcMapping.formatTraceId(ARServerUser.generateTRCoreId(), 1);
            MDC.put("traceId", traceId);
            ARThreadLocalStorageBlock.getTLB(true).setAPILoggingTraceId(false);
            ARPluginServerManager serverStateManager = ARPluginServerManager.getInstance();
            ARPluginServerConfiguration config = serverStateManager.loadConfiguration(args);
            //loads the masking class and initializes the signal handler for traceId masking
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            String maskingClassName = config.getMaskingImplementation();
            // A masking class is loaded only when a non-empty name is configured. It is created
            // through its no-argument constructor. If the instance does not implement
            // ISignalMasking, it is dropped without effect.
            if (maskingClassName != null && maskingClassName.length() > 0) {
                Object signlaMaskObject = cl.loadClass(maskingClassName).newInstance();
                if (signlaMaskObject instanceof ISignalMasking)
                    ((ISignalMasking) signlaMaskObject).useMasking();
            }

            ArRpcThreadLocalStorageBlock rpcTlb = new ArRpcThreadLocalStorageBlock();
            ArRpcThreadLocalStorageBlock.registerTLB(rpcTlb);
            serverStateManager.initRpcDispatcher();
            serverStateManager.initTransport();

            // A failure while starting the native plugin proxy is logged and does not stop
            // startup; Java plugins are still initialized.
            if (ARPluginServerConfiguration.isNativePluginHostSupported()) {
                try
                {
                    log.debug("initialize native plugin proxy");
                    PluginProxy.initializePluginProxy(config.getNativePlugins(), args);
                } catch (Exception e) {
                    log.error(CatalogReader.getInstance().getMessage(8792), e);
                }
            }
            ARPluginLoaderRouter.initializeJavaPlugins();
            ARPluginSvrExecutorFactory.getRPCCallExecutor();

            log.info("AR System Plugin Server Version 25.1 build001");
            // The reload thread must start before the transport runs, because run blocks this
            // thread.
            startReloadThread(args);

            // start serving requests on the transport
            ARPluginServerManager.getTransport().run();
        } catch (OncRpcException oe) {
            // Exit codes: 1 for RPC errors, 2 for I/O errors, 3 for ARException, 10 for any other
            // Throwable, and 20 when run returns normally.
            log.error(CatalogReader.getInstance().getMessage(8793) + " " + oe.getMessage(), oe);
            stopServer(1);
        } catch (IOException ie) {
            log.error(CatalogReader.getInstance().getMessage(8793), ie);
            stopServer(2);
        } catch (ARException ae) {
            log.error(CatalogReader.getInstance().getMessage(8793), ae);
            stopServer(3);
        } catch (Throwable ae) {
            log.error(CatalogReader.getInstance().getMessage(8793), ae);
            stopServer(10);
        }

        // in theory, we should never reach this.
        log.info("AR Plugin Server going down.");
        // Reached only when the transport's run returns without throwing, since every catch above
        // exits the JVM through stopServer.
        stopServer(20);
    }

    /**
     * Method that terminates all plugins and exits the java vm
     *
     * @param exitCode - the exit code for the java process.
     */
    public static void stopServer(int exitCode) {
        // The message is logged at warn level, prefixed with INFO, when info logging is disabled,
        // so it is still recorded at higher log levels.
        String msg = "Shutting down the AR Plugin server w exitCode = " + exitCode;
        if (log.isInfoEnabled()) {
            log.info(msg);
        } else {
            log.warn("INFO: " + msg);
        }
        // Also print this out to STDOUT
        System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + msg);

        // terminate all the java plugins.
        ARPluginSvrExecutorFactory.terminateAllPlugins();
        if (rpcDispatcher != null) {

            rpcDispatcher.close(rpcDispatcher.transports);
            rpcDispatcher.stopRpcProcessing();
        }
        // System.exit does not return, so no code after a stopServer call runs.
        System.exit(exitCode);
    }

    /**
     * Method that logs the always on buffer content into a file
     */
    public static void dumpAlwaysOnBufferContent() {
        String msg = "Dumping the always on buffer into a log file";
        if (log.isInfoEnabled()) {
            log.info(msg);
        } else {
            log.warn("INFO: " + msg);
        }
        // Also print this out to STDOUT
        System.out.println(ProcessUtil.getFormatedTimeUsed(System.currentTimeMillis()) + " " + msg);
        LogUtil.dumpAlwaysOnBufferContent();
    }

    /**
     * Method that starts the reload thread.
     */
    private static void startReloadThread(final String[] args) {
        // Each pass reloads the configuration and then sleeps for the reload delay. The delay is
        // read again every pass, so a changed value takes effect on the next sleep. When
        // interrupted, the thread logs the interrupt and starts another reload thread.
        new Thread() {
            @Override
            public void run() {
                ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
                while (true) {
                    config.updateConfig(args);
                    try {
                        Thread.sleep(ARPluginServerConfiguration.getInstance().getReloadDelay());
                    } catch (InterruptedException ie) {
                        log.error("Reloading Thread Interrupted!!", ie);
                        // restart the reloading thread
                        log.info("Restarting The Reload-Thread...");
                        startReloadThread(args);
                    }
                }
            }
        }.start();
    }
}
