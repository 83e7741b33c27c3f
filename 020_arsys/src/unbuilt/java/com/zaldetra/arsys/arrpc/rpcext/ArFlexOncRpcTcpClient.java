package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrTcpEncodingStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Client whose XDR streams start small and are resized per call between maxResponseSize plus a
 * margin and a small resting size, when the flex buffer flag and Ar processing are both on.
 */
public class ArFlexOncRpcTcpClient extends ArOncRpcTcpClient {
	private static Logger log = Logger
			.getLogger(ArFlexOncRpcTcpClient.class);
    /**
     * Starting buffer size for both the sending and the receiving stream, used in place of the
     * size the caller passes.
     */
    protected int	minXdrEncodingStreamSize = 4096;
    /**
     * Constructor
     * @param program
     * @param owner
     * @param host
     * @param port
     * @param protocol
     * @throws OncRpcException
     * @throws IOException
     */
    public ArFlexOncRpcTcpClient(int program, Object owner, InetAddress host, int port, int protocol)
		throws OncRpcException, IOException {
    	super(program, owner, host, port, protocol);
    }

    /**
     * Constructor
     * @param program
     * @param owner
     * @param host
     * @param port
     * @param protocol
     * @param minBufSize
     * @param growBuf
     * @throws OncRpcException
     * @throws IOException
     */
    public ArFlexOncRpcTcpClient(int program, Object owner, InetAddress host, int port, int protocol, int minBufSize, int growBuf)
    throws OncRpcException, IOException {
    	super(program, owner, host, port, protocol, minBufSize, growBuf);
    }

    /**
     * Constructor
     * @param program
     * @param owner
     * @param host
     * @param port
     * @param protocol
     * @param minBufSize
     * @param growBuf
     * @param bufSize
     * @throws OncRpcException
     * @throws IOException
     */
    public ArFlexOncRpcTcpClient(int program, Object owner, InetAddress host, int port, int protocol, int minBufSize, int growBuf, int bufSize)
        throws OncRpcException, IOException {
		super(program, owner, host, port, protocol, minBufSize, growBuf, bufSize);
	}

    public ArFlexOncRpcTcpClient(int program, Object owner, InetAddress host,
                int port, int protocol, int minBufSize) throws OncRpcException,
                IOException
    {
    	super(program, owner, host, port, protocol, minBufSize);
    }

	@Override
	protected void changeToArXdrStream(int i, Object obj, int maxBufferSize)
			throws IOException, OncRpcException {
		super.changeToArXdrStream(i, obj, maxBufferSize);
	}

