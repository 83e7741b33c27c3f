/*
 * Before a reply's results are decoded, copies the unread bytes from the current read position and
 * passes them to arEncBeforeUnXdrDecoding. That method prints a notice and returns the bytes
 * unchanged unless a subclass overrides it. The returned bytes are written back at the same
 * position, and the buffer is enlarged when they do not fit. getBuffer is overridden so that, when
 * more fragments follow, arHandleFragment reads them all with fill() into a direct ByteBuffer. It
 * then sets dataNotInXdrBuffer, which tells getUnxdrBuffer that the returned array already holds
 * the whole payload. The client clears the flags with resetArFlags before each reply.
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

public class ArXdrTcpDecodingStream extends XdrTcpDecodingStream {
    private boolean arProcessOn = true;
    private transient boolean xdrDecodeDone = false;
    private transient boolean dataNotInXdrBuffer = false;
    private int bufferStartIndex;
    private boolean logBytes = false;
    private int bufferSize;


    public ArXdrTcpDecodingStream(Socket socket, int bufferSize)
    throws IOException {
        super(socket, bufferSize);
        this.bufferSize = bufferSize;
    }

    public void arExcBeforeUnXdrDecodeParams(XdrAble call_result) throws OncRpcException, IOException{
        this.setXdrDecodeDone(false);

        // bufferStartIndex is where the results begin; getUnxdrBuffer and arHandleFragment copy
        // from or restore to this position.
        this.bufferStartIndex = this.getBufferIndex();

        if(this.isArRrocessOn()){
            byte[] arUnXdrBuffer = this.arEncBeforeUnXdrDecoding(this.getUnxdrBuffer());
            byte[]receivedBuffer = super.getBuffer();
            // In-place case: with start 28, 100 processed bytes and an 8192-byte buffer, the bytes
            // overwrite positions 28 to 127. Otherwise a buffer of start plus length is allocated
            // and the first start bytes are kept.
            if(receivedBuffer.length > arUnXdrBuffer.length + bufferStartIndex){ //reset Xdr buffer contents
                System.arraycopy(arUnXdrBuffer, 0, receivedBuffer, bufferStartIndex, arUnXdrBuffer.length);
            }else{
                byte[] newXdrBuffer = new byte[bufferStartIndex + arUnXdrBuffer.length];
                System.arraycopy(receivedBuffer, 0, newXdrBuffer, 0, bufferStartIndex);
                System.arraycopy(arUnXdrBuffer, 0, newXdrBuffer, bufferStartIndex, arUnXdrBuffer.length );
                super.setBuffer(newXdrBuffer);
            }

            //reset buffer boundaries
            this.setBufferIndex(bufferStartIndex);
            // The highmark sits 4 below the data end, matching the highmark + 4 - index length
            // used in getUnxdrBuffer. Start 28 with length 100 gives index 28 and highmark 124.
            this.setBufferHighmark(bufferStartIndex + arUnXdrBuffer.length - 4);
        }
    }

    protected byte[] arEncBeforeUnXdrDecoding(byte[] xdrBuffer) throws OncRpcException, IOException{
        if(this.isArRrocessOn()){
            System.out.println("Need to overrid! ArXdrTcpDecodingStream.arEncBeforeUnXdrDecoding()" +
                    " to apply ArXdrEnc processes the data before unxdr the data.");
        }
        return xdrBuffer;
    }

    private byte[] getUnxdrBuffer(){
        byte[] arBuffer = null;
        // This call goes to the overridden getBuffer, which may pull in the remaining fragments
        // and set dataNotInXdrBuffer, so the flag must be tested after it.
        byte[] orgBuffer = this.getBuffer();

        if(this.logBytes) LogBytes.printByteArrayAsHex(orgBuffer, "ArXdrTcpDecodingStream.getDecodedBuffer- unxdr buffer");

        if(!this.isDataNotInXdrBuffer()){
            //process the data within original buffer
            int bufLength = this.getBufferHighmark() + 4 - this.getBufferIndex();

            arBuffer = new byte[bufLength];
            System.arraycopy(orgBuffer, this.bufferStartIndex, arBuffer, 0 , bufLength);
        }else{
            // When fragments were collected, the whole array is the payload.
            arBuffer = orgBuffer;
        }

        if(this.logBytes) LogBytes.printByteArrayAsHex(arBuffer, "ArXdrTcpDecodingStream.getDecodedBuffer- param arBuffer for decryption");
        return arBuffer;
    }

    /**
     * if the data received is greater than one fragment.
     * it will get the rest fregments and put them into the directBuffer and return it to be unxdred.
     * otherwise, it will return the data from the original buffer of the XdrStream
     * if the data is from the point of [bufferIndex, bufferHighmark]
     *
     *
     */
    @Override
    public byte[] getBuffer() {
        byte[] buf = null;
        // Fragments are gathered only while unread bytes remain and the current fragment is not
        // the last one.
        if( this.getBufferIndex()<this.getBufferHighmark() && !this.isLastFragment()){
            buf = arHandleFragment();   //handle fragemtns before read the data.
            this.setDataNotInXdrBuffer(true);
        }else{
            buf = super.getBuffer();
        }
        return buf;
    }

    protected byte[] arHandleFragment(){
        byte[] arDataBuffer = null;
        ByteBuffer rpcDataBuffer = ByteBuffer.allocateDirect(StringByteUtil.getNewBufferCapacityForExpanding(bufferSize,0));

        int orgStart = this.getBufferIndex();
        int start = orgStart;
        int end = this.getBufferHighmark();
        int rpCheaderOffset = 4;
        // The bytes before the read position are saved, because fill() overwrites the buffer with
        // the next fragment.
        byte[] resetXdrBuf = new byte[orgStart];
        System.arraycopy(super.getBuffer(), 0, resetXdrBuf, 0, orgStart);

        boolean bReadFailed = false;
        do{
            // Each pass copies the current fragment from start up to highmark + 4.
            int arDataSize = end+rpCheaderOffset - start;

            rpcDataBuffer = StringByteUtil.checkAndExpandDirectByteBufferCapacity(rpcDataBuffer,arDataSize);
            rpcDataBuffer.put(super.getBuffer(),start,arDataSize);

            try{
                // fill() loads the next fragment and moves the index and highmark. The loop ends
                // only when it throws, and any exception is treated as the end of the fragments.
                this.fill();        //load rest fregments to bufer before unxdr data
                start = this.getBufferIndex();
                end = this.getBufferHighmark();
            }catch (Exception e){//exception occurs here if the next frament does not exists
                bReadFailed = true;

                int dataSize = rpcDataBuffer.position();
                arDataBuffer = new byte[dataSize];
                rpcDataBuffer.position(0);
                rpcDataBuffer.get(arDataBuffer);

                // The saved prefix and the collected data are written back only when they fit in
                // bufferSize, using the same highmark convention. Otherwise the buffer stays as
                // fill() left it, and the caller relies on the returned array.
                if(this.bufferSize > dataSize + this.bufferStartIndex){ //reset Xdr buffer contents
                    //reset buffer boundaries
                    this.setBufferIndex(orgStart);
                    this.setBufferHighmark(orgStart + dataSize - rpCheaderOffset);

                    System.arraycopy(resetXdrBuf, 0, super.getBuffer(), 0, orgStart);  //reset the first half
                    System.arraycopy(arDataBuffer, 0, super.getBuffer(), orgStart, dataSize);  //reset the second half
                }
            }
        }while(!bReadFailed);

        rpcDataBuffer = null;

        return arDataBuffer;
    }

    //============================
    //    Accessor Methods
    //============================
    public boolean isArRrocessOn() {
        return arProcessOn;
    }
    public void setArRrocessOn(boolean arProcessOn) {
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
     * Clears the per-reply state so getUnxdrBuffer reads from the XDR buffer unless this reply
     * needs fragments gathered.
     */
    protected void resetArFlags(){
        this.setXdrDecodeDone(false);
        this.setDataNotInXdrBuffer(false);
    }


    /*
	 * @see org.acplt.oncrpc.XdrTcpDecodingStream#xdrDecodeString()
	 * overide the method to handle jp properties for SJIS encoding only
	 */
    @Override
    public String xdrDecodeString()
    throws OncRpcException, IOException {
        String ret = super.xdrDecodeString();
        // Only under EUC_JP, the decoded string is turned into SJIS bytes and read again as
        // windows-31j.
        if("EUC_JP".equals(this.getCharacterEncoding())){
            byte[] jpSjisBytes = ret.getBytes("SJIS");
            ret = new String(jpSjisBytes, "windows-31j");
        }
        return ret;
    }

}
