/*
 * Extends the AR TCP XDR encoding stream with a send buffer from ArSoftByteArrayManager that can
 * be resized to fit an outgoing message. changeBufferIfNeeded installs a pooled array sized to the
 * request plus 128 bytes, optionally with the XDR header in front, and caps growth at
 * maxXdrEncodingStreamSize. arEncAfterXdrEncoding can repack header and body into one array,
 * followed by the encoded length written as decimal text. That needs the AR process flag,
 * isEncodingProcessReady, data outside the XDR buffer, a header and encryption off. Resizing needs
 * the AR process and flex flags, and replaceBuffer returns the old array to the pool before the
 * base installs the new one.
 */
package com.zaldetra.arsys.arrpc.rpcext;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

import com.zaldetra.thirdparty.org.acplt.oncrpc.ArNetworkSocket;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import org.apache.log4j.Logger;

public class ArFlexXdrTcpEncodingStream extends ArXdrTcpEncodingStream {

    private static Logger logger = Logger.getLogger(ArFlexXdrTcpEncodingStream.class);

    protected int maxResponseSize = 500000;
    /**
     * Kept 128 bytes above maxResponseSize by setMaxResponseSize, e.g. 1000000 gives 1000128.
     */
    protected int maxXdrEncodingStreamSize = maxResponseSize + 128;
    
    /**
     * Passed to the tolerance check when resizing with a header, and added as headroom on pool
     * requests.
     */
    protected int minXdrEncodingStreamSize = 4 * 1024;
    /**
     * Passed to the tolerance check in place of the minimum size when resizing without a header.
     */
    protected int marginSize = 1152;

    private boolean useFlexXdrStreamBuffer;

    public ArFlexXdrTcpEncodingStream(ArNetworkSocket socket, int bufferSize) throws IOException {
        super(socket, ArSoftByteArrayManager.get(bufferSize, true));
    }

    /**
     * Over a plain connected socket, with a pooled buffer of bufferSize bytes.
     */
    public ArFlexXdrTcpEncodingStream(Socket socket, int bufferSize) throws IOException {
        super(socket, ArSoftByteArrayManager.get(bufferSize, true));
    }

    /**
     * Hook run after xdr encoding. When the data is not in the xdr buffer and encryption is off,
     * the header and the data are copied into a new buffer followed by the encoded length.
     */
    @Override
    protected byte[] arEncAfterXdrEncoding(byte[] buf) throws OncRpcException, IOException {
        if ( isArProcessOn() ) {
            // Returns false in this class, so the repacking below runs only where a subclass
            // overrides isEncodingProcessReady.
            if ( isEncodingProcessReady() ) {
                if ( isDataNotInXdrBuffer() ) {
                    byte[] xdrHeaderBuf = getHeaderBuf();
                    if ( xdrHeaderBuf != null ) {
                        // Example: a 24-byte header and a 1000-byte body give 1024 bytes of
                        // content and a 1156-byte array, which leaves 4 bytes for the length text
                        // plus 128 spare.
                        int xdrEncodedBufLength = xdrHeaderBuf.length + buf.length;
                        int flexBufSize = xdrEncodedBufLength + 4 + 128;
                        if ( logger.isTraceEnabled() ) {
                            logger.trace("+++++++ArFlexXdrTcpEncodingStream.arEncAfterXdrEncoding() xdrHeader.length=" + xdrHeaderBuf.length + " arBuffer.length=" + buf.length + " Buffer len changed to " + flexBufSize + " bytes ");
                        }

                        if ( !isArEncryptionOn() ) {
                            ByteBuffer resBuf = ByteBuffer.allocate(flexBufSize);
                            resBuf.put(xdrHeaderBuf);
                            resBuf.put(buf);
                            // The length goes in as decimal characters, not as a binary integer;
                            // "1024" takes exactly 4 bytes.
                            byte[] highMark = Integer.toString(xdrEncodedBufLength).getBytes();

                            resBuf.put(Integer.toString(xdrEncodedBufLength).getBytes());
                            // Shorter text is padded with zero bytes to 4, e.g. "96" gets 2 zero
                            // bytes; longer text such as "10240" uses 5 bytes of the 128-byte
                            // slack.
                            if ( highMark != null && highMark.length < 4 ) {
                                if ( logger.isTraceEnabled() ) {
                                    logger.trace("++++++highMark.length = " + highMark.length);
                                }
                                byte[] b = new byte[(4 - highMark.length)];
                                resBuf.put(b);
                            }
                            byte[] arrBuf = resBuf.array();

                            // replaceBuffer releases the previous pooled array, and the array
                            // installed here is a plain heap array, not one from the pool.
                            this.replaceBuffer(arrBuf);
                            // The index points just past the content, at the start of the length
                            // text, and the high mark is flexBufSize minus 4.
                            this.setBufferIndex(xdrEncodedBufLength);
                            this.setBufferHighmark(flexBufSize - 4);

                        }
                    }
                }
            }
        }
        // Returns the stream's current buffer, not necessarily buf: the repacked array when
        // repacking ran, otherwise whatever the base holds.
        return getBuffer();
    }

