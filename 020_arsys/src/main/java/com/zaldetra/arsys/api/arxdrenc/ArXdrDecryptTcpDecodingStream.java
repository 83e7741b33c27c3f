/*
 * Decrypts each incoming RPC record before XDR decoding when AR encryption is on and a session
 * context exists. The record is first read as an XDR structure that holds the encrypted payload,
 * and that payload is then decrypted with the session's client key info. In every other case the
 * bytes go to the parent stream's own handling.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.arsys.api.session.ApiSessionSettings;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * This class is being used by ArXdrEncryptTcpClient.
 * It decrypts incoming data before it is XDR decoded.
 */
class ArXdrDecryptTcpDecodingStream extends ArFlexXdrTcpDecodingStream {
    private transient ApiSessionSettings session;
    private static Logger logger = Logger.getLogger(ArXdrDecryptTcpDecodingStream.class);

    /**
     * The context is cast to ApiSessionSettings without a check, so a context of another type
     * fails here with a ClassCastException. A null context is kept, and it turns decryption off in
     * arEncBeforeUnXdrDecoding.
     */
    ArXdrDecryptTcpDecodingStream(Object sessionContext, ArNetworkSocket socket, int bufferSize) throws IOException {
        super(socket, bufferSize);
        session = (ApiSessionSettings)sessionContext;
    }

    protected byte[] arEncBeforeUnXdrDecoding(byte[] bytes) throws OncRpcException, IOException {
        byte[] result = bytes;
        
        // Both conditions must hold; if either fails, the bytes are handed to the parent class
        // instead.
        if (isArEncryptionOn() && session != null) {
            ArXdrEncryptRPCSvrToCnt arSvrToCnt = null;
            XdrDecodingStream xdrDecode = null;
            NetworkDataEncryption networkDataEncryption = null;

            try {
                //Step 1: retrieve the encrypted data stored in ArXdrEncryptRPCSvrToCnt.
                
                arSvrToCnt = new ArXdrEncryptRPCSvrToCnt(bytes, bytes.length + 4);
                
                // The received bytes are themselves an XDR record. It holds the encrypted payload
                // as variable-length opaque data and may be followed by an error code.
                xdrDecode = new XdrBufferDecodingStream(bytes, bytes.length + 4);
                xdrDecode.beginDecoding();
                arSvrToCnt.xdrDecode(xdrDecode);

                // Despite its name, this array still holds the encrypted payload read from the
                // record.
                byte[] decryptedData = arSvrToCnt.getOut();
                
                //Step 2: decryption on encrypted data and return plain text.
                networkDataEncryption = new NetworkDataEncryption(false, false);

                // Decryption uses the key info of the session's encrypt node, and its plain bytes
                // become the result.
                result = networkDataEncryption.decryption(session.
                                                          getEncryptNode().getClintKeyInfo(),
                                                          decryptedData);

            } catch (AREncryptionException ex) {
                // An AREncryptionException is logged and rethrown as an OncRpcException with code
                // 16, so callers see only RPC exceptions.
                String logMsg = "Rpc decryption error";
                logger.error(logMsg,ex);
                throw new OncRpcException(16, ex, logMsg);
            }finally{
                // The decoding stream is ended and closed on every path, errors included. Any
                // exception during release is swallowed so it cannot replace the original outcome.
                if (xdrDecode != null) {
                    try{
                        xdrDecode.endDecoding();
                        xdrDecode.close();
                        xdrDecode = null;
                    }catch(Exception ex){
                        //Failures while releasing the stream are ignored.
                    }
                }
            }                
        } else {
            result = super.arEncBeforeUnXdrDecoding(bytes);
        }

        return result;
    }

    /**
     * Ready exactly when a session context was supplied at construction.
     */
    protected boolean isDecodingProcessReady() {
        boolean readyStatus = false;
        if (session != null) {
            readyStatus = true;
        }

        return readyStatus;
    }
}
