/*
 * Extends ArOncRpcSocketClient with an AR encoding type and an opaque call context, which each
 * constructor stores through changeToArXdrStream after the base constructor has run. encodeParams
 * and decodeResult wrap the base XDR encoding and decoding with AR stream hooks whenever the
 * streams are AR streams. Both turn an OutOfMemoryError into an OncRpcException. The stream
 * factory overrides round the buffer size to a multiple of four and take the array from
 * ArSoftByteArrayManager.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

public class ArOncRpcTcpClient extends ArOncRpcSocketClient {

    private static Logger logger = org.apache.log4j.Logger.getLogger(ArOncRpcTcpClient.class);

    // AR interim encoding type
    protected static final int ARENC_NONE = 1;
    protected static final int ARENC_DEFAULT = 5;
    protected static final int AR_ENCRYPTED_CALL = 0x00008000;

    /**
     * Stays ARENC_DEFAULT until changeToArXdrStream replaces it with the constructor's argument.
     */
    private int encType = ARENC_DEFAULT;

    /**
     * Marked transient, so it is left out of Java serialization.
     */
    private transient Object rpcCallContext;

    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version, int port, int bufferSize, int timeout) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, timeout);
        // Runs only after the base constructor has finished setting up the connection.
        changeToArXdrStream(arenc_type, rpcCallContext, bufferSize);
    }

    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version, int port, int bufferSize) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize);
        changeToArXdrStream(arenc_type, rpcCallContext, bufferSize);

    }

    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version) throws OncRpcException, IOException {

        super(host, program, version);
        // No buffer size is known here, so 0 is passed.
        changeToArXdrStream(arenc_type, rpcCallContext, 0);
    }

    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version, int port) throws OncRpcException, IOException {

        super(host, program, version, port);
        changeToArXdrStream(arenc_type, rpcCallContext, 0);
    }

    /**
     * Note the otherParams expects the following parameters: webSocket.server (we do network address lookups) webSocket.URL webSocket.login ()
     * webSocket.password ()
     * 
     * @param arenc_type
     * @param rpcCallContext
     * @param host
     * @param program
     * @param version
     * @param port
     * @param bufferSize
     * @param otherParams
     * @throws OncRpcException
     * @throws IOException
     */
    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version, int port, int bufferSize,
            Map<Object, Object> otherParams) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, otherParams);
        changeToArXdrStream(arenc_type, rpcCallContext, bufferSize);

    }

    public ArOncRpcTcpClient(int arenc_type, Object rpcCallContext, InetAddress host, int program, int version, int port, int bufferSize,
            int timeout, Map<Object, Object> otherParams) throws OncRpcException, java.io.IOException {

        super(host, program, version, port, bufferSize, timeout, otherParams);
        changeToArXdrStream(arenc_type, rpcCallContext, bufferSize);

    }

    protected void changeToArXdrStream(int arenc_type, Object rpcCallContext, int bufferSize) throws java.io.IOException, OncRpcException {
        // Stores the encoding type and the call context, nothing else.
        setArEncType(arenc_type);

        this.rpcCallContext = rpcCallContext;
    }

    @Override
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object rpcCallContext, ArNetworkSocket strm, int bufferSize) throws java.io.IOException {

        // The size is rounded before the pool request; the stream is returned without being
        // assigned to receivingXdr and without passing the socket to the base class.
        bufferSize = ArSoftByteArrayManager.toMultipleOfFourBufferSize(bufferSize);
        ArXdrTcpDecodingStream res = new ArXdrTcpDecodingStream(strm, ArSoftByteArrayManager.get(bufferSize, true));

        return res;
    }

    @Override
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object rpcCallContext, ArNetworkSocket strm, int bufferSize) throws java.io.IOException {
        // Same rounding and pooling as for decoding; the stream is not assigned to sendingXdr
        // here.
        bufferSize = ArSoftByteArrayManager.toMultipleOfFourBufferSize(bufferSize);

        XdrTcpEncodingStream res = new ArXdrTcpEncodingStream(strm, ArSoftByteArrayManager.get(bufferSize, true));

        return res;
    }

    protected int getArEncType() {
        return encType;
    }

    protected void setArEncType(int encryptionType) {
        this.encType = encryptionType;
    }

    @Override
    public void encodeParams(XdrAble p) throws OncRpcException, IOException {
        try {
            // The AR hook prepares the stream before the base writes any parameters; other stream
            // types skip it.
            if ( sendingXdr instanceof ArXdrTcpEncodingStream )
            // prepare the AR stream before the regular xdr encoding
            {
                ((ArXdrTcpEncodingStream)sendingXdr).arExcBeforeXdrEncodeParams();
            }

            super.encodeParams(p);
        } catch (OutOfMemoryError ex) {
            String msg = "Rpc encoding parameter unknown mapping for encoding ";
            logger.error(msg, ex);
            // An out-of-memory error during encoding becomes an RPC encode failure with a fixed
            // message.
            throw (new OncRpcException(OncRpcException.RPC_CANTENCODEARGS, msg));
        }
    }

    @Override
    public void decodeResult(XdrAble result) throws OncRpcException, IOException {
        try {
            if ( receivingXdr instanceof ArXdrTcpDecodingStream )
            //reset the AR decoding parameters before decoding starts
            {
                ((ArXdrTcpDecodingStream)receivingXdr).resetArFlags();
                ((ArXdrTcpDecodingStream)receivingXdr).arExcBeforeUnXdrDecodeParams(result);

                // When the hook has already decoded the result, base decoding is skipped.
                if ( !((ArXdrTcpDecodingStream)receivingXdr).isXdrDecodeDone() )
                    super.decodeResult(result);
            } else {
                super.decodeResult(result);
            }
        } catch (OutOfMemoryError ex) {
            String msg = "Rpc decoding parameter error ";
            logger.error(msg, ex);
            // The exception carries the error's own message, not the logged text.
            throw (new OncRpcException(OncRpcException.RPC_CANTDECODERES, ex.getLocalizedMessage()));
        }

    }

    protected Object getRpcCallContext() {
        return rpcCallContext;
    }

    /**
     * Set the RPC protocol Version used by this client.
     * 
     * @param rpcVersion
     *            The RPC protocol version to use.
     */
    public void setRpcVersion(int rpcVersion) {
        // Overwrites the inherited version field.
        version = rpcVersion;
    }
}
