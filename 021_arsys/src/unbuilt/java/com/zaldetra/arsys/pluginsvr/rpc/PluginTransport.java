package com.zaldetra.arsys.pluginsvr.rpc;

import com.zaldetra.arsys.arrpc.nio.ArRpcCallHandler;
import com.zaldetra.arsys.arrpc.nio.ArSelectorThread;
import com.zaldetra.arsys.arrpc.nio.ArTcpServerTransportBase;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.executor.PluginExecutors;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;

/**
 * The plug-in server's TCP transport: it listens on the configured port, spreads the accepted
 * connections over the configured number of selector threads (run by the selector executor) and
 * serves each connection with a {@link PluginCallHandler}.
 */
public class PluginTransport extends ArTcpServerTransportBase {

	/**
	 * Opens the listening socket; port mapper registration is left to the caller.
	 *
	 * @param dispatcher serves the calls received
	 * @param bindAddr the local address
	 * @param port the port to listen on, 0 for any free port
	 * @param info the programs and versions to register
	 * @param bufferSize initial XDR buffer size of each connection
	 * @param regPortMapper whether {@link #register()} registers with the port mapper
	 */
	public PluginTransport(OncRpcDispatchable dispatcher, InetAddress bindAddr, int port,
			OncRpcServerTransportRegistrationInfo[] info, int bufferSize, boolean regPortMapper)
			throws OncRpcException, IOException {
		super(dispatcher, bindAddr, port, info, bufferSize, regPortMapper);
	}

	/**
	 * One selector per configured selector thread, each started on the selector executor before
	 * it is stored. Runs from the base constructor.
	 */
	@Override
	protected void initCallSelector() throws IOException {
		int count = PluginServerConfig.getInstance().getNumSelectorThreads();
		setCallSelectors(new ArSelectorThread[count]);
		for (int i = 0; i < count; i++) {
			ArSelectorThread selector = new ArSelectorThread();
			PluginExecutors.getSelectorExecutor().execute(selector);
			setCallSelector(i, selector);
		}
	}

	@Override
	protected ArClientConnectionAcceptor createAcceptor() {
		return new PluginConnectionAcceptor();
	}

	/**
	 * Gives every accepted connection a plug-in server call handler bound to this transport's
	 * dispatcher, buffer size and timeout.
	 */
	protected class PluginConnectionAcceptor extends ArClientConnectionAcceptor {

		@Override
		public ArRpcCallHandler createHandler(ArSelectorThread selector, SocketChannel socketChannel)
				throws IOException {
			return new PluginCallHandler(selector, socketChannel, getCallDispatcher(),
					getSocketBufferSize(), transmissionTimeout);
		}
	}
}
