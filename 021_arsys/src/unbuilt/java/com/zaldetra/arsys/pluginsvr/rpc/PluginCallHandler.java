package com.zaldetra.arsys.pluginsvr.rpc;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;
import com.zaldetra.arsys.arrpc.nio.ArRpcCallHandler;
import com.zaldetra.arsys.arrpc.nio.ArSelectorThread;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;
import com.zaldetra.arsys.pluginsvr.executor.PluginExecutors;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcCallInformation;
import com.zaldetra.thirdparty.org.acplt.oncrpc.server.OncRpcDispatchable;
import org.apache.log4j.Logger;

/**
 * Serves one connection of the plug-in server: its XDR streams decrypt calls and encrypt replies
 * of encrypted sessions, strings go in the calling host's charset, the calls run on the worker
 * executor, and the encryption security policy decides which calls are accepted.
 */
public class PluginCallHandler extends ArRpcCallHandler {

	private static Logger logger = Logger.getLogger(PluginCallHandler.class);

	/** The key exchange procedures, which run before a session is encrypted. */
	private static final int PROC_ENCRYPTION_INFO = 16;
	private static final int PROC_KEY_EXCHANGE_BEGIN = 17;
	private static final int PROC_KEY_EXCHANGE_FINAL = 18;

	public PluginCallHandler(ArSelectorThread selector, SocketChannel socketChannel,
			OncRpcDispatchable dispatcher, int bufferSize, int transmissionTimeout) throws IOException {
		super(selector, socketChannel, dispatcher, bufferSize, transmissionTimeout);
	}

	/**
	 * Replaces the encoding stream; the old one is closed first, a failure to close is only
	 * logged. The new stream takes the handler's charset.
	 */
	@Override
	protected void createXdrTcpEncodingStream(int bufferSize) throws IOException {
		if (getXdrEncodingStream() != null) {
			try {
				getXdrEncodingStream().close();
			} catch (OncRpcException e) {
				logger.debug("EncodingStream can not be closed. " + e.getLocalizedMessage());
			}
		}
		setXdrTcpEncodingStream(new PluginXdrEncodingStream(this, getSocketChannel(), bufferSize));
		getXdrEncodingStream().setCharacterEncoding(getCharacterEncoding());
	}

	/**
	 * Replaces the decoding stream the same way.
	 */
	@Override
	protected void createXdrTcpDecodingStream(int bufferSize) throws IOException {
		if (getXdrDecodingStream() != null) {
			try {
				getXdrDecodingStream().close();
			} catch (OncRpcException e) {
				logger.debug("DecodingStream can not be closed. " + e.getLocalizedMessage());
			}
		}
		setXdrTcpDecodingStream(new PluginXdrDecodingStream(this, getSocketChannel(), bufferSize));
		getXdrDecodingStream().setCharacterEncoding(getCharacterEncoding());
	}

	/**
	 * Calls run on the plug-in server's worker pool, not on the selector thread.
	 */
	@Override
	protected void executeProcessor(Processor processor) {
		PluginExecutors.getWorkerExecutor().execute(processor);
	}

	/**
	 * 0 accepts the call. Policy 1 (encryption required) refuses with 5 a plain call other than the
	 * key exchange; policy 2 (encryption off) refuses with 1 the key exchange and any encrypted
	 * call. The encryption info call is always accepted, as is every call under other policies or
	 * when the encryption info is not available.
	 */
	@Override
	protected int isEncryptionPolicyValid(boolean callEncrypted, int procedure) {
		if (procedure == PROC_ENCRYPTION_INFO) {
			return 0;
		}
		boolean keyExchange = procedure == PROC_KEY_EXCHANGE_BEGIN || procedure == PROC_KEY_EXCHANGE_FINAL;
		try {
			ServerEncryptionInfo info = ServerEncryptionInfo.getInstance();
			if (info == null) {
				return 0;
			}
			switch (info.getSecurityPolicy()) {
			case 1:
				return (!keyExchange && !callEncrypted) ? 5 : 0;
			case 2:
				return (keyExchange || callEncrypted) ? 1 : 0;
			default:
				return 0;
			}
		} catch (ARException e) {
			logger.debug("check isEncryptionPolicyValid got exception " + e.getLocalizedMessage());
			return 0;
		}
	}

	/**
	 * Decodes the call's parameters through the plug-in stream, which may already have decoded
	 * them while decrypting; other streams use the base handling.
	 */
	@Override
	public void retrieveCall(XdrAble call) throws OncRpcException, IOException {
		if (!(getXdrDecodingStream() instanceof PluginXdrDecodingStream)) {
			super.retrieveCall(call);
			return;
		}
		PluginXdrDecodingStream xdr = (PluginXdrDecodingStream) getXdrDecodingStream();
		xdr.resetArFlags();
		xdr.setCharacterEncoding(getCharacterEncoding());
		xdr.arExcBeforeUnXdrDecodeParams(call);
		if (!xdr.isXdrDecodeDone()) {
			try {
				call.xdrDecode(xdr);
			} catch (OutOfMemoryError err) {
				logger.error("Decode mapping wrong.");
				throw new OncRpcException(4);
			}
			if (isPendingDecoding()) {
				setPendingDecoding(false);
				xdr.endDecoding();
			}
		}
	}

	/**
	 * The calling host is known by "address:port"; its charset, looked up by that key, goes to
	 * the thread's storage block and to this handler.
	 */
	@Override
	protected String updateRemoteHostCharSet(OncRpcCallInformation callInfo) {
		String key = callInfo.peerAddress.getHostAddress() + ":" + callInfo.peerPort;
		setRemoteHostKey(key);
		ARPluginSvrThreadLocalStorageBlock.getTLB().setCurrentRemoteHostKey(key);
		String charSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);
		ARPluginSvrThreadLocalStorageBlock.getTLB().setRemoteHostCharSet(charSet);
		setCharacterEncoding(charSet);
		if (logger.isTraceEnabled()) {
			logger.trace("Remote host " + key + " uses "
					+ (ArConnectionInfo.isRemoteHostCodeSetExist() ? "" : "default ") + "codeset: " + charSet);
		}
		return charSet;
	}

	/**
	 * Must run on the thread that served the call, whose storage block holds the host key.
	 */
	@Override
	protected void setRemoteHostCharSetToStreams() {
		String key = ARPluginSvrThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
		String charSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet(key);
		logger.trace("set encode/decode streams to handle remote host request charset: " + charSet);
		setRemoteHostCharSet(charSet);
		super.setRemoteHostCharSetToStreams();
	}
}
