/*
 * Extends the ONC/RPC TCP decoding stream so a reply's encoded result can pass through a transform
 * hook before XDR decoding. ArOncRpcTcpClient.decodeResult calls resetArFlags and then
 * arExcBeforeUnXdrDecodeParams. That method marks where the result starts and gathers its bytes,
 * reading later fragments through the overridden getBuffer if needed. It passes them to
 * arEncBeforeUnXdrDecoding and writes the returned bytes back at that start, resetting index and
 * highmark. If a subclass sets xdrDecodeDone, the client skips the standard decoding.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.LogBytes;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrTcpDecodingStream;
import org.apache.log4j.Logger;

/**
 * ArXdrTcpDecodingStream -AR customized XdrTcpDecodingStream for AR 
 * encryption support.
 *
 */
public class ArXdrTcpDecodingStream extends XdrTcpDecodingStream {
    private static Logger log = Logger.getLogger(ArXdrTcpDecodingStream.class);
    
    private boolean arEncryptionOn = true; 
    private boolean arProcessOn = true;
    /**
     * Holds per-reply state; when it is true after the pre-decode step, ArOncRpcTcpClient skips
     * super.decodeResult, and nothing in this class sets it true.
     */
    private transient boolean xdrDecodeDone = false;
    /**
     * Set once getBuffer has gathered later fragments, which tells getDecodedBuffer to use the
     * returned array instead of slicing the XDR buffer.
     */
    private transient boolean dataNotInXdrBuffer = false;
    /**
     * Buffer index where the encoded result starts, captured before decoding and used as the
     * origin for both the copy out and the write-back.
     */
    private int decodeStartIndex;
    private int bufferSize;
    private boolean hexLogging = false;
    
    /**
     * Create a XdrTcpDecodingStream based on socket.
     *
     * @throws IOException
     */
    public ArXdrTcpDecodingStream(Socket socket, int bufferSize)
	    throws IOException {
	super(socket, bufferSize);
	setBufferSize(bufferSize);
    }

    protected ArXdrTcpDecodingStream(Socket socket, byte[] buf)
	    throws IOException {
	super(socket, buf);
	setBufferSize(buf.length);
    }

    public void arExcBeforeUnXdrDecodeParams(XdrAble xdrs)
	    throws OncRpcException, IOException {
	setXdrDecodeDone(false);
	decodeStartIndex = getBufferIndex();    	
        if(isArEncryptionOn()){    
            byte[] arResultData = arEncBeforeUnXdrDecoding(getDecodedBuffer());
            // The write-back happens in place only when the buffer is strictly longer than start
            // plus result; otherwise a new array keeps the bytes before the start and appends the
            // result. Example: start 24 with 100 result bytes in a 124-byte buffer takes the
            // new-array path.
            if (super.getBuffer().length > arResultData.length
                    + decodeStartIndex) {
        	System.arraycopy(arResultData, 0, super.getBuffer(),
        		decodeStartIndex, arResultData.length);
            } else {
        	byte[] newBuf = new byte[decodeStartIndex
        		+ arResultData.length];
        	System.arraycopy(super.getBuffer(), 0, newBuf, 0,
        		decodeStartIndex);
        	System.arraycopy(arResultData, 0, newBuf, decodeStartIndex,
        		arResultData.length);
        	super.setBuffer(newBuf);
            }
    	
            super.setBufferIndex(decodeStartIndex);
            // set highmark here after decryte and expand buffer if need.      	
            super.setBufferHighmark(decodeStartIndex + arResultData.length  - 4  );	
        }
            
    }
    
    /**
     * Applies ArXdrEnc processes encoded data before unxdr the data.
     * 
     * Must override if ArEncryption is applied.
     */
    protected byte[] arEncBeforeUnXdrDecoding(byte[] arParamData) throws OncRpcException, IOException {
	if (isArProcessOn()) {
	    System.out
		    .println("Need to overrid! ArXdrTcpDecodingStream.arEncBeforeUnXdrDecoding() to apply ArXdrEnc processes the data before unxdr the data.");
	}
	return arParamData;
    }
    
    /**
     * Calls the overridden getBuffer, which may read further fragments from the socket as a side
     * effect.
     */
    protected byte[] getDecodedBuffer(){
        byte[] arBuf = null;

        byte[] buf = getBuffer();        
        byte[] decodedBuf = null;   
        
        if (hexLogging) {
            LogBytes.printByteArrayAsHex(buf,
		    "ArXdrTcpDecodingStream.getDecodedBuffer- unxdr buffer");
        }
        
        if (!isDataNotInXdrBuffer()) {  
            // Covers the bytes from the start through highmark plus 4; with highmark 96 and index
            // 24 that is 76 bytes. Index equals decodeStartIndex here because getBuffer changed
            // nothing on this branch.
            int decodedLen = getBufferHighmark()+4- getBufferIndex();
            arBuf = new byte[decodedLen];
            System.arraycopy(buf, decodeStartIndex, arBuf, 0, decodedLen);
            decodedBuf = arBuf;            
        } else {
            decodedBuf = buf;            
        }
    
        if (hexLogging) {
            LogBytes.printByteArrayAsHex(decodedBuf,
        	    "ArXdrTcpDecodingStream.getDecodedBuffer- param arBuffer for decryption");
        }
        

        return decodedBuf;
    }
    
