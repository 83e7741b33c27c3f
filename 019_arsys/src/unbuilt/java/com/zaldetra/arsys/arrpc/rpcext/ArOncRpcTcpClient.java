package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcTcpClient;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

/**
 * ArOncRpcTcpClient AR customized OncRpcTcpClient for AR specific handling for
 * AR Rpc protocol specification and AR specific Rpc exception handling
 *
 */
public class ArOncRpcTcpClient extends OncRpcTcpClient {
    private static Logger log = Logger.getLogger(ArOncRpcTcpClient.class);

    protected static final int ARENC_NONE = 1;
    protected static final int ARENC_DEFAULT = 5;
    protected static final int AR_ENCRYPTED_CALL = 0x8000;
    /**
     * Used when setArEncType is never called after construction.
     */
    private int arEncType = ARENC_DEFAULT;
    private transient Object callContext;

    /**
     * Call constructor of OncRpcTcpClient with parameters for
     * inetAddress,program,version,buffereSizes and timeout.
     *
     * @param encType			encType
     * @param callContext		callContext
     * @param inetAddress		inetAddress
     * @param program		AR rpc programNumber
     * @param version		AR rpc version
     * @param sendBufferSize		sendBufferSize
     * @param receiveBufferSize		receiveBufferSize
     * @param timeout		rpcTimeout
     * @exception OncRpcException
     * @exception IOException
     */
    public ArOncRpcTcpClient(int encType, Object callContext,
	    InetAddress inetAddress, int program, int version,
	    int sendBufferSize, int receiveBufferSize, int timeout)
	    throws OncRpcException, IOException {
	// Field initializers run only after this super call returns, so during the superclass
	// constructor arEncType is still 0 and callContext is null. Any stream set up there cannot see
	// the values that changeToArXdrStream assigns next.
	super(inetAddress, program, version, sendBufferSize, receiveBufferSize, timeout);
	changeToArXdrStream(encType, callContext, receiveBufferSize);
    }

    /**
     * Call constructor of OncRpcTcpClient with parameters for
     * inetAddress,program,version and buffereSizes.
     *
     * @param encType		encType
     * @param callContext		callContext
     * @param inetAddress		inetAddress
     * @param program		AR rpc programNumber
     * @param version		AR rpc version
     * @param sendBufferSize		sendBufferSize
     * @param receiveBufferSize		receiveBufferSize
     * @exception OncRpcException
     * @exception IOException
     */
    public ArOncRpcTcpClient(int encType, Object callContext,
	    InetAddress inetAddress, int program, int version,
	    int sendBufferSize, int receiveBufferSize)
	    throws OncRpcException, IOException {
	super(inetAddress, program, version, sendBufferSize, receiveBufferSize);
	changeToArXdrStream(encType, callContext, receiveBufferSize);
    }

    /**
     * Call constructor of OncRpcTcpClient with parameters for
     * inetAddress,program,version.
     *
     * @param encType		encType
     * @param callContext		callContext
     * @param inetAddress		inetAddress
     * @param program		program
     * @param version		version
     * @exception OncRpcException
     * @exception IOException
     */
    public ArOncRpcTcpClient(int encType, Object callContext,
	    InetAddress inetAddress, int program, int version)
	    throws OncRpcException, IOException {
	super(inetAddress, program, version);
	// changeToArXdrStream does not use receiveBufferSize, so passing 0 has no effect.
	changeToArXdrStream(encType, callContext, 0);
    }

    /**
     * Constructor for specifiy own timeout for waiting the answer.
     *
     * @param encType		encType
     * @param callContext		callContext
     * @param inetAddress		host
     * @param program		program
     * @param version		version
     * @param timeout		timeout
     * @exception OncRpcException
     * @exception IOException
     */
    public ArOncRpcTcpClient(int encType, Object callContext,
	    InetAddress inetAddress, int program, int version, int timeout)
	    throws OncRpcException, IOException {
	super(inetAddress, program, version, timeout);
	changeToArXdrStream(encType, callContext, 0);
    }

    protected void changeToArXdrStream(int encType, Object callContext,
	    int receiveBufferSize) throws IOException, OncRpcException {
	setArEncType(encType);
	this.callContext = callContext;
    }

    @Override
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object callContext,
	    Socket socket, int bufferSize) throws IOException {
	// XDR works in 4-byte units, so the size is brought to a multiple of four before the byte
	// array is taken from ArSoftByteArrayManager. The callContext argument is not used.
	int bufferSizeMulti = ArSoftByteArrayManager
		.toMultipleOfFourBufferSize(bufferSize);
	return new ArXdrTcpDecodingStream(socket,
		ArSoftByteArrayManager.get(bufferSizeMulti, true));
    }

    @Override
    protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object callContext,
	    Socket socket, int bufferSize) throws IOException {
	int bufferSizeMulti = ArSoftByteArrayManager
		.toMultipleOfFourBufferSize(bufferSize);
	return new ArXdrTcpEncodingStream(socket,
		ArSoftByteArrayManager.get(bufferSizeMulti, true));
    }

    protected int getArEncType() {
	return arEncType;
    }

    protected void setArEncType(int arEncType) {
	this.arEncType = arEncType;
    }

    /**
     * Encodes the parameters.
     *
     * @param xdrs
     *            encode/decode stream.
     *
     * @exception OncRpcException
     * @exception IOException
     */
    @Override
    public void encodeParams(XdrAble xdrs) throws OncRpcException,
	    IOException {
	try {
	    // This must run before super.encodeParams: it records the current buffer index as the
	    // start of the parameter data and clears the held-fragment state from the last call.
	    if(sendingXdr instanceof ArXdrTcpEncodingStream){
		((ArXdrTcpEncodingStream)sendingXdr).arExcBeforeXdrEncodeParams();    
	    }
	    super.encodeParams(xdrs);    
	    
	} catch (OutOfMemoryError mr) {
	    String errMsg = "Rpc encoding parameter unknown mapping for encoding ";
	    log.error(errMsg, mr);
	    throw new OncRpcException(1, errMsg);
	}
    }

    /**
     * Decodes the result from the other party.
     *
     * @param xdrs
     *            encode/decode stream.
     */
    @Override
    public void decodeResult(XdrAble xdrs) throws OncRpcException,
	    IOException {
	try {
	    // The order matters: resetArFlags clears the state left by the previous reply, and the
	    // pre-decode step then processes the reply in place. The standard decode is skipped only
	    // when the stream reports that decoding is already done.
	    if(receivingXdr instanceof ArXdrTcpDecodingStream){
		((ArXdrTcpDecodingStream)receivingXdr).resetArFlags();
		((ArXdrTcpDecodingStream)receivingXdr).arExcBeforeUnXdrDecodeParams(xdrs);
		if(!((ArXdrTcpDecodingStream)receivingXdr).isXdrDecodeDone()){
		    super.decodeResult(xdrs);    
		}
	    }else{
		super.decodeResult(xdrs);	
	    }
	    
	} catch (OutOfMemoryError mr) {
	    // OutOfMemoryError while decoding becomes OncRpcException code 2, and nothing is logged.
	    throw new OncRpcException(2);
	}
    }

    protected Object getRpcCallContext() {
	return callContext;
    }

    /**
     * Overrides RPC version. Note that RPC protocol version is not the same
     * as program version in ONC/RPC.
     *
     * @param version
     *            RPC protocol version to set.
     *
     */
    public void setRpcVersion(int version) {
	// This changes the superclass version field, so every later call uses the new value.
	this.version = version;
    }
    
    
}
