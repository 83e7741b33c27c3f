/*
 * Holds the plugin server's configuration, RPC dispatcher and TCP transport, built in a fixed
 * order: loadConfiguration, then initRpcDispatcher, then initTransport, which also registers with
 * the port mapper. The dispatcher and transport are static, so there is one of each per process,
 * and the asserts, when enabled, catch a second build. getTransport returns null until
 * initTransport has run.
 */
package com.zaldetra.arsys.pluginsvr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArTcpServerTransportBase;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.rpc.PluginTransport;
import com.zaldetra.arsys.utils.ARCommonConfig;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArRpcBindHelper;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginServerManager {

	private static final ARPluginServerManager instance = new ARPluginServerManager();
	
	PluginServerConfig config;
	
	private static PluginServer rpcDispatcher = null;
	
	private static ArTcpServerTransportBase transport = null;
	
	static public ARPluginServerManager getInstance() {
		return instance;
	}
	
	public PluginServerConfig loadConfiguration(String[] args) throws ARException {
		// Stored on the instance; getConfig returns null until this method has run.
		this.config	= PluginServerConfig.getInstance();

		config.initialize(args);

		// load common property file
		ARCommonConfig.getInstance();
		
		ServerEncryptionInfo.initInstance();
		
		config.setupPluginAuth();
		
		return config;
	}
	
	public void initRpcDispatcher() throws ARException, OncRpcException, IOException {
		assert(rpcDispatcher == null);

		PluginServerConfig config = PluginServerConfig.getInstance();
		rpcDispatcher = new PluginServer(config.getHostID(), config.getPort(), config.isRegisteredWithPortMapper());
	}

	public void initTransport() throws OncRpcException, IOException {
		assert(transport == null);

		PluginServerConfig config = PluginServerConfig.getInstance();
		// Needs initRpcDispatcher to have run first, since a null rpcDispatcher makes the read of
		// its info field throw NullPointerException.
		transport = new PluginTransport(rpcDispatcher, config.getHostID(), config.getPort(), rpcDispatcher.info, 132768, config.isRegisteredWithPortMapper());
		register();
	}

	public static ArTcpServerTransportBase getTransport() {
		return transport;
	}

	public PluginServerConfig getConfig() {
		return config;
	}
	
	void register()
	throws OncRpcException {
		// Transports not set up for the port mapper skip registration entirely.
		if(!transport.isRegPortMapper()) {
			return;
		}

		// Old loopback registrations are cleared first; a failure here, such as when nothing was
		// registered, is ignored.
		try {
			transport.unregisterByName("127.0.0.1");
		} catch (OncRpcException ex) {
		}
		try {
			transport.unregisterByName("::1");
		} catch (OncRpcException exception) {
		}
		// A successful IPv4 registration adds 2 and IPv6 adds 1, so an exception is thrown only
		// when both fail. If IPv4 fails and IPv6 succeeds, regcnt is 1 and the method returns
		// normally.
		int regcnt = 0;
		try {
			transport.registerByName("127.0.0.1", true);
			regcnt += 2;
			if(ArRpcBindHelper.rpcbind_client_debug) {
				System.out.println("Registered with portmapper for 127.0.0.1");
			}
		} catch (Exception ex) {
			if(ArRpcBindHelper.rpcbind_client_debug) {
				System.out.println("Not able to register with portmapper for 127.0.0.1");
			}
		}
		try {
			transport.registerByName("::1", true);
			regcnt++;
			if(ArRpcBindHelper.rpcbind_client_debug) {
				System.out.println("Registered with portmapper for ::1");
			}
		} catch (Exception ex) {
			if(ArRpcBindHelper.rpcbind_client_debug) {
				System.out.println("Not able to register with portmapper for ::1");
			}
			if(regcnt == 0) {
				throw new OncRpcException(16);
			}
		}
	}
	
	private static Logger log = Logger.getLogger(ARPluginServerManager.class);

}