    /**
     * flex buffer balloon out
     */
    public int changeBufferIfNeeded(int requestedBufferSize, boolean withXdrHeader) {
        int bufferSize = 0;
        if ( requestedBufferSize != 0 && isUseFlexXdrStreamBuffer() && isArProcessOn() ) {
            int bufferIndex = getBufferIndex();
            // With a header, the length of the current array is compared instead of
            // getBufferSize().
            int bufferSiz = getBufferSize();

            if ( withXdrHeader ) {
                bufferSiz = this.getBuffer().length;
            }

            // Example with a current size of 4096: a request of 8000 needs a change and becomes
            // 8128 bytes, while 4000 is within the 128-byte tolerance and returns 0.
            if ( isBufferChangeNeeded(requestedBufferSize, bufferSiz, withXdrHeader ? this.getMinXdrEncodingStreamSize() : this.getMarginSize(), 128) ) {

                bufferSize = withMargin(requestedBufferSize);

                // Growth is capped at maxXdrEncodingStreamSize. Above the cap the array is kept
                // and 0 is returned.
                if ( (bufferSize != bufferSiz) && (bufferSize <= this.getMaxXdrEncodingStreamSize()) ) {
                    if ( logger.isTraceEnabled() ) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(" sending buffer change from ").append(bufferSiz).append(" to :" + bufferSize).append(" bytes");

                        logger.trace(sb.toString());
                    }

                    // The pool may return a longer array, and its length replaces the computed
                    // size.
                    byte[] buf = ArSoftByteArrayManager.get(bufferSize, bufferSize + minXdrEncodingStreamSize, true);

                    bufferSize = buf.length;
                    if ( withXdrHeader ) {
                        byte[] xdrHeaderBuf = getHeaderBuf();
                        if ( xdrHeaderBuf != null ) {
                            // The header goes in front of the pooled array's bytes in a new heap
                            // array, so the installed length is the header plus the pooled length.
                            bufferSize = xdrHeaderBuf.length + bufferSize;
                            ByteBuffer resBuf = ByteBuffer.allocate(bufferSize);
                            resBuf.put(xdrHeaderBuf);
                            resBuf.put(buf);
                            byte[] arrBuf = resBuf.array();

                            this.replaceBuffer(arrBuf);
                        } else {
                            this.replaceBuffer(buf);
                        }
                    } else {
                        this.replaceBuffer(buf);
                    }
                    // The write position survives the swap, and the high mark stays 4 bytes before
                    // the end of the installed array.
                    setBufferIndex(bufferIndex);
                    setBufferHighmark(bufferSize - 4);
                } else {
                    // Reached both when the margin-adjusted size equals the current one and when
                    // it exceeds the cap; in both cases 0 is returned and the array is kept.
                    bufferSize = 0;
                }

            }
        } // != 0

        // 0 means nothing changed; otherwise this is the length of the installed array.
        return bufferSize;
    }

    private int withMargin(int originalBufferSize) {
        int bufferSize;
        bufferSize = originalBufferSize + 128;
        return bufferSize;
    }

    /**
     * True at once when the current size is 0; otherwise true only for growth or for shrinking by
     * more than byteTolerance bytes. A zero request is not treated as special here, and
     * changeBufferIfNeeded never passes one.
     */
    private boolean isBufferChangeNeeded(int newBufSize, int origBufSize, int minXdrEncodingStreamSize, int byteTolerance) {
        boolean changeNeeded = true;
        if ( origBufSize == 0 ) {
            return changeNeeded;
        }
        if ( isArProcessOn() && isUseFlexXdrStreamBuffer() ) {
            if ( newBufSize == origBufSize || (newBufSize < origBufSize && newBufSize + byteTolerance >= origBufSize) ) {
                changeNeeded = false;
            }
        } else {
            changeNeeded = false;
        }

        return changeNeeded;
    }

    protected boolean isEncodingProcessReady() {
        return false;
    }

    int getMaxResponseSize() {
        return maxResponseSize;
    }

    /**
     * Moves the encoding cap too, keeping it 128 bytes above the response size.
     */
    void setMaxResponseSize(int maxResponseSize) {
        this.maxResponseSize = maxResponseSize;
        this.setMaxXdrEncodingStreamSize(maxResponseSize + 128);
    }

    int getMinXdrEncodingStreamSize() {
        return minXdrEncodingStreamSize;
    }

    void setMinXdrEncodingStreamSize(int minXdrEncodingStreamSize) {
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
    protected void replaceBuffer(byte[] buf) {
        // The release comes before the base replacement, so the old array must not be used
        // afterwards.
        ArSoftByteArrayManager.release(super.getBufferArray());
        super.replaceBuffer(buf);
    }
}
