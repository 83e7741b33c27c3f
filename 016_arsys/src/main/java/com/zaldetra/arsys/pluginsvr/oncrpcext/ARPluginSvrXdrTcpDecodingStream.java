/*
 * Decodes incoming RPC data for the plugin server, decrypting the raw bytes before XDR decoding
 * when both of the stream's encryption and processing flags are on. It uses the shared encryption
 * context, which is the call handler, to look up the session id and to clear the call's encryption
 * flag on failure. The call handler resets the stream's flags before each call.
 */
package com.zaldetra.arsys.pluginsvr.oncrpcext;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionContext;
import com.zaldetra.arsys.arrpc.nio.ArEncryptionInfoI;
import com.zaldetra.arsys.arrpc.nio.ArNioXdrTcpDecodingStream;
import com.zaldetra.arsys.logger.ARLogger;
import com.zaldetra.arsys.pluginsvr.encrypt.ARPluginServerEncryptionInfo;

import java.io.IOException;
import java.nio.channels.SocketChannel;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

public class ARPluginSvrXdrTcpDecodingStream extends ArNioXdrTcpDecodingStream
{
    private static ARLogger log = ARLogger.getLogger(ARPluginSvrXdrTcpDecodingStream.class);
    
    private ArEncryptionContext mConnection;
    private ArEncryptionInfoI mEncryptionInfo;

    public ARPluginSvrXdrTcpDecodingStream(ArEncryptionContext conn, SocketChannel streamingSocket, int bufferSize) throws IOException
    {
        super(streamingSocket, bufferSize);
        this.mConnection = conn;
        // If the encryption info cannot be loaded the field stays null; it is read only when both
        // encryption flags are on.
        try
        {
            this.mEncryptionInfo = ARPluginServerEncryptionInfo.getInstance();
        }
        catch (ARException e)
        {
            this.mEncryptionInfo = null;
        }
    }

    @Override
    public byte[] arEncBeforeUnXdrDecoding(byte[] bufToDecode) throws OncRpcException, IOException
    {
    	byte[] rst = null;
    	if (isArEncryptionOn() && isArProcessOn()) {
    		try {
    			rst = mEncryptionInfo.unXdrAndDecryptData(bufToDecode, mConnection);
    		}
    		catch(OncRpcException ore) {
    			// This exact message ends decoding and is rethrown as a decryption error logged
    			// with the session id, which stays 0 if it cannot be read. Any other failure
    			// clears the call's encryption flag and is rethrown as is.
    			if ("Rpc encryption error".equals(ore.getMessage())) {
    				super.endDecoding();
    				int sessionId = 0;
    				try {
    					sessionId = mConnection.getCurrentSessionId();
    				} catch(OncRpcException e) {
    					log.debug("sessionId = " + sessionId);
    				}
    				log.error("Decrypting of the input arguments failed for sessionId: " + sessionId, ore);
	                throw new OncRpcException("Rpc decryption error");
    			} else {
    				// failures with reason 2 or 7 are not logged
    				if (ore.getReason() != 2 && ore.getReason() != 7) {
    					log.error("Decoding of the input arguments failed", ore);
    				}
        			
        			this.mConnection.setCurrentCallEncryption(false);
        			throw ore;
        		}
    		}
        }
		else {
			// With encryption or processing off, the bytes pass through unchanged.
			rst = bufToDecode;
		}

    	return rst;
    }

    /**
     * Clears the per-call decode-done and data-location flags; the call handler calls this before
     * decoding each call.
     */
    @Override
    public void resetArFlags() {
    	setXdrDecodeDone(false);
    	setDataNotInXdrBuffer(false);
    }
    
    @Override
    public boolean isXdrDecodeDone() {
    	return super.isXdrDecodeDone();
    }
    
}
