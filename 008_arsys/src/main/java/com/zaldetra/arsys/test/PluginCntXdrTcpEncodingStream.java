/*
 * Stream for TCP requests to the server: when the inherited processing flag is on, it encrypts
 * each encoded buffer with the client key info and hands it, with the current session id, to
 * arEncodeEncryptedData on this stream.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

public class PluginCntXdrTcpEncodingStream extends ArXdrTcpEncodingStream
{
	private final transient PluginRpcCallContext callCtx;

	public PluginCntXdrTcpEncodingStream(PluginRpcCallContext sessionEncNode, Socket streamingSocket, int bufferSize) throws IOException
	{
		super(streamingSocket, bufferSize);
		this.callCtx = sessionEncNode;
	}

	/**
	 * The encrypted form goes through arEncodeEncryptedData. The method's return value is the
	 * input buffer in both branches.
	 */
	public byte[] arEncAfterXdrEncoding(byte[] bufToencode) throws OncRpcException, IOException
	{
		byte[] encryptedXdrData = bufToencode;
		if (isArProcessOn())
		{

			NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
			ArEncryptRPCCntToSvr arXdrEnc = null;
			try
			{
				byte[] encryptedData = dataEnc.encryption(this.callCtx.getEncCtx().getClintKeyInfo(), bufToencode);
				arXdrEnc = new ArEncryptRPCCntToSvr();
				arXdrEnc.setIn(encryptedData);
				// Tags the payload with the session id confirmed by keyExchangeFinal, taken from
				// the shared encryption node.
				arXdrEnc.setSessionId(this.callCtx.getEncCtx().getSessionId());
				arEncodeEncryptedData(arXdrEnc, this);
			} catch (AREncryptionException e)
			{
				// Encryption failures surface as OncRpcException reason 16, matching the decoding
				// stream.
				throw new OncRpcException(16, e, "Rpc encryption error");
			}
		}
		return encryptedXdrData;
	}

}
