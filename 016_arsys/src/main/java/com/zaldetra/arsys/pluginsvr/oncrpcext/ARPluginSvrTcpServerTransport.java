package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.arrpc.nio.ArRpcCallHandler;
import com.zaldetra.arsys.arrpc.nio.ArSelectorThread;
import com.zaldetra.arsys.arrpc.nio.ArSyncSelectorThread;
import com.zaldetra.arsys.arrpc.nio.ArTcpServerTransportBase;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.binding.ARPluginSvrExecutorFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcServerTransportRegistrationInfo;

/**
 * Representing an ARPlugin Server side TCPServerTransport. This transport servers clients using
 * TCP/IP based connections.
 */

public class ARPluginSvrTcpServerTransport extends ArTcpServerTransportBase {

	/**
	 * Creates an <code>ARPluginSvrTcpServerTransport</code> object.
	 * 
	 * @param localAddr The local address for which the TCPServerTransport will be opened.
	 * @param localPort The port on which the TCPServerTransport will be accepting calls
	 * @exception IOException Thrown on I/O errors.
	 */
	public ARPluginSvrTcpServerTransport(InetAddress localAddr, int localPort) throws IOException {
		super(localAddr, localPort);
	}

	/**
	 * Creates an <code>ARPluginSvrTcpServerTransport</code> object.
	 * 
	 * @param dispatcher The local dispatcher which uses this server transport.
	 * @param localAddr The local address for which the TCPServerTransport will be opened.
	 * @param localPort The port on which the TCPServerTransport will be accepting calls
	 * @param pInfo This has the program, version, protocol and portmapper address to which the
	 *            TCPServerTransport will register (if needed)
	 * @param cInitBufSize Defines the initial buffer size.
	 * @param protTCP Passed on to the base transport.
	 * @exception OncRpcException If the transport cannot be registered at the portmapper.
	 * @exception IOException Thrown on I/O errors.
	 */
	public ARPluginSvrTcpServerTransport(OncRpcDispatchable dispatcher,
			InetAddress localAddr, int localPort, OncRpcServerTransportRegistrationInfo pInfo[],
			int cInitBufSize, boolean protTCP) throws OncRpcException, IOException {

		super(dispatcher, localAddr, localPort, pInfo, cInitBufSize, protTCP);
	}

	/**
	 * Builds one selector per configured selector thread. The array type and the element type are
	 * chosen from the same NEED_SYNC_SELECTOR flag, so the array always holds the matching
	 * selector class.
	 */
	protected void initCallSelector() throws IOException {
		// init the CallSelector
		if (ArSyncSelectorThread.NEED_SYNC_SELECTOR) {
			setCallSelectors(new ArSyncSelectorThread[ARPluginServerConfiguration.getInstance().
					getNumSelectorThreads()]);
		} else {
			setCallSelectors(new ArSelectorThread[ARPluginServerConfiguration.getInstance().
					getNumSelectorThreads()]);
		}
		// The loop bound reads the same setting that sized the array, so indices run from 0 to
		// that count minus 1.
		for (int i = 0; i < ARPluginServerConfiguration.getInstance().getNumSelectorThreads(); i++) {
			ArSelectorThread selectorThread;
			// determine if selector use must be synced
			if (ArSyncSelectorThread.NEED_SYNC_SELECTOR) {
				selectorThread = new ArSyncSelectorThread();
			} else {
				selectorThread = new ArSelectorThread();
			}
			// Each selector is handed to the selection executor to run before it is stored at
			// index i.
			ARPluginSvrExecutorFactory.getSelectionExecutor().execute(selectorThread);
			setCallSelector(i, selectorThread);
		}
	}

	/**
	 * Supplies the plugin-server acceptor, so accepted connections get ARPluginSvrRpcCallHandler
	 * instances.
	 */
	protected ArClientConnectionAcceptor createAcceptor() {
		return new ARPluginSvrClientConnectionAcceptor();
	}

	/**
	 * Accepts client connections and creates the plugin server call handlers for them.
	 */
	protected class ARPluginSvrClientConnectionAcceptor
			extends ArTcpServerTransportBase.ArClientConnectionAcceptor {

		protected ARPluginSvrClientConnectionAcceptor() {
			// the acceptor belongs to this transport (its enclosing instance)
			ARPluginSvrTcpServerTransport.this.super();
		}

		public ArRpcCallHandler createHandler(ArSelectorThread selector,
				SocketChannel socketChannel) throws IOException {

			// Each accepted channel gets a handler bound to its selector and to this transport's
			// dispatcher, socket buffer size and transmission timeout.
			return new ARPluginSvrRpcCallHandler(selector, socketChannel,
					ARPluginSvrTcpServerTransport.this.getCallDispatcher(),
					ARPluginSvrTcpServerTransport.this.getSocketBufferSize(),
					ARPluginSvrTcpServerTransport.this.transmissionTimeout);
		}
	}

}
