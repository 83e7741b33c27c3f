/*
 * Wraps an ONC/RPC TCP client so that, after the parent constructor has opened the socket, the
 * encoding type and call context are recorded. When the type is ARENC_DEFAULT, the XDR send and
 * receive streams are swapped for the AR stream subclasses on that same socket. encodeParams and
 * decodeResult call those streams' hooks before the parent's encoding or decoding runs.
 * decodeResult skips the parent's decoding when the receive stream reports it has already decoded
 * the result.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.InetAddress;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.OncRpcTcpClient;
import org.acplt.oncrpc.XdrAble;

public class ArOncRpcTcpClient extends OncRpcTcpClient {
    protected static final int ARENC_NONE = 1;
    protected static final int ARENC_DEFAULT = 5;
    protected static final int AR_ENCRYPTED_CALL = 32768;

    private int arEncType = ARENC_DEFAULT;
    private transient Object rpcCallContext;



    public ArOncRpcTcpClient(int encType, Object rpcCallContext, InetAddress host,
            int program, int version,
            int port, int bufferSize,
            int timeout)
    throws OncRpcException, IOException {
        super(host, program, version, port, bufferSize, timeout);
        // This must run after super, because it reads the buffers of the parent's streams and uses
        // the socket the parent opened.
        this.changeToArXdrStream(encType, rpcCallContext, bufferSize);
    }

    public ArOncRpcTcpClient(int encType, Object rpcCallContext, InetAddress host,
            int program, int version,
            int port, int bufferSize)
    throws OncRpcException, IOException {
        super(host, program, version, port, bufferSize);
        this.changeToArXdrStream(encType, rpcCallContext, bufferSize);
    }

    public ArOncRpcTcpClient(int encType, Object rpcCallContext, InetAddress host,
            int program, int version)
    throws OncRpcException, IOException {
        super(host, program, version);
        this.changeToArXdrStream(encType, rpcCallContext, 0);
    }

    public ArOncRpcTcpClient(int encType, Object rpcCallContext, InetAddress host,
            int program, int version, int port)
    throws OncRpcException,IOException {
        super(host, program, version, port);
        this.changeToArXdrStream(encType, rpcCallContext, 0);
    }

    protected void changeToArXdrStream(int encType, Object rpcCallContext, int bufferSize) throws IOException, OncRpcException{
        this.setArEncType(encType);
        this.rpcCallContext = rpcCallContext;

        if(encType != ARENC_NONE){
            // A bufferSize of 0, as passed by the constructors without one, keeps the length of
            // the existing buffer. For example, the three-argument constructor gives the new
            // streams the parent's default buffer lengths.
            int sendBufferSize = bufferSize == 0? this.sendingXdr.getBuffer().length: bufferSize;
            int receiveBufferSize = bufferSize == 0? this.receivingXdr.getBuffer().length: bufferSize;
            // The old streams are closed before any replacement is built on super.getSocket().
            this.sendingXdr.close();
            this.receivingXdr.close();

            if(encType == ARENC_DEFAULT){
                sendingXdr = new ArXdrTcpEncodingStream(super.getSocket(),sendBufferSize);
                receivingXdr = new ArXdrTcpDecodingStream(super.getSocket(),receiveBufferSize);
            }
        }
    }


    //=====================================
    //		accessor methods
    //=====================================
    protected int getArEncType() {
        return arEncType;
    }
    protected void setArEncType(int arEncType) {
        this.arEncType = arEncType;
    }

    @Override
    public void encodeParams(XdrAble call_params) throws OncRpcException,
    IOException {
        // The hook records the buffer index where the parameters begin, so the encoding stream can
        // later locate the bytes that belong to this call.
        if(this.sendingXdr instanceof ArXdrTcpEncodingStream){
            ((ArXdrTcpEncodingStream)this.sendingXdr).arExcBeforeXdrEncodeParams();
        }
        super.encodeParams(call_params);
    }

    @Override
    public void decodeResult(XdrAble call_result) throws OncRpcException,
    IOException {
        // The flags are cleared first, so a done flag left over from the previous reply cannot
        // cause this reply's decoding to be skipped.
        if(this.receivingXdr instanceof ArXdrTcpDecodingStream){
            ((ArXdrTcpDecodingStream)this.receivingXdr).resetArFlags(); //reset flags
            ((ArXdrTcpDecodingStream)this.receivingXdr).arExcBeforeUnXdrDecodeParams(call_result);
            // If the hook already decoded the result, decoding it again in the parent would read
            // past the data.
            if(!((ArXdrTcpDecodingStream)this.receivingXdr).isXdrDecodeDone()){
                super.decodeResult(call_result);
            }
        }else{
            super.decodeResult(call_result);
        }
    }

    protected Object getRpcCallContext() {
        return rpcCallContext;
    }

    public void setRpcVersion(int rpcVersion) {
        // Overwrites the inherited version field, so later calls on this client carry the new
        // value.
        this.version = rpcVersion;
    }

}
