/*
 * Wraps the inbound XDR TCP stream of a plugin-server connection so that a received argument
 * buffer is decrypted before XDR decoding whenever the base stream's processing flag is on. The
 * connection supplies the per-call state. The shared encryption-info instance does the decryption.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ARPluginSvrXdrTcpDecodingStream extends ArXdrTcpDecodingStream
{
	private static Logger log = Logger.getLogger(ARPluginSvrXdrTcpDecodingStream.class);
	// server communicating thread with which this is associated
	private ARTcpConnectionServerTransport mConnection;
	/**
	 * Null when getInstance throws ARException; the stream is still built without it.
	 */
	private ARPluginServerEncryptionInfo   mEncryptionInfo;
	
	public ARPluginSvrXdrTcpDecodingStream(ARTcpConnectionServerTransport conn, Socket streamingSocket, int bufferSize)
			throws IOException
	{
		super(streamingSocket, bufferSize);
		
		mConnection = conn;
		
		
		try
		{
			mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
		}
		catch (ARException e)
		{
			mEncryptionInfo = null;
		}
	
	}

	/**
	 * Returns the decrypted bytes when isArRrocessOn is set, otherwise the very array it was
	 * given, untouched.
	 */
	public byte[] arEncBeforeUnXdrDecoding(byte[] bufToDecode) throws OncRpcException, IOException
	{
		byte[] rst = null;
		if(isArRrocessOn())
		{
			try
			{
	    		rst = mEncryptionInfo.unXdrAndDecryptData(bufToDecode, mConnection);
			}
			catch (ARException e)
			{
				// Decoding is ended before the error is rethrown as a plain OncRpcException; the
				// ARException is only logged, not chained as a cause.
				super.endDecoding();
				log.error("Decrypting of the input arguments failed", e);
	        	throw  new OncRpcException("Rpc decryption error");
			}
			catch(OncRpcException e)
			{
				log.error("Decoding of the input arguments failed", e);
				// A failed XDR decode turns encryption off for the connection's current call
				// before the original exception is rethrown.
				mConnection.setCurrentCallEncryption(false);
				throw e;
			}
		}
		else
		{
			rst = bufToDecode;
		}
		return rst;
	}

	protected void resetArFlags()
	{
		setXdrDecodeDone(false);
		setDataNotInXdrBuffer(false);
	}
	
	@Override 
	protected boolean isXdrDecodeDone()
	{
		return super.isXdrDecodeDone();
	}
}
