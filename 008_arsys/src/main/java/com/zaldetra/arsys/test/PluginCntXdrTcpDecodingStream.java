/*
 * Stream for TCP replies from the server: when the inherited processing flag is on, it unwraps the
 * encrypted envelope and decrypts the payload with the client key info from the shared call
 * context. Otherwise bytes pass through as received.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.apitransport.arxdrenc.ArXdrEncryptRPCSvrToCnt;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;

public class PluginCntXdrTcpDecodingStream extends ArXdrTcpDecodingStream
{
    /**
     * Shared with the encoding stream and the key exchanger, so decryption uses the keys derived
     * by the most recent key exchange.
     */
    private final transient PluginRpcCallContext callCtx;
    
	public PluginCntXdrTcpDecodingStream(PluginRpcCallContext sessionEncNode, Socket streamingSocket, int bufferSize) throws IOException
    {
	super(streamingSocket,bufferSize);
	this.callCtx= sessionEncNode;
    }
    
    
	/**
	 * Parses the buffer as a server-to-client envelope, extracts the encrypted XDR data and
	 * decrypts it into the bytes returned for normal XDR decoding. If processing is off, the same
	 * array comes back untouched.
	 */
	protected byte[] arEncBeforeUnXdrDecoding(byte[] bufToDecode) throws OncRpcException, IOException
	{
	    byte rst[] = bufToDecode;
		if(isArProcessOn())
	    {
			ArXdrEncryptRPCSvrToCnt arXdrEnc = null;
			XdrDecodingStream xdr = null;
			try
			{
				arXdrEnc = new ArXdrEncryptRPCSvrToCnt(bufToDecode, bufToDecode.length+4);
				xdr = new XdrBufferDecodingStream(bufToDecode, bufToDecode.length+4);
				xdr.beginDecoding();
				arXdrEnc.xdrDecode(xdr);
		   	    byte[] encryptedXdrData = arXdrEnc.getOut();
		   	    
		   	    NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
		   	    rst = dataEnc.decryption(this.callCtx.getEncCtx().getClintKeyInfo(),encryptedXdrData);
			} catch (AREncryptionException e)
			{
				System.out.println("Rpc decryption error" + e.getMessage());
				// Decryption failures are rethrown as OncRpcException with reason 16, so callers
				// handle them like other RPC errors.
				throw new OncRpcException(16, e, "Rpc decryption error");
			}finally {
				if ( xdr != null ) {
					try {
						xdr.endDecoding();
						xdr.close();
						xdr = null;
					} catch (Exception x) {
						// cleanup failures are ignored
					}
				}
			}
	    }
		return rst;
	}

	
	
	
	
}
