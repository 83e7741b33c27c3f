/*
 * Extends the TCP XDR encoding stream with a hook that runs after XDR encoding. When AR encryption
 * is on, the encoded bytes are encrypted with the client key from the call context, wrapped
 * together with the session id, and written into this stream through arEncodeEncryptedData.
 */
package com.zaldetra.arsys.server.binding.rpc.oncrpcext;

import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.NetworkDataEncryption;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.binding.rpc.session.PluginRpcCallContext;

import java.io.IOException;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.slf4j.Logger;

/**
 * XDR TCP encoding stream for data sent from the plugin server to a client,
 * encrypting it when AR encryption is on.
 */
public class PluginCntXdrTcpEncodingStream extends ArXdrTcpEncodingStream {

  private final transient PluginRpcCallContext callCtx;
  
  private static Logger logger = PlatformLogFactory.getLogger(PluginCntXdrTcpEncodingStream.class);
  
	
  public PluginCntXdrTcpEncodingStream(final PluginRpcCallContext sessionEncNode, final Socket streamingSocket, final int bufferSize ) throws IOException {
    super(streamingSocket, bufferSize);
    callCtx = sessionEncNode;
  }
    
  @Override
  public byte[] arEncAfterXdrEncoding(final byte[] bufToencode) throws OncRpcException, IOException {
  
    if (isArEncryptionOn()) {
      NetworkDataEncryption dataEnc = new NetworkDataEncryption(false,false);
      
      //encrypt output stream
      ArEncryptRPCCntToSvr arXdrEnc = null;
      
      try {
        // The whole encoded buffer is encrypted in one call; callCtx and its encryption context
        // must be non-null when encryption is on.
        byte[] encryptedData = dataEnc.encryption(callCtx.getEncCtx().getClintKeyInfo(), bufToencode);
        arXdrEnc = new ArEncryptRPCCntToSvr();
        arXdrEnc.setIn(encryptedData);
        // Both the input and the session id must be set before the wrapper is encoded on the next
        // line.
        arXdrEnc.setSessionId(callCtx.getEncCtx().getSessionId());
        arEncodeEncryptedData(arXdrEnc, this);
      }  catch (AREncryptionException e) {
        logger.error("Rpc encryption error", e);
        // Only encryption failures are mapped to code 16; IOException from the write propagates as
        // thrown.
        throw new OncRpcException(16, e, "Rpc encryption error");
      }
      
      
    }
    
    // The input array is returned unchanged in both branches.
    return bufToencode;
  }
  

}
