/*
 * RPC client for the plugin server. The constructor builds a TCP client with a fresh call context
 * for the plugin program at version 5, then runs a key-exchange handshake before the stub is used.
 * The handshake retries on some RPC and AR errors and steps the protocol version down on others,
 * and gives up once the version falls below the minimum. On the initial handshake it then sizes
 * the XDR buffers from the context's limit. Each arCall forwards to the TCP client and then resets
 * the call context, even when the call throws.
 */
package com.zaldetra.arsys.server.binding.rpc.session;

import com.zaldetra.arsys.arrpc.arrpc_ARESPROG_Client;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.server.binding.rpc.plugin.PluginClient;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collection;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class PluginRpcClientStub extends arrpc_ARESPROG_Client implements
		PluginClient {
	/**
	 * handShake lowers this on version errors, and arCall passes it as the version number of every
	 * call.
	 */
	private int pluginRpcVersion = CLIENT_RPC_VERSION;
	private static final int CLIENT_RPC_VERSION = 5;

	/**
	 * handShake stops trying once the version drops below this.
	 */
	private static int minimumSupportedServerRpcVersion = 4;
	private static final int AR_RPC_PROG_PLUGIN = 390695;

	public PluginRpcClientStub(String serverName, int port, int xdrSize,
			int timeout) throws OncRpcException, IOException,
			AREncryptionException, ARException {
		// The call context created here is reached later only through the TCP client, via
		// getPluginRpcCallContext.
		super(new PluginRpcTcpClient(new PluginRpcCallContext(serverName, port),
				InetAddress.getByName(serverName), AR_RPC_PROG_PLUGIN, 5, port,
				xdrSize, timeout));

		// Passing true makes the handshake also size the XDR buffers after a successful key
		// exchange.
		handShake(serverName, true, xdrSize);
	}

	@Override
	public int getPluginSvrRpcVersion() {
		return this.pluginRpcVersion;
	}

	@Override
	public PluginRpcCallContext getPluginRpcCallContext() {
		return ((PluginRpcTcpClient) this.getClient()).getPluginRpcCallContext();
	}

	@Override
	public void turnOffEncryptAPICalls() {
		getPluginRpcCallContext().setEncryptAPICalls(false);
	}

	@Override
	public void handShake(String serverName, boolean initialServerCtxtFlag,
			int initXdrSize) throws ARException, IOException,
			AREncryptionException, OncRpcException {
		int messageNum = 0;
		boolean keyExchangeSucceed = false;
		boolean keyExchangeRetry = false;
		PluginKeyExchanger keyEx = new PluginKeyExchanger(this);

		// Runs until an exchange succeeds with no retry pending, but only while the version is
		// supported; e.g. from 5 with minimum 4, a version error steps down to 4, and a second one
		// leaves 3 and ends the loop.
		while (((!(keyExchangeSucceed))
				|| (keyExchangeRetry))
				&& (this.pluginRpcVersion >= minimumSupportedServerRpcVersion)) {
			try {
				keyEx.keyExchangeHandler();
				((PluginRpcTcpClient) this.client).setRpcVersion(this.pluginRpcVersion);

				keyExchangeSucceed = true;
				keyExchangeRetry = false;

				// Only the initial handshake seeds the buffer size from initXdrSize and then lets
				// it be recomputed.
				if (initialServerCtxtFlag) {
					((PluginRpcTcpClient) this.client).getPluginRpcCallContext()
							.setCurrentXDRBufferSize(initXdrSize);
					adjustXdrSizeIfNeeded(((PluginRpcTcpClient) this.client)
							.getPluginRpcCallContext());
				}
			} catch (OncRpcException e) {
				// Retries at the same version.
				if (e.getReason() == 7) {
					keyExchangeRetry = true;
				} else if ((e.getReason() == 8)
						|| (e.getReason() == 9)) {
					// Retries one version lower, and the TCP client is told the new version so the
					// next exchange uses it.
					this.pluginRpcVersion -= 1;
					((PluginRpcTcpClient) this.client).setRpcVersion(this.pluginRpcVersion);
					keyExchangeRetry = true;
				} else {
					// Any other RPC failure closes the connection before rethrowing, so the socket
					// is not left open.
					this.client.close();
					throw e;
				}
			} catch (ARException e) {
				Collection<StatusInfo> status = e.getLastStatus();
				keyExchangeRetry = false;
				// Only the first status entry decides; an empty status list means no retry.
				if (status.size() > 0) {
					StatusInfo si = status.iterator().next();
					messageNum = si.getMessageNum();

					if ((messageNum == 9002) || (messageNum == 9003)
							|| (messageNum == 623))
						keyExchangeRetry = true;
				}
				if (!(keyExchangeRetry)) {
					this.client.close();
					throw e;
				}
			}
		}

		// Reached only when the versions ran out without success; closes the connection and
		// reports error 8203 with the server name.
		if ((!(keyExchangeSucceed))
				&& (this.pluginRpcVersion < minimumSupportedServerRpcVersion)) {
			this.client.close();
			throw new ARException(2, 8203, serverName);
		}
	}

	private void adjustXdrSizeIfNeeded(PluginRpcCallContext svrCtx)
			throws IOException, OncRpcException {
		// The extra space is 128 bytes, or 4096 when encryption is enabled.
		int xdrBufferExtraSpace = 128;
		int newXdrBufferSize = svrCtx.getCurrentXDRBufferSize();
		if (svrCtx.isEncryptionEnabled()) {
			xdrBufferExtraSpace = 4096;
		}

		// Takes the larger of the client limit and 500000, then adds the extra; e.g. limit 0
		// without encryption gives 500128, with encryption 504096. The current size serves only
		// the comparison below.
		newXdrBufferSize = Math
				.max(svrCtx.getRpcClientXDRSizeLimit(), 500000)
				+ xdrBufferExtraSpace;

		// Streams are rebuilt only when the size changes, since adjustXdrSize replaces both of
		// them.
		if (newXdrBufferSize != svrCtx.getCurrentXDRBufferSize()) {
			svrCtx.setCurrentXDRBufferSize(newXdrBufferSize);
			((PluginRpcTcpClient) this.client)
					.adjustXdrSize(newXdrBufferSize);
		}
	}

	@Override
	public void arCall(int procedureNumber, XdrAble params, XdrAble result)
			throws OncRpcException {
		try {
			if (this.pluginRpcVersion < 5) {
				this.client.call(procedureNumber, this.pluginRpcVersion, params,
						result);
			} else {
				this.client.call(procedureNumber, this.pluginRpcVersion, params,
						result);
			}
		} finally {
			// Runs in finally, so the per-call object and timeout are reset even when the call
			// throws.
			getPluginRpcCallContext().cleanRpcCallContext();
		}
	}

	/**
	 * Sets the version that handShake starts from and lowers.
	 */
	protected void setPluginSvrRpcVersion(int rpcVersion) {
		this.pluginRpcVersion = rpcVersion;
	}
}