    @Override
    public byte[] getBuffer() {
	byte[] byteBuffer = null;
	// Returns the plain buffer when encryption is off, when no unread bytes remain, or in the last
	// fragment; otherwise it assembles the rest of the message from later fragments and flags that
	// the result lives outside the XDR buffer.
	if (!isArEncryptionOn() || getBufferIndex() >= getBufferHighmark() || isLastFragment()) { 
	    byteBuffer = super.getBuffer();
	} else {
            byteBuffer = arHandleFragment();
            setDataNotInXdrBuffer(true);
	}
	return byteBuffer;
    }

    protected byte[] arHandleFragment(){
	ByteBuffer arBuffer = null;
	byte[] arByteBuffer = null;
	arBuffer = ByteBuffer.allocateDirect(StringByteUtil
		.getNewBufferCapacityForExpanding(bufferSize, 0));
	int startIndex = getBufferIndex();

	// Saves the bytes before the result, because fill() overwrites the buffer with the next
	// fragment.
	byte[] headBuf = new byte[startIndex];           
	int readIndex = startIndex;
	System.arraycopy(super.getBuffer(), 0, headBuf, 0, startIndex);
	        	
        boolean lastFragmentDone = false;
        do {
            int startMarkerLen = 4;
            int arBufferDataLen = getBufferHighmark() + startMarkerLen - readIndex;
            arBuffer = StringByteUtil.checkAndExpandDirectByteBufferCapacity(
        	    arBuffer, arBufferDataLen);
            // Appends the unread part of the current fragment, through highmark plus 4.
            arBuffer.put(super.getBuffer(), readIndex, arBufferDataLen);
        	    
            try {
        	// Any exception from fill() ends the loop, and only then are the collected bytes
        	// turned into the returned array.
        	fill();
        	readIndex = getBufferIndex();
            } catch (Exception e) {       	 
	        int arBufferDataCapacity = arBuffer.position();
                arByteBuffer = new byte[arBufferDataCapacity];
                arBuffer.position(0);
                arBuffer.get(arByteBuffer);
                        
                // changeBufferIfNeeded returns 0 here, so bufferSize stays unchanged unless a
                // subclass returns a positive size.
                if(bufferSize <= arBufferDataCapacity + decodeStartIndex){
                    int newBufSize = changeBufferIfNeeded(arBufferDataCapacity + startIndex  + startMarkerLen, super.getBuffer());
                    if(newBufSize > 0){
                	bufferSize = newBufSize ;
                    }
                }
                // The header and data are copied back, and index and highmark reset, only when the
                // collected bytes fit after decodeStartIndex; otherwise only the returned array
                // carries them.
                if(bufferSize > arBufferDataCapacity + decodeStartIndex){       	    
                    setBufferIndex(startIndex);
                    // set highmark here after decryte and expand buffer if need.      	
                    setBufferHighmark(startIndex+ arBufferDataCapacity  - 4  );
                    System.arraycopy(headBuf, 0, super.getBuffer(), 0, startIndex);
        	    System.arraycopy(arByteBuffer, 0, super.getBuffer(), startIndex,
        		arBufferDataCapacity);
                }
	        lastFragmentDone = true;   	      
            }
        } while (!lastFragmentDone);
        arBuffer = null;
        return arByteBuffer;
    }

    /**
     * Returns a new buffer size, or 0 for no change.
     */
    int changeBufferIfNeeded(int expectedBufSize, byte[] buf){
	return 0;
    }
    
    public boolean isArProcessOn() {
        return arProcessOn;
    }

    public void setArProcessOn(boolean arProcessOn) {
        this.arProcessOn = arProcessOn;
    }

    protected boolean isDataNotInXdrBuffer() {
        return dataNotInXdrBuffer;
    }

    protected void setDataNotInXdrBuffer(boolean dataNotInXdrBuffer) {
        this.dataNotInXdrBuffer = dataNotInXdrBuffer;
    }

    protected boolean isXdrDecodeDone() {
        return xdrDecodeDone;
    }

    protected void setXdrDecodeDone(boolean xdrDecodeDone) {
        this.xdrDecodeDone = xdrDecodeDone;
    }

    /**
     * The client calls this before each reply's pre-decode step so that flags left from the
     * previous call don't steer this one.
     */
    protected void resetArFlags() {
	setXdrDecodeDone(false);
	setDataNotInXdrBuffer(false);
    }

	@Override
	public String xdrDecodeString() throws OncRpcException, IOException {
		String xdrString = super.xdrDecodeString();
		
		// For EUC_JP, the decoded text is turned into SJIS bytes and reread as windows-31j; the
		// encoding stream does the reverse before encoding.
		if("EUC_JP".equals(getCharacterEncoding())) {
			xdrString = new String(xdrString.getBytes("SJIS"), "windows-31j");
		}
		
		return xdrString;
	}
		
    public boolean isArEncryptionOn() {
        return arEncryptionOn;
    }

    public void setArEncryptionOn(boolean arEncryptionOn) {
        this.arEncryptionOn = arEncryptionOn;
    }

    int getBufferSize() {
        return bufferSize;
    }

    void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }  
    
}
