package com.zaldetra.arsys.pluginsvr.rpc;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpEncodingStream;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import org.apache.log4j.Logger;

/**
 * Encodes the replies of one plug-in server connection in the calling host's charset, encrypting
 * the reply when the call it answers was encrypted.
 */
public class PluginXdrEncodingStream extends ArNioXdrTcpEncodingStream {

	private static Logger logger = Logger.getLogger(PluginXdrEncodingStream.class);

	private final ArEncryptionContext connection;
	private final ArEncryptionInfoI encryptionInfo;

	public PluginXdrEncodingStream(ArEncryptionContext connection, SocketChannel channel, int bufferSize)
			throws IOException {
		super(channel, bufferSize);
		this.connection = connection;
		ArEncryptionInfoI info;
		try {
			info = ServerEncryptionInfo.getInstance();
		} catch (ARException e) {
			info = null;
		}
		this.encryptionInfo = info;
	}

	/**
	 * An encrypted call gets an encrypted reply: the data is encrypted for the session, written
	 * here, and null is returned. A plain call's reply is returned as it is. The flags are set on
	 * both paths so that a plain reply after an encrypted one stays plain.
	 */
	@Override
	protected byte[] arEncAfterXdrEncoding(byte[] data) throws OncRpcException, IOException {
		if (!isCallEncrypted()) {
			setArEncryptionOn(false);
			setArProcessOn(false);
			return data;
		}
		setArEncryptionOn(true);
		setArProcessOn(true);
		if (encryptionInfo == null) {
			throw new OncRpcException("Rpc encryption error");
		}
		try {
			XdrAble encrypted = encryptionInfo.encryptAndXdrData(connection.getCurrentSessionId(), data);
			arEncodeEncryptedData(encrypted, this);
		} catch (OncRpcException e) {
			logger.error("Encryption of output failed", e);
			throw e;
		}
		return null;
	}

	/**
	 * Whether the call on the connection was encrypted; no connection counts as plain.
	 */
	protected boolean isCallEncrypted() {
		return connection != null && connection.isCurrentCallEncrypted();
	}

	/**
	 * The charset comes from the thread's storage block, so a reply must be encoded on the thread
	 * that served its call.
	 */
	@Override
	public void beginEncoding(InetAddress receiverAddress, int receiverPort) throws OncRpcException, IOException {
		ARPluginSvrThreadLocalStorageBlock tlb = ARPluginSvrThreadLocalStorageBlock.getTLB();
		String charSet = tlb.getRemoteHostCharSet();
		setCharacterEncoding(charSet);
		if (logger.isTraceEnabled()) {
			logger.trace("set " + tlb.getCurrentRemoteHostKey() + " encoding " + charSet);
		}
		super.beginEncoding(receiverAddress, receiverPort);
	}
}
