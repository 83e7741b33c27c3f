package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrTcpEncodingStream;
import org.apache.log4j.Logger;

/**
 * ArXdrTcpEncodingStream -AR customized XdrTcpEncodingStream for AR 
 * encryption support.
 *
 * for  AR TCP encryption, the encryption mechanism  is operated on raw XDR buffer data,
 * the first 4 bytes of the buffer are the fragment header.
 * 
 *                1   2   3 
 * byte buffer=[0, 0, 0, 0, xdr buffer data....]
 */
public class ArXdrTcpEncodingStream extends XdrTcpEncodingStream {
    private static Logger log = Logger.getLogger(ArXdrTcpEncodingStream.class);
    
    private boolean arEncryptionOn = true;
    private boolean arProcessOn = true;
    private transient boolean arProcessDone = false;
    private transient boolean dataNotInXdrBuffer = false;
    private int orgBufferBeginIndex ; 
    private transient ByteBuffer arBuffer = null;

    private transient byte[] headerBuf = null;   
    private int bufferSize;
    
    /**
     * Create a XdrTcpEncodingStream based on socket.
     *
     * @param socket      socket to create a XdrTcpEncodingStream from.
     * @param bufferSize  buffer size in bytes.
     * @throws IOException
     */
    public ArXdrTcpEncodingStream(Socket socket, int bufferSize)
	    throws IOException {
	super(socket, bufferSize); 
	setBufferSize(bufferSize);
    }

    protected ArXdrTcpEncodingStream(Socket socket, byte[] buf)
	    throws IOException {
	super(socket, buf);
	setBufferSize(buf.length);
    }

    protected void arExcBeforeXdrEncodeParams() {
	// This records where the parameters begin, after the call header, so later holds and restores
	// use the same boundary.
	setOrgBufferBeginIndex(getBufferIndex()); 
	log.debug("AR arExcBeforeXdrEncodeParams, call resetArFlags, flag=true");
	resetArFlags(true);	
    }


    /**
     * Applies ArXdrEnc processes encoded data after xdr the data.
     * Must override if ArEncryption is applied.
     * @param arEncodeData the xdr encoded data
     * @return the processed data
     * @throws OncRpcException
     * @throws IOException
     */
    protected byte[] arEncAfterXdrEncoding(byte[] arEncodeData) throws OncRpcException, IOException{
        // By default the data is returned unchanged, and a reminder is printed only while
        // processing is on.
        if (isArProcessOn()) {
            System.out
                    .println("Need to be override! ArXdrTcpEncodingStream.arEncAfterXdrEncoding() to apply ArXdrEnc processes the data after xdr the data.");
        }
        return arEncodeData;
    }
    
    /**
     * Applied after Xdr encode encrypted data
     * @param parm the param to be encoded into XDR unencrypted buffered.
     * @param arXdr the xdr encoding stream.
     */
    protected void arEncodeEncryptedData(XdrAble parm, ArXdrTcpEncodingStream arXdr)
	    throws OncRpcException, IOException {
	// Processing is switched off first, so the re-encoding below flushes normally instead of
	// holding data. If the header was moved out, it is written back before the index is reset to
	// the start of the parameters.
	setArEncryptionOn(false);
	setArProcessOn(false);
	if (isDataNotInXdrBuffer() && getHeaderBuf() != null) {
            // restore the buffer header in the org buffer;
	    System.arraycopy(getHeaderBuf(), 0, super.getBuffer(), 0, getOrgBufferBeginIndex());
	}	
	
	super.setBufferIndex(getOrgBufferBeginIndex());       
	parm.xdrEncode(arXdr);
    }    
    
    protected byte[] getEncodedBuffer(){
	byte[] buffer  = null;
	int  bufferDataLen= 0;
        
        // When earlier fragments were held, the current buffer is appended after them, skipping
        // its 4-byte fragment header.
        if (isDataNotInXdrBuffer()) {
            // for xdr encodde data with AR encrytption.
            arBuffer = StringByteUtil
                    .checkAndExpandDirectByteBufferCapacity(arBuffer, getBufferIndex());
            // start position with 4 for the AR RPC 4 bytes header start marker 
            arBuffer.put(getBuffer(), 4, getBufferIndex() - 4);
            
            bufferDataLen = arBuffer.position();
            buffer = ArSoftByteArrayManager.get(bufferDataLen, bufferDataLen + 4096, true);
            
            arBuffer.position(0);
            arBuffer.get(buffer);
        } else {
            bufferDataLen = getBufferIndex() - orgBufferBeginIndex;
            buffer = ArSoftByteArrayManager.get(bufferDataLen, bufferDataLen + 4096, true);

            // for plain Xdr encodde data without AR encrytption.
            System.arraycopy(getBuffer(), orgBufferBeginIndex, buffer, 0, bufferDataLen);
        }
        
        if (log.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("encodedBuffer ");
            if (isDataNotInXdrBuffer()) {
                sb.append("DataNotInXdrBuffer ");
            }
            sb.append("dataLen = ").append(bufferDataLen);
            
            log.trace(sb.toString());
    	}
        
	return buffer;
    }
    
