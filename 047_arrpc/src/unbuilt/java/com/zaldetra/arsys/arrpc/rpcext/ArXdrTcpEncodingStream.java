package com.zaldetra.arsys.arrpc.rpcext;

import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrTcpEncodingStream;

/*
 * The class provides a customized XdrTcpEncodingStream to handle RPC call encryption.
 * It remembers where the call params encoding starts and, when the encoded data
 * exceeds one fragment, collects the flushed fragments into a separate buffer.
 */
public class ArXdrTcpEncodingStream extends XdrTcpEncodingStream{
    private boolean arProcessOn = true;
    private transient boolean arProcessDone = false;
    private transient boolean dataNotInXdrBuffer = false;
    private int orgBufferBeginIndex;
    private transient ByteBuffer dataBuffer = null;
    private transient byte[] headerBuf = null;
    private int bufferSize;


    public ArXdrTcpEncodingStream(Socket socket, int bufferSize)
    throws IOException {
        super(socket, bufferSize);
        this.bufferSize = bufferSize;
    }

    //this method will be invoked before the call params are encoded
    protected void arExcBeforeXdrEncodeParams(){
        // The current index marks where the params begin. resetArFlags(true) clears state left
        // over from an earlier call.
        this.setOrgBufferBeginIndex(this.getBufferIndex());
        this.resetArFlags(true);
    }


    /**
     * Returns the input unchanged and prints a notice. endEncoding() does not use the returned
     * array.
     */
    protected byte[] arEncAfterXdrEncoding(byte[] orgBuffer) throws OncRpcException, IOException{
        if(this.isArRrocessOn()){
            System.out.println("Need to be override! ArXdrTcpEncodingStream.arEncAfterXdrEncoding()" +
                    " to apply ArXdrEnc processes the data after xdr the data.");
        }
        return orgBuffer;
    }

    //re-encodes the call params starting at the original buffer begin index
    protected void arEncodeEncryptedData(XdrAble call_params, ArXdrTcpEncodingStream xdrStream) throws OncRpcException, IOException{
        // Turning processing off sends flushes during re-encoding straight to the superclass. The
        // header bytes saved on the first collecting flush are copied back, since the buffer start
        // may have been reused since then.
        this.setArRrocessOn(false);
        if(this.isDataNotInXdrBuffer() && this.getHeaderBuf()!= null){ //reset header
            System.arraycopy(this.getHeaderBuf(), 0, this.getBuffer(), 0, this.getOrgBufferBeginIndex());
        }
        this.setBufferIndex(this.getOrgBufferBeginIndex());
        call_params.xdrEncode(xdrStream);
    }

    /*
     * get the encoded buffer to be send to server and encrypt it
     * process data contents only.
     */
    private byte[] getEncodedBuffer(){
        int dataLen = 0;
        byte[] encXdrBuf = null;
        // Appends the bytes still in the buffer to the collected fragments, starting after the
        // 4-byte prefix.
        if(this.isDataNotInXdrBuffer()){  //overflow, just process data within buffer
            dataBuffer = StringByteUtil.checkAndExpandDirectByteBufferCapacity(dataBuffer,this.getBufferIndex());
            dataBuffer.put(this.getBuffer(), 4, this.getBufferIndex() - 4);
            encXdrBuf = new byte[dataBuffer.position()];
            dataBuffer.position(0);
            dataBuffer.get(encXdrBuf);
        }else{
            // Single fragment: the params bytes are copied from orgBufferBeginIndex.
            dataLen = this.getBufferIndex() - this.orgBufferBeginIndex;
            encXdrBuf = new byte[dataLen];
            System.arraycopy(this.getBuffer(), this.orgBufferBeginIndex, encXdrBuf, 0, dataLen);
        }
        return encXdrBuf;
    }