	/**
	 * Creates and returns a new transmitting XDR stream.
	 * 
	 * @param o
	 *            User supplied context object.
	 * @param s
	 *            connected to the ONC/RPC server.
	 * @param size
	 *            Maximum size in bytes of a record fragment.
	 * @return an output XDR stream.
	 */
	@Override
	protected XdrTcpEncodingStream aNewXdrTcpEncodingStream(Object o,
			Socket s, int size) throws IOException {
		// The size argument is ignored here; the stream always starts from
		// minXdrEncodingStreamSize (4096 by default).
		sendingXdr = new ArFlexXdrTcpEncodingStream(s,
				minXdrEncodingStreamSize);		
		((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(minXdrEncodingStreamSize);
		// A nonzero result is the new buffer length; 0 means the buffer was left as created, which
		// is the case while the flex flag is off.
		int iLen =((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(minXdrEncodingStreamSize, false);
		if (iLen >0){			
			((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(iLen);
		}
		// Sets the socket receive buffer, not the send buffer, from the sending stream's
		// maxResponseSize (500000 by default).
		reiterateSocketReceivingBufferSize(((ArFlexXdrTcpEncodingStream) sendingXdr)
				.getMaxResponseSize());

		return sendingXdr;
    }
    /**
     * Creates and returns a new receiving XDR stream.
     * 
     * @param o
     *            User supplied context object.
     * @param s
     *            connected to the ONC/RPC client.
     * @param size
     *            Maximum size in bytes of a record fragment.
     * @return An input XDR stream.
     */
    @Override
    protected XdrTcpDecodingStream aNewXdrTcpDecodingStream(Object o,
                Socket s, int size) throws IOException
    {
    	receivingXdr = new ArFlexXdrTcpDecodingStream(s, minXdrEncodingStreamSize);
		((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(minXdrEncodingStreamSize);
		// A null current buffer means the decoding stream measures the present buffer itself and
		// copies no data.
		int iLen =((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(minXdrEncodingStreamSize, null);
		if (iLen >0){			
			((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(iLen);
		}
		reiterateSocketReceivingBufferSize(((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize());
		
        return receivingXdr;
    }
    /**
     * reiterate the socket receive buffer size 
     * @param bufferSize
     */
    public void reiterateSocketReceivingBufferSize(int bufferSize){
    	// Best effort: any Throwable, including from the helper, is only traced, so socket sizing
    	// never fails stream creation or a call.
    	try {
			if (getSocketHelper() != null){
				getSocketHelper().setReceiveBufferSize(bufferSize);
			}
		} catch (Throwable e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage());
		} 
    }
    /**
     * reiterate the socket sending buffer size 
     * @param bufferSize
     */
    public void reiterateSocketSendingBufferSize(int bufferSize){
    	try {
			if (getSocketHelper() != null){
				getSocketHelper().setSendBufferSize(bufferSize);
			}
		} catch (Throwable e) {
			if (log.isTraceEnabled())
				log.trace(e.getMessage());
		} 
    }
    /**
     * reiterate the socket receiving buffer size and sending buffer size
     */
    public void reiterateSocketBuffersSize(){
    	// Requires both streams to exist and be the flex types; otherwise the casts or calls
    	// throw.
    	reiterateSocketReceivingBufferSize(((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize());
    	reiterateSocketSendingBufferSize(((ArFlexXdrTcpEncodingStream)sendingXdr).getMaxResponseSize());
    }
    /**
     * reset the receiving buffer size to the maximum response size if needed,
     * then begin decoding on the receiving stream
     * @param xid
     * @throws IOException OncRpcException
     */
	@Override
	protected void beginDecoding(int xid) throws IOException,OncRpcException {
		// Resizes only when the stream is a flex stream with Ar processing and the flex flag both
		// on; otherwise decoding starts on the buffer as it is.
		if ((receivingXdr instanceof ArFlexXdrTcpDecodingStream) && ((ArFlexXdrTcpDecodingStream)receivingXdr).isArProcessOn() && 
			((ArFlexXdrTcpDecodingStream)receivingXdr).isUseFlexXdrStreamBuffer()){
			int iRequiredBufferSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).getMaxResponseSize();
			// With maxResponseSize 500000 and margin 128, the stream is asked for 500128 bytes.
			int iChangedBufSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(iRequiredBufferSize, null);
			if (iChangedBufSize > 0){
				((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(iChangedBufSize);
				if (log.isTraceEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("beginDecoding for receiving call ").append(xid)
					  .append(", set Xdr receiving buffer size: ").append(iChangedBufSize).append(" bytes");
					log.trace(sb.toString());
			 	}
			}else if (log.isTraceEnabled()) {
				StringBuilder sb = new StringBuilder();
				int iBufSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).getBufferSize();
				sb.append("beginDecoding for receiving call ").append(xid)
				  .append(", keep Xdr receiving buffer size: ").append(iBufSize).append(" bytes");
				log.trace(sb.toString());
			}
		}
		// The resize must come before decoding starts, because a replacement buffer from
		// changeBufferIfNeeded with a null source holds none of the old bytes.
		receivingXdr.beginDecoding();
	}

	
	/**
	 *  reset the receiving buffer size after the call
	 *  @param xid
	 *  @throws IOException, OncRpcException
	 */
	@Override
	protected void endDecoding(int xid) throws IOException,OncRpcException {
		// Finishes the reply first, so shrinking cannot discard bytes not yet read.
		super.endDecoding(xid);
		if ( (receivingXdr instanceof ArFlexXdrTcpDecodingStream)&& ((ArFlexXdrTcpDecodingStream)receivingXdr).isArProcessOn() &&
			 ((ArFlexXdrTcpDecodingStream)receivingXdr).isUseFlexXdrStreamBuffer()){
			
			int iResetLen = ((ArFlexXdrTcpDecodingStream)receivingXdr).getMarginSize();
			// Asks for the margin size: 128 plus 128 margin gives a request of 256 bytes, and the
			// pool may return a longer array.
			int iOriginalBufLen = ((ArFlexXdrTcpDecodingStream)receivingXdr).changeBufferIfNeeded(iResetLen, null);
			if(iOriginalBufLen > 0){
				((ArFlexXdrTcpDecodingStream)receivingXdr).setBufferSize(iOriginalBufLen);
				if (log.isTraceEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append("after receiving call ").append(xid)
					  .append(", reset Xdr receiving buffer size: ").append(iOriginalBufLen).append(" bytes");
					log.trace(sb.toString());
			 	} 
			}else if (log.isTraceEnabled()) {
				StringBuilder sb = new StringBuilder();
				int iBufSize = ((ArFlexXdrTcpDecodingStream)receivingXdr).getBufferSize();
				sb.append("after receiving call ").append(xid)
				.append(", keep Xdr receiving buffer size: ").append(iBufSize).append(" bytes");
				log.trace(sb.toString());
			}
		} 
	}

	/**
     * set the sending buffer size according to the maximum response size.
	 * Prepare the sending stream for sending the call
     * @param xid
     * @throws IOException, OncRpcException
     */
	@Override
	protected void beginEncoding(int xid, InetAddress addr, int port)throws IOException, OncRpcException
    {
		// Grows before super.beginEncoding writes anything, since a resize without header copies
		// no data into the new buffer.
		if (sendingXdr instanceof ArFlexXdrTcpEncodingStream && ((ArFlexXdrTcpEncodingStream)sendingXdr).isArProcessOn() && ((ArFlexXdrTcpEncodingStream)sendingXdr).isUseFlexXdrStreamBuffer()){
			int iRequiredBufferSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).getMaxResponseSize();
			int iChangedBufSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(iRequiredBufferSize, false);
			if (iChangedBufSize > 0){
				((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(iChangedBufSize);
				if (log.isTraceEnabled()) {
					log.trace("beginEncoding for sending call " + xid + ", set Xdr sending buffer size: "+iChangedBufSize+" bytes");
			 	}
			}else{
				if (log.isTraceEnabled()) {
					int iBufSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).getBufferSize();
					log.trace("beginEncoding for sending call " + xid + ", keep Xdr sending buffer size: "+iBufSize+" bytes");
			 	}
			}
		}
		super.beginEncoding(xid, addr, port);
    }
	/**
	 *  reset the sending buffer size after the call
	 *  @param xid
	 *  @throws IOException OncRpcException
	 */
	@Override
	protected void endEncoding(int xid) throws IOException,OncRpcException{
		// The record is completed by super.endEncoding before the buffer shrinks, so nothing
		// pending is lost.
		super.endEncoding(xid);
		if ((sendingXdr instanceof ArFlexXdrTcpEncodingStream) && ((ArFlexXdrTcpEncodingStream)sendingXdr).isArProcessOn() && ((ArFlexXdrTcpEncodingStream)sendingXdr).isUseFlexXdrStreamBuffer()){
			int iResetLen = ((ArFlexXdrTcpEncodingStream)sendingXdr).getMarginSize();
			// With marginSize 1152, the request is 1152 plus 128, or 1280 bytes.
			int iOriginalBufLen = ((ArFlexXdrTcpEncodingStream)sendingXdr).changeBufferIfNeeded(iResetLen, false);
			
			if(iOriginalBufLen > 0){
				((ArFlexXdrTcpEncodingStream)sendingXdr).setBufferSize(iOriginalBufLen);
				if (log.isTraceEnabled()) {
					log.trace("after sending call " + xid + ", reset Xdr sending buffer size: "+iOriginalBufLen+" bytes");
				} 
			}else if (log.isTraceEnabled()) {
				int iBufSize = ((ArFlexXdrTcpEncodingStream)sendingXdr).getBufferSize();
				log.trace("after sending call " + xid + ", keep Xdr sending buffer size: "+iBufSize+" bytes");
			}
		}
	}

	/**
	 * Both streams must already exist and be the flex types, or this throws.
	 */
	public void setUseFlexXdrStreamBuffer(boolean useFlexXdrStreamBuffer) {
		((ArFlexXdrTcpDecodingStream)receivingXdr).setUseFlexXdrStreamBuffer(useFlexXdrStreamBuffer);
		((ArFlexXdrTcpEncodingStream)sendingXdr).setUseFlexXdrStreamBuffer(useFlexXdrStreamBuffer);
	}

}
