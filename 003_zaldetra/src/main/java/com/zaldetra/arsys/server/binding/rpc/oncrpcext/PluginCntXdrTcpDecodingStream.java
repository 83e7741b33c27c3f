/*
 * Extends the TCP XDR decoding stream with a hook that runs before XDR decoding. When AR
 * encryption is on, the raw buffer is parsed as an encrypted wrapper and its payload is decrypted
 * with the client key from the per-call context. Otherwise the buffer passes through unchanged.
 */
package com.zaldetra.arsys.server.binding.rpc.oncrpcext;

import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.NetworkDataEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.api.arxdrenc.ArXdrEncryptRPCSvrToCnt;
import com.zaldetra.arsys.server.binding.rpc.session.PluginRpcCallContext;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import org.slf4j.Logger;

/**
 * XDR TCP decoding stream for data sent from a client to the plugin server,
 * decrypting it when AR encryption is on.
 */
public class PluginCntXdrTcpDecodingStream extends ArXdrTcpDecodingStream {
  
  private final transient PluginRpcCallContext callCtx;
  
  private static Logger logger = PlatformLogFactory.getLogger(PluginCntXdrTcpDecodingStream.class);
  
	
  public PluginCntXdrTcpDecodingStream(PluginRpcCallContext sessionEncNode, final Socket streamingSocket, final int bufferSize ) throws IOException {
    super(streamingSocket, bufferSize);
    callCtx = sessionEncNode;
  }
  
  
  @Override
  protected byte[] arEncBeforeUnXdrDecoding(final byte[] bufToDecode) throws OncRpcException, IOException {

    // The default result is the input itself, so with encryption off the caller gets the same
    // array back.
    byte[] rst = bufToDecode;
    ArXdrEncryptRPCSvrToCnt arXdrEnc = null;
    XdrDecodingStream xdr = null;

    if (isArEncryptionOn()) {
      byte[] encryptedXdrData = bufToDecode;
      try {
    	// decode byte 
    	arXdrEnc = new ArXdrEncryptRPCSvrToCnt(bufToDecode, bufToDecode.length + 4);    	
	    // The wrapper and the buffer stream are built over the same bytes with the same length
	    // argument; the stream is begun before the wrapper reads its fields from it.
	    xdr = new XdrBufferDecodingStream(bufToDecode, bufToDecode.length + 4);
	      
		xdr.beginDecoding();
		arXdrEnc.xdrDecode(xdr);				 
		
        // getOut returns the payload taken from the wrapper, which is still encrypted.
        encryptedXdrData = arXdrEnc.getOut();
        NetworkDataEncryption dataEnc = new NetworkDataEncryption(false, false);
        // callCtx and its encryption context must be non-null whenever encryption is on.
        rst = dataEnc.decryption(callCtx.getEncCtx().getClintKeyInfo(), encryptedXdrData); 
      } catch (AREncryptionException e) {
        logger.error("Rpc decryption error", e);
        // Only AREncryptionException is translated, into code 16; IOException and OncRpcException
        // raised while decoding propagate unchanged once the finally block has run.
        throw new OncRpcException(16, e, "Rpc decryption error");
      }finally {
        // Cleanup failures are swallowed so they cannot replace the result or the exception
        // already in flight.
        if(xdr != null){
          try {
            xdr.endDecoding();
            xdr.close();
            xdr = null;
          }  catch (Exception e) {
            // ignore exception
          }
        }
      }
    }
    return rst;
  }
  
}
