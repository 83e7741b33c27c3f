package com.zaldetra.arsys.apitransport.arxdrenc;

import com.zaldetra.arsys.apitransport.session.ArRpcCallContext;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpEncodingStream;

import java.io.IOException;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

/**
 * This is a custom implementation of XdrTcpEncodingStream that overrides
 * the arEncAfterXdrEncoding method to encrypt the buffer after XDR encoding
 * has been done by the super class.
 */
class EncryptingTcpEncodingStream extends ArFlexXdrTcpEncodingStream {

    //Store the call context so we can use it to extract the client keys and so on,
    //all of which are necessary for encryption/decryption
    private transient ArRpcCallContext rpcCallContext;
    //For logging
    private static Logger logger = Logger.getLogger(EncryptingTcpEncodingStream.class);

    EncryptingTcpEncodingStream(Object obj, ArNetworkSocket base, int i) throws java.io.IOException {
        super(base, i);
        this.rpcCallContext = (ArRpcCallContext)obj;
    }

    /**
     * In the encrypted branch the input array is returned unchanged. The encrypted form is written
     * into this stream by arEncodeEncryptedData, as an ArEncryptRPCCntToSvr carrying the encrypted
     * bytes and the session id. With encryption off or no call context, the base class handles the
     * buffer.
     */
    @Override
    public byte[] arEncAfterXdrEncoding(byte[] abyte0) throws OncRpcException, IOException {
        byte[] encryptedData = abyte0;
        if (isArEncryptionOn() == true &&
                isEncodingProcessReady() == true) {
            // A new encryptor is made for each buffer; the key comes from the call context's
            // encryption context.
            NetworkDataEncryption networkdataencryption = new NetworkDataEncryption(false, false);
            byte[] encryptedBytes = null;
            try {
                encryptedBytes = networkdataencryption.encryption(rpcCallContext.getEncCtx().getClintKeyInfo(), abyte0);
                ArEncryptRPCCntToSvr arencryptrpccnttosvr = new ArEncryptRPCCntToSvr();
                arencryptrpccnttosvr.setIn(encryptedBytes);
                arencryptrpccnttosvr.setSessionId(rpcCallContext.getEncCtx().getSessionId());
                arEncodeEncryptedData(arencryptrpccnttosvr, this);
            }
            catch (AREncryptionException arencryptionexception) {
                // Only AREncryptionException is logged and wrapped into an OncRpcException;
                // IOException and OncRpcException from encoding pass through unchanged.
                logger.error("Rpc encryption error", arencryptionexception);
                throw new OncRpcException(16, arencryptionexception, "Rpc encryption error");
            }
        } else {
            encryptedData = super.arEncAfterXdrEncoding(abyte0);
        }
        return encryptedData;
    }

    /**
     * Returns true if the call context is not null
     *
     * @return
     */
    @Override
    protected boolean isEncodingProcessReady() {
        boolean b = false;
        if (rpcCallContext != null) {
            b = true;
        }
        return b;
    }
}
