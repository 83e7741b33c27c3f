package com.zaldetra.arsys.pluginsvr.crypto;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.pluginsvr.encryption.PluginServerEncryptionInfo;

import java.io.IOException;
import java.net.Socket;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * <p>Decrypts incoming data before XDR decoding.
 * Uses the {@link PluginServerEncryptionInfo} and the {@link EncryptedTcpConnectionTransport} to
 * decrypt data.</p>
 */
public class DecryptingDecodingStream extends ArXdrTcpDecodingStream
{
	private static Logger logger = Logger.getLogger(DecryptingDecodingStream.class);

	private PluginServerEncryptionInfo crypto = null;
	private EncryptedTcpConnectionTransport connection = null;

	/**
	 * Constructor
	 * 
     * @param enctc connection that is used to decrypt requests
     * @param socket
     * @param bufferSize
     * 
     * @throws IOException
     */
	public DecryptingDecodingStream(EncryptedTcpConnectionTransport enctc,
			                        Socket socket, int bufferSize) throws IOException
	{
		super(socket, bufferSize);
		connection = enctc;
        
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
	 * Decrypts the data when the current call is encrypted; the XDR decoding
	 * follows afterwards. Unencrypted data is returned as it is.
	 */
	public byte[] arEncBeforeUnXdrDecoding(byte[] buf) throws OncRpcException, IOException
	{
		byte[] decData = null;
		
		if(isArRrocessOn())
		{
			try
			{
				decData = crypto.decryptRequestData(buf, connection);
			}
			catch (ARException e)
			{
				super.endDecoding();
				logger.error("Decrypting of the input arguments failed", e);
				throw new OncRpcException ("Rpc decryption error");
			}
			catch(OncRpcException e)
			{
				logger.error("Decoding of the input arguments failed", e);
				connection.setEncrypted(false);
				throw e;
			}
		}
		else
		{
			decData = buf;
		}

		return decData;
	}

	/**
	 * Prepare for decoding the next call from client
	 * 
	 * Each call may or may not be encrypted
	 *  
	 */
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
