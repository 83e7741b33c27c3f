package com.zaldetra.arsys.pluginsvr.rpc;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpDecodingStream;
import com.zaldetra.arsys.pluginsvr.encryption.ServerEncryptionInfo;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Decodes the calls of one plug-in server connection, decrypting those of an encrypted session
 * with the server's encryption info.
 */
public class PluginXdrDecodingStream extends ArNioXdrTcpDecodingStream {

	private static Logger logger = Logger.getLogger(PluginXdrDecodingStream.class);

	private final ArEncryptionContext connection;
	/** Null when the encryption info could not be had; calls are then read as they come. */
	private final ArEncryptionInfoI encryptionInfo;

	public PluginXdrDecodingStream(ArEncryptionContext connection, SocketChannel channel, int bufferSize)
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
	 * Decrypts the call data when both the encryption and the process flags are on, else returns
	 * it as it is. A failed decryption ends decoding and is reported as "Rpc decryption error";
	 * any other failure marks the call as not encrypted and is passed on.
	 */
	@Override
	protected byte[] arEncBeforeUnXdrDecoding(byte[] data) throws OncRpcException, IOException {
		if (!(isArEncryptionOn() && isArProcessOn()) || encryptionInfo == null) {
			return data;
		}
		try {
			return encryptionInfo.unXdrAndDecryptData(data, connection);
		} catch (OncRpcException e) {
			if ("Rpc encryption error".equals(e.getMessage())) {
				super.endDecoding();
				int sessionId = 0;
				try {
					sessionId = connection.getCurrentSessionId();
				} catch (OncRpcException ignored) {
					logger.debug("sessionId = " + sessionId);
				}
				logger.error("Decrypting of the input arguments failed for sessionId: " + sessionId, e);
				throw new OncRpcException("Rpc decryption error");
			}
			// reasons 2 and 7 (authentication, no session) are expected and not logged
			if (e.getReason() != 2 && e.getReason() != 7) {
				logger.error("Decoding of the input arguments failed", e);
			}
			connection.setCurrentCallEncryption(false);
			throw e;
		}
	}

	/**
	 * Cleared at the start of every call.
	 */
	@Override
	public void resetArFlags() {
		setXdrDecodeDone(false);
		setDataNotInXdrBuffer(false);
	}

	@Override
	public boolean isXdrDecodeDone() {
		return super.isXdrDecodeDone();
	}
}
