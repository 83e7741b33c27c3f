package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.StringByteUtil;

import org.apache.log4j.Logger;

/**
 * 
 * ARChunkArrayBuffer.java
 * 
 * Abstract base for using Byte Array chunking.
 */
public abstract class ARChunkArrayBuffer extends ARChunkReceiveProcessor
{
    private static Logger logger2 = Logger.getLogger(ARChunkArrayBuffer.class);

    /** The buffer containing bytes. */
    protected byte[] bytesBuffer;
    // The length of the header, not data, for the bytesBuffer
    private int headerLen;

    /**
     * This method retrieves the data from each round of chunking. For parsing byte arrays, will get current round of data as byte[]
     * and concatenate chunks as they arrive.
     */
    @Override
    public void retrieveChunkingData(ArRpcXdrOut out) throws ARException
    {
        // The parent call must run first so the done flag is updated from the control struct, even
        // for a round that brings no bytes.
        super.retrieveChunkingData(out);

        byte[] localByteBuffer = getOutPutByteBuffer(out);
        // A null buffer adds nothing and leaves the accumulated bytes as they are.
        if (localByteBuffer == null)
        {
            return;
        }
        // for diagnosing sizes
        logger2.debug("retrieveChunkingData: received data len= " + localByteBuffer.length);
        // The header is stripped only from the first chunk, and later chunks are appended whole.
        // For example, a 100-byte first chunk with headerLen 8 keeps 92 bytes.
        if (bytesBuffer == null)
        {
            int start = getHeaderLen();
            int len = localByteBuffer.length - start;
            bytesBuffer = StringByteUtil.getByteArrays(localByteBuffer, start, len);
            // for diagnosing sizes
            logger2.debug("retrieveChunkingData: headerLen=" + start + " buffer len=" + bytesBuffer.length);
        }
        else
        {
            bytesBuffer = StringByteUtil.concatenateByteArrays(bytesBuffer, localByteBuffer);
            // for diagnosing sizes
            logger2.debug("retrieveChunkingData: concatenated buffer len=" + bytesBuffer.length);
        }
    }

    /**
     * inflate bytes if compressed. After buffer handling, this will set retrieved data into output ARRPC object.
     */
    @Override
    public void postProcess(ArRpcXdrOut out) throws ARException
    {
        // inflate buffer if compressed flag was set.
        if (isCompressed())
        {
            if (bytesBuffer != null)
            {
                // for diagnosing sizes
                logger2.debug("postProcess: compressed data, len=" + bytesBuffer.length);
            }
            // Inflation runs once on the fully concatenated buffer, not per chunk. A null buffer
            // stays null.
            bytesBuffer = inflateBytes(bytesBuffer);
            if (bytesBuffer != null)
            {
                // for diagnosing sizes
                logger2.debug("postProcess: decompressed data, len=" + bytesBuffer.length);
            }
        }
        // This runs whether or not the data was compressed.
        setBackOutPutByteBuffer(out);
    }

/**
 * @return the headerLen
 */
int getHeaderLen()
{
    return headerLen;
}

/**
 * @param headerLen the headerLen to set
 */
protected void setHeaderLen(int headerLen)
{
    this.headerLen = headerLen;
}

    /**
     * Return the server provided bytes buffer from protocol object.
     * 
     * @param out
     *            protocol result received from server.
     * @return The server provided byte array.
     */
    protected abstract byte[] getOutPutByteBuffer(ArRpcXdrOut out);

    /**
     * This sets back the provided byte buffer to the protocol out object.
     * 
     * @param out
     *            protocol object to be populated
     */
    protected abstract void setBackOutPutByteBuffer(ArRpcXdrOut out);

}
