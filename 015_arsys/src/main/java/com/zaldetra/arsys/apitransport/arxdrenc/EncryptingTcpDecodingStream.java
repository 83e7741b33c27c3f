/*
 * Decrypts each buffer received from the server before it is XDR decoded. When the encryption flag
 * on the stream is on and a call context was given, the raw bytes are first XDR-decoded into an
 * ArXdrEncryptRPCSvrToCnt wrapper, its payload is taken with getOut, and that payload is decrypted
 * with the client key info from the context's encryption context. In every other case the parent
 * class handles the buffer. ArApiRpcTcpClient turns the flag on or off before each call.
 */
package com.zaldetra.arsys.apitransport.arxdrenc;

import com.zaldetra.arsys.apitransport.session.ArRpcCallContext;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpDecodingStream;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrBufferDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

/**
 * This is a custom implementation of XdrTcpDecodingStream that overrides
 * the arEncBeforeUnXdrDecoding method to decrypt the buffer before it is Xdr decoded
 * by the super class.
 *
 */
class EncryptingTcpDecodingStream extends ArFlexXdrTcpDecodingStream {

    //Store the call context so we can use it to extract the client keys and so on,
    //all of which are necessary for encryption/decryption
    private transient ArRpcCallContext rpcCallContext;
    //For logging
    private static Logger logger = Logger.getLogger(EncryptingTcpDecodingStream.class);

    EncryptingTcpDecodingStream(Object obj, ArNetworkSocket base, int i) throws java.io.IOException {

        super(base, i);
        // The context comes in as Object, so anything other than an ArRpcCallContext fails here
        // with a ClassCastException. A null context is kept, and it disables decryption through
        // isDecodingProcessReady.
        this.rpcCallContext = (ArRpcCallContext)obj;
    }


    @Override
    protected byte[] arEncBeforeUnXdrDecoding(byte[] abyte0) throws OncRpcException, IOException {
        byte[] decryptedData = abyte0;
        // Both conditions must hold. With encryption off, or with no context, the buffer goes to
        // the parent unchanged by this class.
        if (isArEncryptionOn() == true && isDecodingProcessReady() == true) {
            // A new NetworkDataEncryption object is made for every buffer, so no cipher state is
            // carried from one call to the next.
            NetworkDataEncryption networkdataencryption = new NetworkDataEncryption(false, false);
            XdrDecodingStream xdrdecodingstream = null;
            byte[] encryptedBytes = null;
            try {
                ArXdrEncryptRPCSvrToCnt arxdrencryptrpcsvrtocnt = new ArXdrEncryptRPCSvrToCnt(abyte0, abyte0.length + 4);
                xdrdecodingstream = new XdrBufferDecodingStream(abyte0, abyte0.length + 4);
                xdrdecodingstream.beginDecoding();
                arxdrencryptrpcsvrtocnt.xdrDecode(xdrdecodingstream);
                encryptedBytes = arxdrencryptrpcsvrtocnt.getOut();
                decryptedData = networkdataencryption.decryption(rpcCallContext.getEncCtx().getClintKeyInfo(), encryptedBytes);
            }
            catch (AREncryptionException arencryptionexception) {
                logger.error("Rpc decryption error", arencryptionexception);
                // Only AREncryptionException is logged and wrapped, as OncRpcException code 16.
                // IOException and OncRpcException from the XDR steps pass up unwrapped.
                throw new OncRpcException(16, arencryptionexception, "Rpc decryption error");
            }
            finally {
                if (xdrdecodingstream != null) {
                    try {
                        // Errors from ending or closing the temporary stream are ignored, so they
                        // cannot replace the decrypted result or an exception already thrown.
                        xdrdecodingstream.endDecoding();
                        xdrdecodingstream.close();
                        xdrdecodingstream = null;
                    }
                    catch (Exception exception1) {
                    }
                }
            }
        } else {
            decryptedData = super.arEncBeforeUnXdrDecoding(abyte0);
        }
        return decryptedData;
    }

    /**
     * Returns true if call context is not null
     *
     * @return
     */
    @Override
    protected boolean isDecodingProcessReady() {
        boolean b = false;
        if (rpcCallContext != null) {
            b = true;
        }
        return b;
    }
}
