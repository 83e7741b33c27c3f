/*
 * Encodes outgoing RPC replies for the plugin server, encrypting the XDR bytes when the connection
 * context reports that the current call was encrypted. beginEncoding first sets the character set
 * from the thread-local block. arEncAfterXdrEncoding then decides for each reply whether to
 * encrypt, and sets the stream's encryption flags to match.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpEncodingStream;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

public class ARPluginSvrXdrTcpEncodingStream extends ArNioXdrTcpEncodingStream {

	private static ARLogger log = ARLogger.getLogger(ARPluginSvrXdrTcpEncodingStream.class);

	private ArEncryptionContext mConnection;

	private ArEncryptionInfoI mEncryptionInfo;

	public ARPluginSvrXdrTcpEncodingStream(ArEncryptionContext conn, SocketChannel streamingSocket, int bufferSize) throws IOException
	{
		super(streamingSocket, bufferSize);
		this.mConnection = conn;
		try
		{
			this.mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
		} catch (ARException e)
		{
			this.mEncryptionInfo = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpEncodingStream#arEncAfterXdrEncoding(byte[])
	 */
	@Override
	public byte[] arEncAfterXdrEncoding(byte[] bufToencode) throws OncRpcException, IOException
	{
		byte[] encryptedXdrData = null;

		if (isDataEncrypted() == true)
		{
			// Both flags follow the call's encryption state for this reply. The encrypted form is
			// written through arEncodeEncryptedData using the current session id and the method
			// returns null, while the plain branch returns the input buffer unchanged.
			setArEncryptionOn(true);
			setArProcessOn(true);			
			try {
				int sessionId = mConnection.getCurrentSessionId();
				XdrAble arXdrEnc = mEncryptionInfo.encryptAndXdrData(sessionId, bufToencode);
				super.arEncodeEncryptedData(arXdrEnc, this);
			} catch (OncRpcException ore) {
				// Encryption failures are logged and rethrown unchanged.
				log.error( "Encryption of output failed", ore);
				throw ore;
			}
		}
		else
		{
			setArEncryptionOn(false);
			setArProcessOn(false);
			encryptedXdrData = bufToencode;
		}

		return encryptedXdrData;
	}


	/**
	 * @return whether the current call on the connection is encrypted
	 */
	protected boolean isDataEncrypted()
	{
		// Returns false when there is no connection context, so such a stream never encrypts.
		boolean isEncryted = false;
		if (mConnection != null){
			if (mConnection.isCurrentCallEncrypted() == true)
				isEncryted = true;
		}

		return isEncryted;
	}

	@Override
	protected void holdStreamFlush() {
		super.holdStreamFlush();
	}
	
	@Override
	public void beginEncoding(InetAddress receiverAddress, int receiverPort)
        	throws OncRpcException, IOException
    {
		// The character set must be set before super.beginEncoding so that strings in this reply
		// use the remote host's encoding; the key is read only for trace logging.
		ARThreadLocalStorageBlock tlb = ARThreadLocalStorageBlock.getTLB();
		//Set char encoding before delegating XDR encoding to real stream.
		String charSet = tlb.getRemoteHostCharSet();
		setCharacterEncoding(charSet);
		
        if(log.isTraceEnabled()){
        	String key = tlb.getCurrentRemoteHostKey();
        	log.trace("+++++++++++++++++ set " + key + " encoding " + charSet);    	
        }
	    super.beginEncoding(receiverAddress, receiverPort);
	}
	
}
