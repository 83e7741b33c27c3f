/*
 * Encrypts each outgoing XDR-encoded RPC record when AR encryption is on and a session context
 * exists. The plain bytes are encrypted with the session's client key info and wrapped, together
 * with the session id, in an ArEncryptRPCCntToSvr. That message is then encoded through the
 * parent's arEncodeEncryptedData. Otherwise the parent's processing handles the bytes.
 */
package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.arsys.api.session.ApiSessionSettings;
import com.zaldetra.arsys.arencrypt.AREncryptionException;
import com.zaldetra.arsys.arencrypt.NetworkDataEncryption;
import com.zaldetra.arsys.arrpc.ArEncryptRPCCntToSvr;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexXdrTcpEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Encoding stream that encrypts outgoing data for ArXdrEncryptTcpClient.
 */
class ArXdrEncryptTcpEncodingStream extends ArFlexXdrTcpEncodingStream {

    private transient ApiSessionSettings session;
    private static Logger logger = Logger.getLogger(ArXdrEncryptTcpEncodingStream.class);

    /**
     * The unchecked cast fails with a ClassCastException for a non-session context; a null context
     * keeps encryption off.
     */
    ArXdrEncryptTcpEncodingStream(Object sessionContext, ArNetworkSocket s, int bufferSize) throws IOException {
        super(s, bufferSize);
        session = (ApiSessionSettings)sessionContext;
    }

    public byte[] arEncAfterXdrEncoding(byte[] bytes) throws OncRpcException, IOException {
        byte[] result = bytes;
        // The encrypted branch writes its message through arEncodeEncryptedData and returns the
        // input bytes unchanged. Only the else branch takes its result from the parent.
        if (isArEncryptionOn() && isEncodingProcessReady()) {
            NetworkDataEncryption networkDataEncryption = new NetworkDataEncryption(false, false);
            byte[] networkBuffer = null;

            try {
                // Key info and session id both come from the session's encrypt node, so a session
                // without one fails here with a NullPointerException.
                networkBuffer = networkDataEncryption.encryption(session.getEncryptNode().getClintKeyInfo(), bytes);
                ArEncryptRPCCntToSvr arCntToSvr = new ArEncryptRPCCntToSvr();
                arCntToSvr.setIn(networkBuffer);
                arCntToSvr.setSessionId(session.getEncryptNode().getSessionId());
                super.arEncodeEncryptedData(arCntToSvr, this); 
            } catch (AREncryptionException ex) {
                // Encryption failures are logged and raised as an OncRpcException with code 16, as
                // on the decoding side.
                String logMsg = "Rpc encryption error";
                logger.error(logMsg, ex);
                throw new OncRpcException(16, ex, logMsg);
            }            
        } else {
            result = super.arEncAfterXdrEncoding(bytes);
        }

        return result;
    }

    /**
     * Ready exactly when a session context was supplied at construction.
     */
    protected boolean isEncodingProcessReady() {
        boolean readyStatus = false;
        if (session != null) {
            readyStatus = true;
        }
        return readyStatus;
    }

}
