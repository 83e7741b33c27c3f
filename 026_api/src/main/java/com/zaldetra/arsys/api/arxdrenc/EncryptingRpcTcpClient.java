/*
 * Sends and receives RPC calls through encrypting and decrypting XDR streams bound to a session.
 * Each call reads the encoding, the timeout and the program number from the session. When the
 * session is ready, the procedure number gets bit 0x8000 set and both streams are told to encrypt;
 * otherwise both run in plain mode. changeToArXdrStream and switchToEncryptedXdrStream let the
 * superclass set up its streams first, then replace them with the encrypting pair built on the
 * same socket helper.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.arsys.api.session.SessionState;
import com.zaldetra.arsys.arrpc.rpcext.ArOncRpcTcpClient;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;

import java.io.IOException;
import java.net.InetAddress;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import org.apache.log4j.Logger;

//------------------------------------------------------------------------------
/**
 * 
 * This class integrates the encryption functionality into ONC RPC stub 
 * and TCP transportation layer.
 */
public class EncryptingRpcTcpClient extends ArOncRpcTcpClient {
	
	private static Logger logger = Logger.getLogger(EncryptingRpcTcpClient.class);
	
	public EncryptingRpcTcpClient(SessionState context, 
			InetAddress host, int program, 
			int version, int xdrBufferSize) 
	throws OncRpcException, IOException {
		// When the caller gives no chunk size, 500 * 1000 is passed as the maximum chunk buffer
		// size.
		super(32 * 1024, context, host, program,
				version, xdrBufferSize, 500 * 1000 );
	}

	public EncryptingRpcTcpClient(SessionState context, 
			InetAddress host, int program, 
			int version, int xdrBufferSize,
			int maxChunkDataBufSize ) 
	throws OncRpcException, IOException {
		super(32 * 1024, context, host, program,
				version, xdrBufferSize, maxChunkDataBufSize);
	}
	
	@Override
	protected void changeToArXdrStream(int bufferSize, Object rpcCallContext, int maxChunkDataBufSize)
			throws IOException, OncRpcException {
		// A chunk size of 0 goes to the base setup; the streams that setup creates are replaced
		// right after with ones sized by maxChunkDataBufSize.
		super.changeToArXdrStream(bufferSize, rpcCallContext, 0);
		sendingXdr = new EncryptingXdrEncodingStream(
				getSessionContext(), super.getSocketHelper(), maxChunkDataBufSize);
		receivingXdr = new DecryptingXdrDecodingStream(
				getSessionContext(), super.getSocketHelper(), maxChunkDataBufSize);
	}
	
	@Override
	public void call(int procedureNumber, int version,
			XdrAble args, XdrAble result)
	throws OncRpcException {
		super.setCharacterEncoding(getSessionContext().getEncoding());
		// The session timeout is in seconds, and multiplying by 1000 gives milliseconds; for
		// example, 30 becomes 30000.
		super.setTimeout(getSessionContext().getTimeout(procedureNumber)*1000);
		// A program number stored in session variable 5 replaces this client's program, unless it
		// is 0 or already the same.
		int program = ((Integer)getSessionContext().getSessionVariable(5).getValue()).intValue();
		if (program != 0 && program != getProgram()) {
			this.program = program;
		}
		if (getSessionContext().isReady()) {
			// mark the procedure as encrypted
			procedureNumber = procedureNumber | 0x8000;
			setArProcessing(true);
		} else {
			setArProcessing(false);
		}
		super.call(procedureNumber, version, args, result);
	}
	
	/**
	 * Only streams of the Ar stream types receive the flag; any other stream is left as it is.
	 */
	protected void setArProcessing(boolean flag) {
		if (sendingXdr instanceof ArXdrTcpEncodingStream) {
			((ArXdrTcpEncodingStream)sendingXdr).setArRrocessOn(flag);
		}
		if (receivingXdr instanceof ArXdrTcpDecodingStream) {
			((ArXdrTcpDecodingStream)receivingXdr).setArRrocessOn(flag);
		}
	}
	
 	public SessionState getSessionContext() {
		// Throws ClassCastException if the call context is not a SessionState.
		return (SessionState)super.getRpcCallContext();	
	}
 	
	public void switchToEncryptedXdrStream(int bufferSize)
	throws IOException, OncRpcException {
		super.changeToArXdrStream(32 * 1024, getSessionContext(),0);
		sendingXdr = new EncryptingXdrEncodingStream(
				getSessionContext(), super.getSocketHelper(), bufferSize);
		receivingXdr = new DecryptingXdrDecodingStream(
				getSessionContext(), super.getSocketHelper(), bufferSize);
	}
	

}
