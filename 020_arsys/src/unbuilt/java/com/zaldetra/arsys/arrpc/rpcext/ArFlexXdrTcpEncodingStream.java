/*
 * Sending XDR stream that can swap its manager-supplied byte array for one sized to a required
 * length plus 128 bytes, capped by maxXdrEncodingStreamSize. The client calls changeBufferIfNeeded
 * with the max response size before encoding and with the margin size afterwards, then records any
 * non-zero result through setBufferSize. arEncAfterXdrEncoding can also rebuild the buffer as
 * header, payload and a length trailer when the data lies outside the XDR buffer.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

public class ArFlexXdrTcpEncodingStream extends ArXdrTcpEncodingStream {
	private static Logger log = Logger.getLogger(ArFlexXdrTcpEncodingStream.class);

	/**
	 * setMaxResponseSize keeps maxXdrEncodingStreamSize at this value plus 128; writing the field
	 * directly skips that.
	 */
	protected int				maxResponseSize = 500000;
    protected int				maxXdrEncodingStreamSize = maxResponseSize + 128;  //will change when have response size
    protected int				minXdrEncodingStreamSize = 4096;
    /**
     * The client uses this as the target length after a call. It is not the tolerance in
     * needsBufferChange, which receives a fixed 128.
     */
    protected int				marginSize = 1152;
    private boolean				useFlexXdrStreamBuffer;

    public ArFlexXdrTcpEncodingStream (Socket socketstream, int minBuffer) throws IOException{
    	super(socketstream, ArSoftByteArrayManager.get(minBuffer, true));
    }

    @Override
    protected byte[] arEncAfterXdrEncoding(byte[] arBuf)
		throws OncRpcException, IOException {
		// isEncodingProcessReady returns false in this class, so the rebuild runs only where a
		// subclass overrides it; otherwise the current buffer is returned as it is.
		if(isArProcessOn() && isEncodingProcessReady()) {
	   		if(isDataNotInXdrBuffer()){// a big sending {
				byte[] xdrHeader = getHeaderBuf();
		     	if( xdrHeader != null){	    			
					int iDataLen = xdrHeader.length +  arBuf.length;
					// Leaves room for header and payload, 4 bytes above the high mark, and 128
					// spare bytes for the trailer.
					int iNewBufferLen = iDataLen + 4	// + 4 for highmark 
										+ 128;
					if(log.isTraceEnabled())
						log.trace("+++++++ArFlexXdrTcpEncodingStream.arEncAfterXdrEncoding() xdrHeader.length=" + xdrHeader.length +" arBuffer.length=" + arBuf.length 
								+ " Buffer len changed to " + iNewBufferLen + " bytes ");
		     		if (!isArEncryptionOn()){
			    		ByteBuffer byteBuffer = ByteBuffer.allocate(iNewBufferLen);
						byteBuffer.put(xdrHeader);
						byteBuffer.put(arBuf);
						// The trailer is the payload length as decimal text, zero-padded to 4
						// bytes when shorter. A length of 500 gives the three bytes of "500" plus
						// one zero byte; longer text is written unpadded.
						byte[] highmark = Integer.toString(iDataLen).getBytes();
					 	byteBuffer.put(Integer.toString(iDataLen).getBytes());
			 			if(highmark!=null && highmark.length < 4){
			 				if(log.isTraceEnabled())
			 					log.trace("++++++highMark.length = " + highmark.length);
						 	byte[] newhighmark = new byte[4 - highmark.length];						
						 	byteBuffer.put(newhighmark);
						}
						replaceBuffer(byteBuffer.array());
						// Moves the write position to the end of header plus payload, just before
						// the trailer.
						setBufferIndex(iDataLen);
						setBufferHighmark(iNewBufferLen - 4);
			 		}
		     	}
	   		}
		}
		return getBuffer();
	}	
	
	/**
	 * try to change the buffer size if needed
	 * @param irequiredLength
	 * @param withHeader whether the current buffer includes the XDR header
	 * @return the new buffer length, or 0 if the buffer was not changed
	 */
	public int changeBufferIfNeeded(int irequiredLength, boolean withHeader) {
		int	irequiredBufferLen = 0;
		// Returns 0 with no change on a zero length or when either flag is off.
		if( irequiredLength !=0  && isUseFlexXdrStreamBuffer() && isArProcessOn() ){
			int	iOriginalLen = getBufferIndex();
			int	icurrentLen = getBufferSize();
			byte[] arBuf =null;
			// With a header, the full array length is compared instead of the stream's buffer
			// size.
			if (withHeader)
				 icurrentLen = getBuffer().length;
			
			if(needsBufferChange(irequiredLength,icurrentLen,  withHeader?getMinXdrEncodingStreamSize():getMarginSize(), 128 )){
				byte[] xdrHeader;
				irequiredBufferLen = addMargin(irequiredLength);
				// If the margin-added length equals the current one, or exceeds
				// maxXdrEncodingStreamSize (500128 by default), the buffer is left as it is and
				// the result becomes 0.
				if(irequiredBufferLen != icurrentLen&& irequiredBufferLen <= getMaxXdrEncodingStreamSize()){					
					if(log.isTraceEnabled()){						
						StringBuilder sb = new StringBuilder();					
						sb.append(" sending buffer change from ").append(icurrentLen).append(" to :" + irequiredBufferLen)
						.append(" bytes");
						log.trace(sb.toString()); 
					}
					// Uses the length the manager actually returns, which can exceed the requested
					// one.
					byte[] arBufInContext = ArSoftByteArrayManager.get(irequiredBufferLen, irequiredBufferLen+minXdrEncodingStreamSize, true);				
					irequiredBufferLen = arBufInContext.length;
		         	if (withHeader){		
		         		xdrHeader = getHeaderBuf();
		         		if( xdrHeader != null){
		         			// The header is copied in front of the new array, so the reported
		         			// length grows by the header's length.
		         			irequiredBufferLen = xdrHeader.length + irequiredBufferLen;
							ByteBuffer byteBuffer = ByteBuffer.allocate(irequiredBufferLen);
							byteBuffer.put(xdrHeader);
							byteBuffer.put(arBufInContext);
							arBuf = byteBuffer.array();
						}else{
							arBuf = arBufInContext;
						}
		         		replaceBuffer(arBuf);
			   		}else {
			   			replaceBuffer(arBufInContext);
			   		}
			   		
			   		// Keeps the current write position on the new array; the last 4 bytes stay
			   		// above the high mark.
			   		setBufferIndex(iOriginalLen);
			   		setBufferHighmark(irequiredBufferLen - 4);
				} else {
					irequiredBufferLen = 0;
				}
			}
			return irequiredBufferLen;
		}
		return 0;
	}
	
	private int addMargin(int irequiredLength) {
		return irequiredLength + 128;	
	}
	
	/**
	 * if the final buffer size change, then re-arrange buffer
	 * @param irequiredLength
	 * @param icurrentLen
	 * @param iminBufferLen
	 * @param iMarginSize
	 * @return true if the buffer needs to change
	 */
	private boolean needsBufferChange(int irequiredLength, int icurrentLen, int iminBufferLen, int iMarginSize){
		boolean	IsBufferReset = true;
		// A zero current length always asks for a change.
		if (icurrentLen==0)
			return IsBufferReset;
		
		if (!isArProcessOn() || !isUseFlexXdrStreamBuffer()){
			IsBufferReset = false;
		}else if(irequiredLength == icurrentLen|| (irequiredLength < icurrentLen && irequiredLength + iMarginSize>= icurrentLen)){
			IsBufferReset = false;
		}
		
		return IsBufferReset;
	}
	
	protected boolean isEncodingProcessReady(){
		return false;
	}

    int getMaxResponseSize() {
		return maxResponseSize;
    }
	
	void setMaxResponseSize(int maxResponseSize) {
		this.maxResponseSize = maxResponseSize;
		// Keeps the encoding cap 128 bytes above the reply size, matching addMargin.
		this.setMaxXdrEncodingStreamSize(maxResponseSize + 128);
    }

    int getMinXdrEncodingStreamSize() {
    		return minXdrEncodingStreamSize;
    }
    void setMinXdrEncodingStreamSize(int minXdrEncodingStreamSize){
    		this.minXdrEncodingStreamSize = minXdrEncodingStreamSize;
    }
    boolean isUseFlexXdrStreamBuffer() {
    		return useFlexXdrStreamBuffer;
    }
    void setUseFlexXdrStreamBuffer(boolean useFlexXdrStreamBuffer) {
    		this.useFlexXdrStreamBuffer = useFlexXdrStreamBuffer;
    }
    
    int getMarginSize() {
    		return marginSize;
    }
    int getMaxXdrEncodingStreamSize() {
		return maxXdrEncodingStreamSize;
    }
    void setMaxXdrEncodingStreamSize(int maxXdrEncodingStreamSize) {
		this.maxXdrEncodingStreamSize = maxXdrEncodingStreamSize;
	}
    
    @Override
	protected void replaceBuffer(byte[] newArray){
		// Releases the old array to the manager before the superclass takes the new one.
		ArSoftByteArrayManager.release(super.getBufferArray());
		super.replaceBuffer(newArray);
	}
}
