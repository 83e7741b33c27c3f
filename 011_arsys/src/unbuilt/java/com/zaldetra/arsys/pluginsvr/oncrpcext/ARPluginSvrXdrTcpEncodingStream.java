/*
 * Wraps the outbound XDR TCP stream of a plugin-server connection. When the connection marks the
 * current call as encrypted, a reply's XDR bytes are encrypted with the current session id and
 * written through this stream. The base stream's processing flag records, reply by reply, which
 * path was taken.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import org.apache.log4j.Logger;

public class ARPluginSvrXdrTcpEncodingStream extends ArXdrTcpEncodingStream
{
	private static Logger log = Logger.getLogger(ARPluginSvrXdrTcpEncodingStream.class);
	// server communicating thread with which this is associated
	private ARTcpConnectionServerTransport mConnection;
	/**
	 * Null when getInstance throws ARException.
	 */
	private ARPluginServerEncryptionInfo mEncryptionInfo;

	public ARPluginSvrXdrTcpEncodingStream(ARTcpConnectionServerTransport conn, Socket streamingSocket, int bufferSize)
			throws IOException
	{
		super(streamingSocket, bufferSize);

		mConnection = conn;

		try {
			mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
		} catch (ARException e) {
			mEncryptionInfo = null;
		}
	}

	/**
	 * In the encrypted branch the result is null, since the encrypted XDR object goes out through
	 * arEncodeEncryptedData on this stream; otherwise the input array is returned as is.
	 */
	public byte[] arEncAfterXdrEncoding(byte[] bufToencode) throws OncRpcException, IOException
	{
		byte[] encryptedXdrData = null;
		if(isDataEncrypted())
		{
			// Set before encryption starts, so the flag is already on if encryption throws.
			setArRrocessOn(true);

			try
			{
				int sessionId = mConnection.getCurrentSessionId();
				XdrAble arXdrEnc = mEncryptionInfo.encryptAndXdrData(sessionId, bufToencode);
				arEncodeEncryptedData(arXdrEnc, this);
			}
			catch (ARException e)
			{
	        	log.error("Encryption of output failed", e);
	        	throw  new OncRpcException("Rpc encryption error");
			}
		}
		else
		{
			setArRrocessOn(false);
			encryptedXdrData = bufToencode;
		}
		
		return encryptedXdrData;
	}
	
	/**
	 * False whenever no connection is attached, so such a stream never encrypts.
	 */
	protected boolean isDataEncrypted()
	{
		boolean isEncryted = false;
		if((mConnection != null) && (mConnection.isCurrentCallEncrypted()))
		{
			isEncryted = true;
		}
		return isEncryted;
	}

}