    @Override
    public void endEncoding() throws OncRpcException, IOException {
	log.debug("AR endEncoding, setArProcessDone true");
	// The done flag must be set before processing: any streamFlush from here on, whether from the
	// override re-encoding or from super.endEncoding, is sent to the socket instead of being held.
	setArProcessDone(true);
	if (isArProcessOn()) {
	    byte[] xdrAbleData = getEncodedBuffer();
	    // The returned array is not used here; any effect must come from the override itself.
	    arEncAfterXdrEncoding(xdrAbleData);
	}	
	super.endEncoding();

    }
    
    protected boolean isArProcessOn() {
        return arProcessOn;
    }

    public void setArProcessOn(boolean arProcessOn) {
        this.arProcessOn = arProcessOn;
    }

    protected int getOrgBufferBeginIndex() {
	return orgBufferBeginIndex;
    }

    public void setOrgBufferBeginIndex(int orgBufferBeginIndex) {
	this.orgBufferBeginIndex = orgBufferBeginIndex;
    }

    @Override
    protected void streamFlush(boolean lastFragment) throws IOException {
	if(log.isDebugEnabled()){	    
	    log.debug("AR streamFlush, bytes=" + getBufferIndex() + " isArRrocessOn="
		+ isArProcessOn() + " isArProcessDone=" + isArProcessDone());
	}
	

        // AR esryption is on and arProcess is not done, hold the stream flush and
        // hold the data.
        if (isArProcessOn() && !isArProcessDone()) {
            holdStreamFlush();
        } else {
            super.streamFlush(lastFragment);
            if(log.isDebugEnabled()){
        	log.debug("AR streamFlush, call resetArFlags, flag=" + lastFragment);
            }
            // Held state is cleared only after the last fragment is sent. Intermediate flushes
            // keep it.
            resetArFlags(lastFragment);
        }

    }

    protected void holdStreamFlush() {
	if(log.isDebugEnabled()){
	    log.debug("AR holdStreamFlush");
	}
	
	// skip the 4 bytes fragment header
        int arBufferDataLen = 0;
        int arBufferDataOffset = 4;
	if (arBuffer == null) {
	    arBuffer = ByteBuffer.allocateDirect(StringByteUtil
		    .getNewBufferCapacityForExpanding(bufferSize, 0));
	}
	
	// On the first hold, copying starts at orgBufferBeginIndex, and the call header before it is
	// saved for arEncodeEncryptedData to restore. Later holds skip only the 4-byte fragment
	// header. For example, with a begin index of 40 and a buffer index of 8192, the first hold
	// copies 8152 bytes and later holds copy 8188.
	if (!isDataNotInXdrBuffer()) {
	    // has not copy data yet
	    arBufferDataOffset = orgBufferBeginIndex;
	    // save the header now to restore it later
	    headerBuf = new byte[orgBufferBeginIndex];
	    System.arraycopy(super.getBuffer(), 0, headerBuf, 0, orgBufferBeginIndex);
	   
	}	
	
	arBufferDataLen = getBufferIndex() - arBufferDataOffset;
	arBuffer = StringByteUtil.checkAndExpandDirectByteBufferCapacity(arBuffer,
			arBufferDataLen);
	arBuffer.put(super.getBuffer(), arBufferDataOffset, arBufferDataLen);

	setDataNotInXdrBuffer(true);
    }
    
    protected void resetArFlags(boolean lastFragment) {
	if (!lastFragment) {
	    return;
	}
	arBuffer = null;
	setHeaderBuf(null);
	setArProcessDone(false);
	setDataNotInXdrBuffer(false);
    }

    
    protected boolean isDataNotInXdrBuffer() {
        return dataNotInXdrBuffer;
    }

    protected void setDataNotInXdrBuffer(boolean dataNotInXdrBuffer) {
        this.dataNotInXdrBuffer = dataNotInXdrBuffer;
    }

    protected boolean isArProcessDone() {
        return arProcessDone;
    }

    public void setArProcessDone(boolean arProcessDone) {
        this.arProcessDone = arProcessDone;
    }

    protected byte[] getHeaderBuf() {
        return headerBuf;
    }

    protected void setHeaderBuf(byte[] headerBuf) {
        this.headerBuf = headerBuf;
    }
    
	@Override
	public void xdrEncodeString(String string) throws OncRpcException,
			IOException {
		// Applies only to "EUC_JP": the string is converted to windows-31j bytes and read back as
		// SJIS before the standard encoding.
		if("EUC_JP".equals(getCharacterEncoding())) {
			string = new String(string.getBytes("windows-31j"), "SJIS");
		}
		super.xdrEncodeString(string);

	}
    

    public boolean isArEncryptionOn() {
        return arEncryptionOn;
    }

    public void setArEncryptionOn(boolean arEncryptionOn) {
        this.arEncryptionOn = arEncryptionOn;
    }

    int getArBufferDataLen() {
        return arBuffer.position();
    }

    int getBufferSize() {
        return bufferSize;
    }

    void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }    
}
