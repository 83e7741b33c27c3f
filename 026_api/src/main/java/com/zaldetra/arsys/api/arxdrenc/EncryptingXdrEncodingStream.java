/*
 * Encrypts outgoing requests after they are XDR-encoded. When the processing flag is on, the
 * encoded bytes are encrypted with the session's client key. They are then wrapped with the
 * session id in an ArEncryptRPCCntToSvr envelope and written into this same stream.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.arsys.api.session.SessionState;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

//------------------------------------------------------------------------------
/**
 * creating the XDR stream to send encrypted data from client to server over TCP
 */ 

class EncryptingXdrEncodingStream extends ArXdrTcpEncodingStream {
	
	private transient SessionState session;
	private static Logger logger = Logger.getLogger(EncryptingXdrEncodingStream.class);

	EncryptingXdrEncodingStream(SessionState session, ArNetworkSocket socket, int bufferSize)
		 throws IOException {
		super(socket, bufferSize);
		this.session = session;
	}

	
	public byte[] arEncAfterXdrEncoding(byte[] xdrBytes) throws OncRpcException, IOException {
		byte[] outputBuffer = xdrBytes;
		//if AR System is ready for Encryption 
		if (isArRrocessOn()) { 
			NetworkDataEncryption networkDataEncryption = new NetworkDataEncryption(false, false);
			try {
				// Both the key and the session id come from the session's encryption node, so that
				// node must exist before the flag is turned on.
				byte[] buffer = networkDataEncryption.encryption(session.getEncryptionNode().getClintKeyInfo(), xdrBytes);
				ArEncryptRPCCntToSvr encryptionRPCData = new ArEncryptRPCCntToSvr();
				encryptionRPCData.setIn(buffer);
				encryptionRPCData.setSessionId(session.getEncryptionNode().getSessionId());
				// arEncodeEncryptedData writes the envelope into this stream; in both branches the
				// method returns the input array unmodified.
				arEncodeEncryptedData(encryptionRPCData, this);		
				
			} catch (AREncryptionException e) {
				logger.error("Rpc encryption error",e);
				// Encryption failures are logged and rethrown as OncRpcException.
				throw new OncRpcException(16, e, "Rpc encryption error");
			}
		}
		return outputBuffer;
	}
	
}