    /*
     * Marks the AR processing as done, passes the encoded data to arEncAfterXdrEncoding()
     * and then lets the superclass finish the encoding.
     *
     * @see org.acplt.oncrpc.XdrTcpEncodingStream#endEncoding()
     */
    @Override
    public void endEncoding() throws OncRpcException, IOException {
        // Must be set before super.endEncoding(), so its final flush goes to the socket instead of
        // being collected.
        this.setArProcessDone(true);    //prepare to call streamFlush

        if(this.isArRrocessOn()){
            byte[] encXdrBuf = this.getEncodedBuffer();
            this.arEncAfterXdrEncoding(encXdrBuf);
        }
        super.endEncoding();
    }


    /*
     * While AR processing is in progress, flushed fragments are collected into the
     * data buffer instead of being sent; otherwise the superclass sends them.
     *
     * @see org.acplt.oncrpc.XdrTcpEncodingStream#streamFlush(boolean)
     */
    @Override
    protected void streamFlush(boolean lastFragement) throws IOException {
        // While processing is on and not done, fragments are kept rather than sent. The first
        // flush saves the header [0, orgBufferBeginIndex) and takes data from orgBufferBeginIndex.
        // Later flushes take data from 4. Example: begin 40 and index 1024 gives 984 bytes, and a
        // later flush at 1024 gives 1020.
        if(this.isArRrocessOn() && !this.isArProcessDone()){
            int dataLength = 0;
            int offSet = 4;


            if (dataBuffer == null)
                dataBuffer = ByteBuffer.allocateDirect(StringByteUtil.getNewBufferCapacityForExpanding(bufferSize,0));

            if(!this.isDataNotInXdrBuffer()){
                offSet = this.orgBufferBeginIndex;
                this.headerBuf = new byte[this.orgBufferBeginIndex];// reserve the header
                System.arraycopy(this.getBuffer(), 0, this.headerBuf, 0, this.orgBufferBeginIndex );
            }
            dataLength = (int)(this.getBufferIndex() - offSet);

            dataBuffer = StringByteUtil.checkAndExpandDirectByteBufferCapacity(dataBuffer,dataLength);
            dataBuffer.put(this.getBuffer(),offSet,dataLength);

            this.setDataNotInXdrBuffer(true);   //now, the data is shifted to rpcBuffer. reset the flag
        }
        else{
            super.streamFlush(lastFragement);
            // The state is cleared only after the last fragment has been sent.
            this.resetArFlags(lastFragement);   //reset ending flag, prepare the system use another ArXdrBufferedStream
        }
    }

    protected void resetArFlags(boolean lastFragement){
        // Non-last fragments keep the collected state.
        if(!lastFragement) return;

        this.dataBuffer = null;
        this.setHeaderBuf((byte[])null);
        this.setArProcessDone(false);
        this.setDataNotInXdrBuffer(false);
    }

    //=====================
    //  Accessor Methods
    //=====================
    protected boolean isArRrocessOn() {
        return arProcessOn;
    }
    public void setArRrocessOn(boolean arProcessOn) {
        this.arProcessOn = arProcessOn;
    }

    protected int getOrgBufferBeginIndex() {
        return orgBufferBeginIndex;
    }

    public void setOrgBufferBeginIndex(int orgBufferBeginIndex) {
        this.orgBufferBeginIndex = orgBufferBeginIndex;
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
    protected void setArProcessDone(boolean arProcessDone) {
        this.arProcessDone = arProcessDone;
    }

    protected byte[] getHeaderBuf() {
        return headerBuf;
    }

    protected void setHeaderBuf(byte[] headerBuf) {
        this.headerBuf = headerBuf;
    }

    /*
     * @see org.acplt.oncrpc.XdrTcpEncodingStream#xdrEncodeString(java.lang.String)
     * handle jp encoding with SJIS only.
     */
    @Override
    public void xdrEncodeString(String str) throws OncRpcException,	IOException {
        String encStr = str;
        // Mirror of the decoding stream: for EUC_JP, the string is re-encoded as windows-31j and
        // read back as SJIS.
        if("EUC_JP".equals(this.getCharacterEncoding())){
            byte[] jpSjisBytes = str.getBytes("windows-31j");

            encStr = new String(jpSjisBytes,"SJIS");
        }

        super.xdrEncodeString(encStr);
    }


}
