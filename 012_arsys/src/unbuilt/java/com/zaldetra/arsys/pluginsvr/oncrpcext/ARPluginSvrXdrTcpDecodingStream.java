package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpDecodingStream;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * Representing ARPlugin Server XDR decoding stream for using TCP/IP. Extends ArNioXdrTcpDecodingStream.
 * This class contains adjustments (implementation of the logic for decryption)
 * for use in the ARPlugin Server Client-Server communication.
 * 
 * Only the functions that are changed from the original implementation in the parent class.
 * 
 *         <dt> Description: <dd> Extends ArNioXdrTcpDecodingStream and overrides some of the
 *         functions in order to implement the decryption. <dd> This class holds the encryption
 *         context of the connection in order to provide with information about the
 *         used encryption algorithm by this specific connection.
 */
public class ARPluginSvrXdrTcpDecodingStream extends ArNioXdrTcpDecodingStream {

	private static Logger log = Logger.getLogger(ARPluginSvrXdrTcpDecodingStream.class);

	/**
	 * Contains an information about the encryption algorithm used
	 * for the connection attached to this stream.
	 */
	private ArEncryptionContext mConnection = null;

	/**
	 * Contains an information about the encryption algorithm used
	 * for the connection attached to this stream.
	 */
	private ArEncryptionInfoI mEncryptionInfo = null;

	/**
	 * Creates an <code>ARPluginSvrXdrTcpDecodingStream</code> object and saves the relevant connection.
	 * 
	 * @param connection Encryption context attached to a certain connection.
	 * @param in The <code>SocketChannel</code> to read encoded XDR data from.
	 * @param buffSize An initial buffer size.
	 * @exception java.io.IOException Thrown on I/O errors.
	 */
	public ARPluginSvrXdrTcpDecodingStream(ArEncryptionContext connection,
			SocketChannel in, int buffSize) throws IOException {
		
		super(in, buffSize);
		
		this.mConnection = connection;
		try {
			// An ARException here leaves the encryption info null instead of failing construction
			// of the stream.
			this.mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
		} catch (ARException e) {
			this.mEncryptionInfo = null;
		}

	}

	
	/**
	 * Returns decrypted XDR data from the input stream held by 
	 * this <code>ARPluginSvrXdrTcpDecodingStream</code> object.
	 * 
	 * @return A byte array containing the decrypted XDR data.
	 * @throws OncRpcException Thrown on decoding or decryption errors.
	 * @throws java.io.IOException Thrown on I/O errors.
	 */
	public byte[] arEncBeforeUnXdrDecoding(byte data[])
			throws OncRpcException, IOException {
		
		byte newData[] = null;
		// Decrypts only when both the AR encryption flag and the AR process flag are on; otherwise
		// the input array itself is returned.
		if (isArEncryptionOn() && isArProcessOn()) {
			try {
				newData = mEncryptionInfo.unXdrAndDecryptData(data, mConnection);
			} catch (OncRpcException ex) {
				 // This matches the exact message text. In this branch decoding is ended and a new
				 // "Rpc decryption error" is thrown, so the encryption flag of the call is not
				 // cleared on this path.
				 if ("Rpc encryption error".equals(ex.getMessage())) {
					 super.endDecoding();
					 // Stays 0 if the session id cannot be read; it is used only in log text.
					 int sessionId = 0;
					 try {
						sessionId = mConnection.getCurrentSessionId();
					} catch (OncRpcException ex2) {
						log.debug("sessionId = " + sessionId);
					}
					log.error("Decrypting of the input arguments failed for sessionId: " + sessionId, ex);
					throw new OncRpcException("Rpc decryption error");
				} else if (ex.getReason() == OncRpcException.RPC_CANTDECODEARGS || ex.getReason() == OncRpcException.RPC_AUTHERROR) {
					//this is a decoding error so we just rethrow it	
				} else {
					// Can't-decode-args and auth errors reach the rethrow below without being
					// logged; every other reason is logged here first.
					log.error("Decoding of the input arguments failed", ex);
				}
				// turn off encryption for the current call before rethrowing
				mConnection.setCurrentCallEncryption(false);
				// The original exception is rethrown, so its reason code reaches the caller.
				throw ex;
			}
		} else {
			newData = data;
		}
		return newData;
	}
	
	
	/**
	 * Reset all the AR-specific flags to their default values
	 */
	public void resetArFlags(){
		
		// Both flags go back to false; the decoding state itself is left untouched.
		setXdrDecodeDone(false);
		setDataNotInXdrBuffer(false);
		
	}
	
	public boolean isXdrDecodeDone() {
		
		return super.isXdrDecodeDone();
		
	}
}
