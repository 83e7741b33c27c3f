package com.zaldetra.arsys.pluginsvr.crypto;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo;

import java.io.IOException;
import java.net.Socket;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * <p>Encrypts data after XDR encoding
 * Uses the {@link PluginServerEncryptionInfo} and the {@link EncryptedTcpConnectionTransport} to
 * encrypt data.</p>
 */
public class EncryptingEncodingStream extends ArXdrTcpEncodingStream
{
	private static Logger logger = Logger.getLogger(EncryptingEncodingStream.class);

	private PluginServerEncryptionInfo crypto = null;
	private EncryptedTcpConnectionTransport connection= null;

	/**
	 * Constructor
	 * 
     * @param stc
     * @param socket
     * @param bufferSize
     * 
     * @throws IOException
     */
	public EncryptingEncodingStream(EncryptedTcpConnectionTransport stc,
			            Socket socket, int bufferSize) throws IOException
	{
		super(socket, bufferSize); 
		connection = stc;
        
        try
        {
        	crypto = PluginServerEncryptionInfo.getInstance();
        }
        catch(ARException e)
        {
        	crypto = null;
        }
	}

	/**
	 * Perform Encryption of Outgoing data.
	 * <br>
	 * <br>
	 * 1. First Do the XDR stuff and <br>
	 * 2. Then Encryption.
	 * <br>
	 * When the reply is encrypted, it is written to the stream here and null is returned.
	 */
	public byte[] arEncAfterXdrEncoding(byte[] unEncryptedXdrData) throws OncRpcException, IOException
	{
		byte[] encodedMsgWithSeqid = null;		

		if(isEncryptionEnabled())
		{
			setArRrocessOn(true);
						
			try
			{
				int connId	= connection.getSessionId();
				byte[] encData = crypto.encryptAndEncodeData(connId, unEncryptedXdrData);
				this.arEncodeEncryptedData(encData, this);
			}
			catch(ARException e)
			{
				logger.error("Encryption of output failed", e);
				throw new OncRpcException("Rpc encryption error");
			}
		}
		else
		{
			setArRrocessOn(false);
			encodedMsgWithSeqid = unEncryptedXdrData;
		}

		return encodedMsgWithSeqid;
	}

	/**
	 * Check if the reply to client needs to be encrypted before sending
	 * 
	 * This decision is based on the encryption state of the connection.
	 * 
     * @return true if needs to be encrypted
     */
	protected boolean isEncryptionEnabled()
	{
		boolean status = false;
		if(connection != null)
		{
			status = connection.isEncrypted();
		}

		return status;
	}
}
