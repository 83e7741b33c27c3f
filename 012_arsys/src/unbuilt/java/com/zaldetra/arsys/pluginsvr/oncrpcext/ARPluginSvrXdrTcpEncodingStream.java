package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpEncodingStream;
import com.zaldetra.arsys.arthreadlocal.ARThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.channels.SocketChannel;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Representing ARPlugin Server XDR encoding stream for using TCP/IP. Extends
 * ArNioXdrTcpEncodingStream. This class contains adjustments (implementation of
 * the logic for encryption) for use in the Client-Server communication.
 * 
 * Only the functions that are changed from the original implementation in
 * the parent class.
 * 
 *         <dt> Description: <dd> Extends ArNioXdrTcpEncodingStream and
 *         overrides some of the functions in order to implement the
 *         encryption. <dd> This class holds the encryption context of the
 *         connection in order to provide with information about the used
 *         encryption algorithm by this specific connection.
 */
public class ARPluginSvrXdrTcpEncodingStream extends
				ArNioXdrTcpEncodingStream {

	private static Logger log = Logger.getLogger(ARPluginSvrXdrTcpEncodingStream.class);

	/**
	 * Contains an information about the encryption algorithm used for the connection attached to this
	 * stream.
	 */
	private ArEncryptionContext mConnection = null;
	/**
	 * Contains an information about the encryption algorithm used for the connection attached to this
	 * stream.
	 */
	private ArEncryptionInfoI mEncryptionInfo = null;
	
	/**
	 * Creates an <code>ARPluginSvrXdrTcpEncodingStream</code> object.
	 * 
	 * @param connection
	 *            Encryption context attached to a certain connection.
	 * @param out
	 *            The <code>SocketChannel</code> for writing encoded XDR
	 *            data to.
	 * @param buffSize
	 *            An initial buffer size.
	 * @exception java.io.IOException
	 *                Thrown on I/O errors.
	 */

	public ARPluginSvrXdrTcpEncodingStream(
			ArEncryptionContext connection, SocketChannel out, int buffSize)
			throws IOException {
		super(out, buffSize);
		
		this.mConnection = connection;
		try {
			this.mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
		} catch (ARException e) {
			this.mEncryptionInfo = null;
		}
	}

	
	/**
	 * When the current call is encrypted, the encrypted bytes are written into this stream and
	 * null is returned, so a null result means the data is already written. Otherwise both AR
	 * flags are cleared and the input array is returned unchanged.
	 */
	public byte[] arEncAfterXdrEncoding(byte data[]) 
			throws OncRpcException, IOException {
		byte newData[] = null;
		if (isDataEncrypted()) {
			setArEncryptionOn(true);
			setArProcessOn(true);
			try {
				// The session id is read on each call, so encryption uses the session active for
				// the current call.
				int sessionId = mConnection.getCurrentSessionId();
				byte[] encryptedData = mEncryptionInfo.encryptAndXdrData(sessionId, data);
				arEncodeEncryptedData(encryptedData, this);
			} catch (OncRpcException ex) {
				log.error("Encryption of output failed", ex);
				throw ex;
			}
		} else {
			setArEncryptionOn(false);
			setArProcessOn(false);
			newData = data;
		}
		return newData;
	}
	
	
	/**
	 * Check if the XDR encoded data is encrypted.
	 * @return True if data is encrypted, else - False;
	 */
	protected boolean isDataEncrypted() {
		// Without a connection context, data is always treated as unencrypted.
		boolean retVal = false;
		
		if ((null != this.mConnection) &&
		(this.mConnection.isCurrentCallEncrypted())) {
			retVal = true;
		}
			
		return retVal;
	}
	
	/**
	 * Holds the flush of this encoding stream.
	 */
	protected void holdStreamFlush() {
		super.holdStreamFlush();
	}
	
	// Sets the remote host's character set before encoding
	public void beginEncoding(InetAddress inAddr, int port) 
			throws OncRpcException, IOException {
    	
		// The character set must be set before super.beginEncoding, so the strings of this reply
		// use the remote host's character set from the thread-local block.
		String charSet = ARThreadLocalStorageBlock.getTLB().getRemoteHostCharSet();
		setCharacterEncoding(charSet);
		// This guard means the key lookup and the string building happen only when trace logging
		// is on.
		if (log.isTraceEnabled()) {
			String currentKey = ARThreadLocalStorageBlock.getTLB().getCurrentRemoteHostKey();
			log.trace("+++++++++++++++++ set " + currentKey + " encoding " + charSet);
		}
		super.beginEncoding(inAddr, port);
		
	}
	
}
