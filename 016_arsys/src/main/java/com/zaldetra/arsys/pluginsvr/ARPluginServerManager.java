package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArTcpServerTransportBase;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.oncrpcext.ARPluginSvrTcpServerTransport;
import com.zaldetra.arsys.utils.ARCommonConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcBindHelper;
import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcThreadLocalStorageBlock;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

/**
 * A singleton class for managing the Plugin Server container
 */

public class ARPluginServerManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final ARPluginServerManager theInstance = new ARPluginServerManager();
    ARPluginServerConfiguration config;

    /*RPC Dispatcher, for creating the RPC Executor */
    private static ARPluginRPCCallQueueProcessor rpcDispatcher = null;
    private static ArTcpServerTransportBase transport;
    private static ARLogger log = ARLogger.getLogger(ARPluginServerManager.class);

    public static ARPluginServerManager getInstance() {
        return theInstance;
    }

    /**
     * @param args
     * @return the loaded configuration
     * @throws ARException
     */
    public ARPluginServerConfiguration loadConfiguration(String[] args) throws ARException {
        // Order matters: the configuration is initialized from args first, and plugin auth is set
        // up last, after the encryption info is initialized.
        config = ARPluginServerConfiguration.getInstance();
        config.initialize(args);
        ARCommonConfig.getInstance();
        ARPluginServerEncryptionInfo.initialize();
        config.setupPluginAuth();
        return config;
    }

    /**
     * @throws ARException
     * @throws OncRpcException
     * @throws IOException
     */
    public void initRpcDispatcher() throws ARException, OncRpcException, IOException {
        // The assert only checks with assertions enabled; without them, a second call replaces the
        // dispatcher.
        assert (rpcDispatcher == null);
        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        // Initialize object.
        InetAddress hostID = getHostID(config);
        // Set bind behavior
        ArRpcThreadLocalStorageBlock.getTLB().setTcpBind(config.isTcpBind());
        // Built with the same bind address and port that initTransport uses later.
        rpcDispatcher = new ARPluginRPCCallQueueProcessor(hostID, config.getPort(), config.isRegisteredWithPortMapper());
    }

    /**
     * @param config
     * @return the address to bind to
     */
    private InetAddress getHostID(ARPluginServerConfiguration config) {
        InetAddress hostID = config.getHostID();
        // With TCP bind on, the Server-Connect-Name overrides the configured host; if it does not
        // resolve, a warning is logged and the configured host is kept.
        if (config.isTcpBind()) {
            String serverConnectName = config.getServerConnectName();
            try {
                hostID = InetAddress.getByName(serverConnectName);
            } catch (UnknownHostException ex) {
                log.warn("Unknown or invalid Server-Connect-Name - " + serverConnectName, ex);
            }
        }
        return hostID;
    }

    /**
     * @throws OncRpcException
     * @throws IOException
     */
    public void initTransport() throws OncRpcException, IOException {
        // Must run after initRpcDispatcher, because the transport is given rpcDispatcher and reads
        // its info field.
        assert (transport == null);
        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        // Set bind behavior
        ArRpcThreadLocalStorageBlock.getTLB().setTcpBind(config.isTcpBind());
        transport =
                new ARPluginSvrTcpServerTransport(rpcDispatcher, getHostID(config), config
                        .getPort(), rpcDispatcher.info, 132768, config.isRegisteredWithPortMapper());
        // Registration needs the transport that was just assigned, since register() reads
        // transport.
        register();
    }

    /**
     * @return the transport
     */
    public static ArTcpServerTransportBase getTransport() {
        return transport;
    }

    public ARPluginServerConfiguration getConfig() {
        return config;
    }

    /**
     * Register current server on portmapper service. If this server can successfully register atleast one address, then
     * the operation is considered as successful.
     *
     * @throws OncRpcException
     */
    void register() throws OncRpcException {

        // If the RegPortMapper is not selected, we don't want to register to portmapper or bind.
        if (!transport.isRegPortMapper()) {
            return;
        }

        // Existing registrations for both loopback addresses are removed first; failures are
        // ignored because there may be nothing registered.
        try {
            transport.unregisterByName("127.0.0.1");
        } catch (OncRpcException e) { /* We are ignoring this exception*/ }

        try {
            transport.unregisterByName("::1");
        } catch (OncRpcException e) { /* We are ignoring this exception*/ }

        int registerFlag = 0;
        try {
            transport.registerByName("127.0.0.1", true);
            registerFlag |= 2;
            if (ArRpcBindHelper.rpcbind_client_debug)
                System.out.println("Registered with portmapper for 127.0.0.1");
        } catch (Exception e) {
            if (ArRpcBindHelper.rpcbind_client_debug)
                System.out.println("Not able to register with portmapper for 127.0.0.1");
        }
        try {
            transport.registerByName("::1", true);
            registerFlag |= 1;
            if (ArRpcBindHelper.rpcbind_client_debug)
                System.out.println("Registered with portmapper for ::1");
        } catch (Exception e) {
            if (ArRpcBindHelper.rpcbind_client_debug)
                System.out.println("Not able to register with portmapper for ::1");
            // Checked only here because ::1 is tried last; a zero flag at this point means both
            // registrations failed. If only IPv6 fails, no exception is thrown.
            if (registerFlag == 0) {
                throw new OncRpcException(16);
            }
        }
    }
}
