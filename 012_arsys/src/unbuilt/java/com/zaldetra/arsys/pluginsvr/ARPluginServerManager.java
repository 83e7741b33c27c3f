/*
 * Process-wide singleton that owns the server configuration, the RPC dispatcher and the TCP
 * transport. The expected call order is loadConfiguration, then initRpcDispatcher, then
 * initTransport, because each step reads what the previous one set up. The dispatcher and
 * transport are static, so every caller shares the one pair, and getTransport exposes the
 * transport to the startup code that runs it.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArTcpServerTransportBase;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.oncrpcext.ARPluginSvrTcpServerTransport;
import com.zaldetra.arsys.utils.ARCommonConfig;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginServerManager
{
    private static final ARPluginServerManager theInstance = new ARPluginServerManager ();
    ARPluginServerConfiguration config;
    private static ARPluginRPCCallQueueProcessor rpcDispatcher = null;
    private static ArTcpServerTransportBase transport;
    private static Logger log = Logger.getLogger(ARPluginServerManager.class);

    static public ARPluginServerManager getInstance ()
    {
        return theInstance;
    }

    public ARPluginServerConfiguration loadConfiguration (String[] args)
        throws ARException
    {
        config = ARPluginServerConfiguration.getInstance ();
        // Parses the arguments before the common config and encryption info are initialized, so
        // those later steps see the loaded settings.
        config.initialize (args);
        ARCommonConfig.getInstance();
        ARPluginServerEncryptionInfo.initialize();
        return config;
    }

    public void initRpcDispatcher( )
            throws ARException, OncRpcException, IOException
    {
        // Guards against creating a second dispatcher, but only when the JVM runs with assertions
        // enabled.
        assert( rpcDispatcher == null );

        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();
        rpcDispatcher = new ARPluginRPCCallQueueProcessor(config.getHostID(), config.getPort(), config.isRegisteredWithPortMapper() );
    }

    public void initTransport()
            throws OncRpcException, IOException
    {
        assert( transport == null );

        ARPluginServerConfiguration config = ARPluginServerConfiguration.getInstance();

        // Reads rpcDispatcher and its info, so calling this before initRpcDispatcher throws a
        // NullPointerException.
        transport = new ARPluginSvrTcpServerTransport(rpcDispatcher, config.getHostID(), config.getPort(), rpcDispatcher.info, 132768, config.isRegisteredWithPortMapper());
        transport.register();
    }

    /**
     * Returns null until initTransport has run.
     */
    public static ArTcpServerTransportBase getTransport()
    {
        return transport;
    }

    public ARPluginServerConfiguration getConfig ()
    {
        return config;
    }
}
