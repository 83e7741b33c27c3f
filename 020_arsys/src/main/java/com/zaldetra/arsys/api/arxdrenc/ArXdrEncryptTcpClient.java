package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.arsys.api.session.ApiSessionSettings;
import com.zaldetra.arsys.arrpc.rpcext.ArFlexOncRpcTcpClient;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpDecodingStream;
import com.zaldetra.arsys.arrpc.rpcext.ArXdrTcpEncodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * The idea is for extending ArFlexOncRpcTcpClient, 
 * in order to support encryption on it.
 * 
 */
public class ArXdrEncryptTcpClient extends ArFlexOncRpcTcpClient {

    private static Logger logger = Logger.getLogger(ArXdrEncryptTcpClient.class);

    //Encryption is off by default, the AR stream processing is on.
    
    private static final boolean encryptionEnabledDefault = false;
    private static final boolean processEnabledDefault    = true;

    /**
     * Creates the client with a packet size of 32768 and a timeout of 500000.
     * 
     * @param session ApiSessionSettings
     * @param address InetAddress
     * @param remoteProgram int
     * @param remoteVersion int
     * @param retries int
     * @throws OncRpcException OncRpcException
     * @throws IOException IOException
     */
    public ArXdrEncryptTcpClient(ApiSessionSettings session, InetAddress address,
                                 int remoteProgram, int remoteVersion, int retries) throws OncRpcException, IOException {
        super(32768, session, address, remoteProgram, remoteVersion, retries, 500000);
    }

    /**
     * Creates the client with a packet size of 32768 and the given timeout.
     * 
     * @param session ApiSessionSettings.
     * @param address InetAddress.
     * @param remoteProgram int
     * @param remoteVersion int
     * @param retries int
     * @param timeout int.
     * @throws OncRpcException OncRpcException.
     * @throws IOException IOException.
     */
    public ArXdrEncryptTcpClient(ApiSessionSettings session, InetAddress address,
                                 int remoteProgram, int remoteVersion, int retries, int timeout) throws OncRpcException, IOException {
        super(32768, session, address, remoteProgram, remoteVersion, retries, timeout);
    }

    /**
     * Switches to the AR XDR streams and replaces the sending and receiving
     * streams with the encrypting and decrypting ones.
     */
    @Override
    protected void changeToArXdrStream(int socketBufferSize, Object context, int packageBufSize)
        throws IOException, OncRpcException {

        // The parent switch runs with a package buffer size of zero. Its streams are then replaced
        // below by the encrypting and decrypting ones, sized by packageBufSize.
        super.changeToArXdrStream(socketBufferSize, context, 0);

        if (this instanceof ArFlexOncRpcTcpClient) {
            this.setUseFlexXdrStreamBuffer(true);
        }

        // The encryption and process flags live on the stream objects, so the flags set in call
        // apply to these new instances.
        this.sendingXdr   = aNewXdrTcpEncodingStream(context, this.getSocketHelper(), packageBufSize);
        this.receivingXdr = aNewXdrTcpDecodingStream(context, this.getSocketHelper(), packageBufSize);

    }

    /**
     * Applies the session's encoding, timeout and queue, turns encryption on
     * when the session is ready, then performs the call.
     */
    public void call(int procedure, int version, XdrAble args, XdrAble result) throws OncRpcException {

        // Encoding and timeout are refreshed from the session on every call. The session timeout
        // is multiplied by 1000, e.g. 60 becomes 60000.
        this.setCharacterEncoding(this.getSession().getEncoding());
        this.setTimeout(((ApiSessionSettings)this.getRpcCallContext()).getTimeout(procedure) * 1000);

        // Queue selection runs before the procedure number is altered, so the debug log shows the
        // plain procedure.
        selectQueueProgram(procedure);
        
        if(this.getSession().isReady()){
            // Sets bit 15 of the procedure number, e.g. 5 becomes 32773. This happens only once
            // the session is ready, together with turning encryption on.
            procedure |= 0x8000;
            applyProcessState(processEnabledDefault);
            applyEncryption(true);
            setUseFlexXdrStreamBuffer(true);
            reiterateSocketBuffersSize();
        }
        else{
            // Until the session is ready, calls go out with encryption off and processing on.
            applyEncryption(encryptionEnabledDefault);
            applyProcessState(processEnabledDefault);
            setUseFlexXdrStreamBuffer(true);
            reiterateSocketBuffersSize();
        }
        
        super.call(procedure, version, args, result);
    }

    protected void selectQueueProgram(int procedure) {
        int flipProgram = 0;
        // Session variable 5 must hold an Integer. Another type throws ClassCastException and a
        // null value throws NullPointerException.
        flipProgram = ((Integer)this.getSession().getSessionVariable(5).getValue()).intValue();

        // Zero selects program 390620, and any other value is used as the program itself. program
        // is reassigned and logged only when it differs from the current one.
        if (flipProgram == 0) {
            if (390620 != this.getProgram()) {
                this.program = 390620;
                if(logger.isDebugEnabled()){
                    logger.debug("call " + procedure + " changes to queue " + program);
                }
            }
        } else if (flipProgram != this.getProgram()) {
            this.program = flipProgram;
            if(logger.isDebugEnabled()){
                logger.debug("call " + procedure + " changes to queue " + program);
            }
        }
    }

    protected void applyProcessState(boolean flag) {
        // Flags are set only on AR streams. Plain oncrpc streams are left as they are.
        if (this.sendingXdr instanceof ArXdrTcpEncodingStream) {
            ((ArXdrTcpEncodingStream) this.sendingXdr).setArProcessOn(flag);
        }
        if (this.receivingXdr instanceof ArXdrTcpDecodingStream) {
            ((ArXdrTcpDecodingStream) this.receivingXdr).setArProcessOn(flag);
        }
    }

    protected void applyEncryption(boolean flag) {
        if (this.sendingXdr instanceof ArXdrTcpEncodingStream) {
            ((ArXdrTcpEncodingStream) this.sendingXdr).setArEncryptionOn(flag);
        }
        if (this.receivingXdr instanceof ArXdrTcpDecodingStream) {
            ((ArXdrTcpDecodingStream) this.receivingXdr).setArEncryptionOn(flag);
        }
    }

    /**
     * @return the RPC call context as ApiSessionSettings.
     */
    public ApiSessionSettings getSession() {
        return (ApiSessionSettings) super.getRpcCallContext();
    }

    /**
     * Switches to the AR XDR streams with the given buffer size.
     * 
     * @param bufferSize
     * @throws IOException
     * @throws OncRpcException
     */
    public void changeXdrStream(int bufferSize) throws IOException, OncRpcException {
        // Calls the parent switch directly, not the override above, with a socket buffer size of
        // 32768.
        super.changeToArXdrStream(32768, getSession(), bufferSize);
    }

    /**
     * @return XdrTcpDecodingStream.
     */
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object sessionContext, ArNetworkSocket s, int bufferSize) throws IOException {
        return new ArXdrDecryptTcpDecodingStream(sessionContext,s,bufferSize);
    }

    /**
     * @return ArXdrTcpEncodingStream
     */
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object sessionContext, ArNetworkSocket s, int bufferSize) throws IOException {
        return new ArXdrEncryptTcpEncodingStream(sessionContext,s,bufferSize);
    }

}
