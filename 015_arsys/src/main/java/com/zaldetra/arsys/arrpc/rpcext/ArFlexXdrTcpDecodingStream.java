/*
 * Extends the AR TCP XDR decoding stream with a receive buffer taken from ArSoftByteArrayManager,
 * which can be swapped for a pooled array of a different size. After the base class reads each
 * fragment header, readIncomingFragmentInfo caches that fragment's length and last-fragment flag.
 * changeBufferIfNeeded compares a requested size with the current array and installs one of the
 * requested size plus a margin. The setBuffer override returns the old array to the pool before
 * the base installs the new one, so every swap also releases. Resizing needs the flex flag, the AR
 * process flag and isDecodingProcessReady all true, and the last returns false in this class.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.Socket;
import java.io.InputStream;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ArFlexXdrTcpDecodingStream extends ArXdrTcpDecodingStream {

    private static Logger logger = Logger.getLogger(ArFlexXdrTcpDecodingStream.class);
    
    /**
     * Default cap of 500000 bytes; the getter and setter read and change only this field.
     */
    protected int maxResponseSize = 500000;

    /**
     * Computed once from the initial maxResponseSize when the object is built; a later
     * setMaxResponseSize call leaves it unchanged.
     */
    private int maxXdrDecodingStreamSize = maxResponseSize + 128;
    /**
     * Returned by getMinXdrDecodingStreamSize and also added as extra headroom when a new pooled
     * array is requested.
     */
    private int minXdrDecodingStreamSize = 4 * 1024;
    /**
     * Added by withMargin to every requested size, e.g. a 5000-byte request becomes 5128 bytes.
     */
    private int marginSize = 128;

    /**
     * Holds 128 until the first fragment header is read, then the length cached by
     * readIncomingFragmentInfo.
     */
    private int fragmentLength = 128;

    private boolean lastFragment;
    private boolean useFlexXdrStreamBuffer;

    public ArFlexXdrTcpDecodingStream(ArNetworkSocket socket, int bufferSize) throws IOException {
        // The array comes from the pool, and setBuffer releases it back when a later swap replaces
        // it.
        super(socket, ArSoftByteArrayManager.get(bufferSize, true));
    }

    /**
     * Over a plain connected socket, with a pooled buffer of bufferSize bytes.
     */
    public ArFlexXdrTcpDecodingStream(Socket socket, int bufferSize) throws IOException {
        super(socket, ArSoftByteArrayManager.get(bufferSize, true));
    }
    
    /**
     * Hook run before the received data is un-xdr'd. The buffer is returned unchanged.
     */
    @Override
    protected byte[] arEncBeforeUnXdrDecoding(byte[] buf) throws OncRpcException, IOException {
 
        // Only a diagnostic print to standard output; the bytes are not touched.
        if ( isArProcessOn() ) {
            System.out.println("ArFlexXdrTcpDecodingStream.arEncBeforeUnXdrDecoding() to replace the buffer bytes before unxdr the data with len = " + fragmentLength);
        }
        
        return buf;
    }

    @Override
    public void readIncomingFragmentInfo(InputStream strm, byte[] buf, int bufCounter) throws IOException, OncRpcException {
        // The base must parse the fragment header first, because the cached values below read what
        // it stored.
        super.readIncomingFragmentInfo(strm, buf, bufCounter);
        fragmentLength = getFragmentLength();
        lastFragment = isLastFragment();
        
        if ( logger.isTraceEnabled() ) {
            logger.trace("socketInputStreamfragmentLen = " + fragmentLength + (isLastFragment()?" last":""));
        }
        
    }

    /**
     * flex buffer balloon out, no multiple of 4 is needed here
     */
    @Override
    public int changeBufferIfNeeded(int requestedBufferSize, byte[] oldBuf) {

        int bufferSize = 0;
        // A zero request is ignored, and with isDecodingProcessReady false in this class the
        // method returns 0 without touching the buffer.
        if ( requestedBufferSize != 0 && isUseFlexXdrStreamBuffer() && isArProcessOn() && isDecodingProcessReady() ) {
            int bufferIndex = getBufferIndex();
            int bufferSiz = 0;
            // The caller's array length is used when one is given, and the stream's own size
            // otherwise.
            if ( oldBuf != null ) {
                bufferSiz = oldBuf.length;
            } else {
                bufferSiz = getBufferSize();
            }

            // Example with a 4096-byte array: a request of 4000 is within the 128-byte tolerance
            // and keeps the array, while 3900 or 6000 lead to arrays of 4028 or 6128 bytes.
            if ( isBufferChangeNeeded(requestedBufferSize, bufferSiz, getMinXdrDecodingStreamSize(), 128) ) {
                bufferSize = withMargin(requestedBufferSize);

                // Sizes can match when the request plus margin lands exactly on the current
                // length, and then the old array stays in place.
                if ( bufferSize != bufferSiz ) {
                    if ( logger.isTraceEnabled() ) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(" receiving buffer change from ").append(bufferSiz).append(" to ").append(bufferSize).append(" bytes");

                        logger.trace(sb.toString());
                    }
                    // The pool may hand back a longer array than asked for, so the returned length
                    // becomes the new size.
                    byte[] buf = com.zaldetra.arsys.arrpc.rpcext.ArSoftByteArrayManager.get(bufferSize, bufferSize + minXdrDecodingStreamSize, true);
                    bufferSize = buf.length;

                    // The copy must come before setBuffer, which releases the current array to the
                    // pool; existing content is carried over only when encryption is on.
                    if ( isArEncryptionOn() && oldBuf != null ) {
                        System.arraycopy(oldBuf, 0, buf, 0, oldBuf.length);
                    }
                    setBuffer(buf);
                    // The read position survives the swap, and the high mark keeps the last 4
                    // bytes of the new array out of range.
                    setBufferIndex(bufferIndex);
                    setBufferHighmark(bufferSize - 4);
                } else {
                    if ( logger.isTraceEnabled() ) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(" receiving accumulates to DataNotInXdrBuffer ").append(requestedBufferSize).append(" bytes");

                        logger.trace(sb.toString());
                    }
                }

            } else {
                if ( logger.isTraceEnabled() ) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(" receiving re-use buffer ").append(bufferSiz).append(" bytes");

                    logger.trace(sb.toString());
                }
            }

        }//!=0

        // 0 means no new array was installed; otherwise this is the new array's length.
        return bufferSize;
    }

    private int withMargin(int originalBufferSize) {
        int bufferSize;
        bufferSize = originalBufferSize + marginSize;
        return bufferSize;
    }

    protected boolean isDecodingProcessReady() {
        return false;
    }

    /**
     * Returns true at once for a current size of 0, even before the flags are checked; otherwise
     * true only for growth or for shrinking by more than byteTolerance bytes, and false whenever
     * the AR process or flex flag is off.
     */
    private boolean isBufferChangeNeeded(int newBufSize, int origBufSize, int minXdrEncodingStreamSize, int byteTolerance) {
        boolean changeNeeded = true;
        if ( origBufSize == 0 ) {
            return changeNeeded;
        }
        if ( isArProcessOn() && isUseFlexXdrStreamBuffer() ) {
            //the tolerance is 128 bytes bellow the bufferSiz
            if ( newBufSize == 0 || newBufSize == origBufSize || (newBufSize < origBufSize && newBufSize + byteTolerance >= origBufSize) ) {
                changeNeeded = false;
            }
        } else {
            changeNeeded = false;
        }

        return changeNeeded;
    }

    /**
     * Values come from the last readIncomingFragmentInfo call; before any header is read they are
     * 128 and false.
     */
    int getSocketInputStreamfragmentLen() {
        return fragmentLength;
    }

    boolean isSocketLastFragment() {
        return lastFragment;
    }

    int getMaxResponseSize() {
        return maxResponseSize;
    }

    void setMaxResponseSize(int maxResponseSize) {
        this.maxResponseSize = maxResponseSize;
    }

    int getMaxXdrDecodingStreamSize() {
        return maxXdrDecodingStreamSize;
    }

    void setMaxXdrDecodingStreamSize(int maxXdrDecodingStreamSize) {
        this.maxXdrDecodingStreamSize = maxXdrDecodingStreamSize;
    }

    int getMinXdrDecodingStreamSize() {
        return minXdrDecodingStreamSize;
    }

    void setMinXdrDecodingStreamSize(int minXdrDecodingStreamSize) {
        this.minXdrDecodingStreamSize = minXdrDecodingStreamSize;
    }

    void setUseFlexXdrStreamBuffer(boolean useFlexXdrStreamBuffer) {
        this.useFlexXdrStreamBuffer = useFlexXdrStreamBuffer;
    }

    boolean isUseFlexXdrStreamBuffer() {
        return useFlexXdrStreamBuffer;
    }

    int getMarginSize() {
        return marginSize;
    }

    @Override
    protected void setBuffer(byte[] buf) {
        // The array the base currently holds is released before the replacement is installed, so
        // nothing may use the old array after this call.
        ArSoftByteArrayManager.release(super.getBufferArray());
        super.setBuffer(buf);
    }

}
