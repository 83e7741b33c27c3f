/*
 * ONC RPC TCP client for the plugin server. It replaces the base XDR streams with plugin streams
 * on the same socket and prepares every call from its PluginRpcCallContext. Before each call it
 * applies the context's charset and timeouts, forces the plugin program number and switches stream
 * encryption on or off from the context. changeToArXdrStream and adjustXdrSize both let the base
 * class switch streams first, then replace them with plugin streams of the requested size. isValid
 * probes the socket without making an RPC.
 */
package com.zaldetra.arsys.server.binding.rpc.session;

import com.zaldetra.arsys.arrpc.rpcext.ArOncRpcTcpClient;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.binding.rpc.oncrpcext.PluginCntXdrTcpDecodingStream;
import com.zaldetra.arsys.server.binding.rpc.oncrpcext.PluginCntXdrTcpEncodingStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import org.slf4j.Logger;

public class PluginRpcTcpClient extends ArOncRpcTcpClient {
	private static Logger logger = PlatformLogFactory.getLogger(PluginRpcTcpClient.class);

	public PluginRpcTcpClient(PluginRpcCallContext apiCxt, InetAddress host, int program, int version, int port) throws OncRpcException, IOException {
		// Without explicit sizes the XDR size is 500000, the same floor the stub uses when it
		// resizes.
		super(32768, apiCxt, host, program, version, port, 500000);
	}

	public PluginRpcTcpClient(PluginRpcCallContext apiCxt, InetAddress host,
			int program, int version, int port, int xdrSize, int timeout)
			throws OncRpcException, IOException {
		super(32768, apiCxt, host, program,
				version, port, xdrSize, timeout);
	}

	@Override
	protected void changeToArXdrStream(int arEncType, Object callContext, int arXdrSize)
			throws IOException, OncRpcException {
		// The base class gets size 0 and its streams are then replaced, so only the plugin streams
		// carry arXdrSize.
		super.changeToArXdrStream(arEncType, callContext, 0);
		this.sendingXdr = new PluginCntXdrTcpEncodingStream(getPluginRpcCallContext(), getTcpSocket(), arXdrSize);
		this.receivingXdr = new PluginCntXdrTcpDecodingStream(getPluginRpcCallContext(), getTcpSocket(), arXdrSize);
	}

	@Override
	public void call(int procedureNumber, int versionNumber, XdrAble params, XdrAble result) throws OncRpcException {
		super.setCharacterEncoding(getPluginRpcCallContext().getServerCharSetName());
		// The context timeout is multiplied by 1000; e.g. the default 300 becomes 300000 for both
		// the reply and the transmission timeout.
		super.setTimeout(getPluginRpcCallContext().getTimeOutSetting()
				* 1000);
		super.setTransmissionTimeout(getPluginRpcCallContext()
				.getTimeOutSetting() * 1000);
		// Forces the plugin program number whatever the client was built with; the nonzero check
		// always passes for this constant.
		int rpcNumInSession = 390695;
		if ((rpcNumInSession != 0) && (rpcNumInSession != getProgram())) {
			this.program = rpcNumInSession;
		}

		if (getPluginRpcCallContext().isAnEncryptedAPICall()) {
			// Sets bit 15 of the procedure number and turns both streams' encryption on; the else
			// branch turns it off, so the previous call's setting does not carry over.
			procedureNumber |= 32768;

			setEncryptionOn(true);
		} else {
			setEncryptionOn(false);
		}

		// Decoding the reply records the plugin server's character set in the thread's storage
		// block, which the server's own threads have not registered.
		ARThreadLocalStorageBlock.getTLB(true);
		super.call(procedureNumber, versionNumber, params, result);
	}

	private void setEncryptionOn(boolean flag) {
		// Only the AR stream types have the encryption toggle; streams of other types are left as
		// they are.
		if (this.sendingXdr instanceof ArXdrTcpEncodingStream) {
			((ArXdrTcpEncodingStream) this.sendingXdr).setArEncryptionOn(flag);
		}
		if (this.receivingXdr instanceof ArXdrTcpDecodingStream) {
			((ArXdrTcpDecodingStream) this.receivingXdr).setArEncryptionOn(flag);
		}
	}

	/**
	 * The TCP socket under the client's network socket; the plugin streams read and write it
	 * directly. A connection of any other kind cannot carry them.
	 */
	private Socket getTcpSocket() throws IOException {
		Object socket = getSocket();
		if (socket instanceof Socket) {
			return (Socket) socket;
		}
		throw new IOException("The plugin server connection is not a TCP socket: "
				+ (socket == null ? "no socket" : socket.getClass().getName()));
	}

	public PluginRpcCallContext getPluginRpcCallContext() {
		// Casts the context given to the constructor; a context of another type would throw
		// ClassCastException here.
		return (PluginRpcCallContext) super.getRpcCallContext();
	}

	public void adjustXdrSize(int xdrSize) throws IOException, OncRpcException {
		// Same steps as changeToArXdrStream with a type argument of 32768: base streams rebuilt at
		// size 0, then replaced by plugin streams of xdrSize.
		super.changeToArXdrStream(32768,
				getPluginRpcCallContext(), 0);
		this.sendingXdr = new PluginCntXdrTcpEncodingStream(getPluginRpcCallContext(), getTcpSocket(), xdrSize);
		this.receivingXdr = new PluginCntXdrTcpDecodingStream(getPluginRpcCallContext(), getTcpSocket(), xdrSize);
	}

	public boolean isValid() {
		boolean valid = true;
		Object socketObject = getSocket();
		Socket socket = (socketObject instanceof Socket) ? (Socket) socketObject : null;
		if ((socket == null) || (!(socket.isConnected()))) {
			valid = false;
		} else {
			try {
				// Sets a 1 ms read timeout and tries one read: a timeout means the connection is
				// open but idle, -1 means the peer closed it, and any other exception marks it
				// unusable.
				socket.setSoTimeout(1);
				int read = socket.getInputStream().read();
				if (read == -1) valid = false;
			} catch (SocketTimeoutException ste) {
				valid = true;
			} catch (Exception ex) {
				valid = false;
			}
		}
		return valid;
	}
}
