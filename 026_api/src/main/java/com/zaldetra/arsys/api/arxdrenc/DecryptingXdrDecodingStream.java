/*
 * Decrypts server responses read from an RPC TCP stream before they are XDR-decoded. When the
 * processing flag is on, the received bytes are unpacked as an encrypted envelope and decrypted
 * with the session's client key. When it is off, they pass through unchanged.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.arsys.api.session.SessionState;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

//------------------------------------------------------------------------------

class DecryptingXdrDecodingStream extends ArXdrTcpDecodingStream {
	
	/**
	 * Supplies the client key through its encryption node; being transient, it is not serialised
	 * with the stream.
	 */
	private transient SessionState session;
	private static Logger logger = Logger.getLogger(DecryptingXdrDecodingStream.class);
	
	DecryptingXdrDecodingStream(SessionState session, ArNetworkSocket socket, int bufferSize)
		 throws IOException {
		super(socket, bufferSize);
		this.session = session;
	}

	protected byte[] arEncBeforeUnXdrDecoding(byte[] xdrBytes) throws OncRpcException, IOException {
		byte[] outputBuffer = xdrBytes;
		// return original buffer if AR System is not ready for encryption
		if (isArRrocessOn()) {
			XdrDecodingStream xdrStream = null;
			try {
				ArXdrEncryptRPCSvrToCnt encRPCData = null;
				encRPCData = new ArXdrEncryptRPCSvrToCnt(xdrBytes, xdrBytes.length+4);
				// The envelope is a dynamic opaque (a length, then the bytes) followed by an
				// optional int error code, which ArXdrEncryptRPCSvrToCnt decodes; only the opaque
				// payload is decrypted.
				xdrStream = new XdrBufferDecodingStream(xdrBytes, xdrBytes.length+4);
				xdrStream.beginDecoding();
				encRPCData.xdrDecode(xdrStream);
				byte[] myb = encRPCData.getOut();
				NetworkDataEncryption ced = new NetworkDataEncryption(false, false);
				outputBuffer = ced.decryption(session.getEncryptionNode().getClintKeyInfo(), myb); 
			} catch (AREncryptionException e) {
				logger.error("Rpc decryption error",e);
				// Encryption failures are logged and rethrown as OncRpcException, so callers deal
				// with a single exception type.
				throw new OncRpcException(16, e, "Rpc decryption error");
			} finally {
				// Errors while closing are swallowed, so they cannot replace the decrypted result
				// or an exception already in flight.
				try {
					if (xdrStream != null) {
						xdrStream.endDecoding();
						xdrStream.close();
						xdrStream = null;
					}
				} catch (Exception e) {
				}
			}
		}
		return outputBuffer;
	}
	
}
