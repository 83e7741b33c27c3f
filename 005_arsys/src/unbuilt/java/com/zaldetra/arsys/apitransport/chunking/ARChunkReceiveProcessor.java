package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.zip.DataFormatException;

import org.apache.log4j.Logger;

/**
 * Base chunking support class to help abstract out the repetitive chunking calls in CallapiI from different API buffer types. This also
 * adds support for the base processing of DONE flag and decompression of server data after chunking data is retrieved.
 * 
 * 
 */
public abstract class ARChunkReceiveProcessor extends ARChunkProcessorBase implements IARChunkReceivable
{

    private static Logger logger = Logger.getLogger(ARChunkArrayBuffer.class);

    /**
     * This method retrieves the data from each round of chunking.
     * This method also uses the out.control.done to indicate if the output buffer will have more data or not.
     * 
     */
    @Override
    public void retrieveChunkingData(ArRpcXdrOut out) throws ARException
    {
        // Only value 1 ends chunking, and nothing here ever sets the flag back to false.
        if (out.getControl().getDone().value == 1)
        {
            setChunkingDone(true);
        }
    }

    /**
     * Do any buffer handling before calling API client's results processing from the ARAPI call here.
     * 
     * @param out
     *            protocol result received from server.
     */
    @Override
    public void postProcess(ArRpcXdrOut out) throws ARException
    {
        // Do here, nothing by default.
    }

    /**
     * Common method to inflate bytes. Used to support decompression of server provided data.
     * 
     * @param compressedData
     *            the server provided byte array.
     * 
     * @return the inflated byte array.
     */
    byte[] inflateBytes(byte[] compressedData) throws ARException
    {
        byte[] inflatedData = null;
        // Null input returns null without creating a decompressor.
        if (compressedData != null)
        {
            ARDecompressor decompressor = new ARDecompressor();
            decompressor.setInput(compressedData);
            try
            {
                inflatedData = decompressor.inflate();
            }
            catch (DataFormatException e)
            {
                logger.error("inflateBytes: received DataFormatException: " + e.getMessage());
                // A malformed compressed stream is reported to callers as an ARException carrying
                // the decompressor's message.
                throw new ARException(2, 160, e.getMessage());
            }
            finally
            {
                // The decompressor is ended whether inflate succeeds or throws.
                decompressor.end();
                decompressor = null;
            }
        }
        return inflatedData;
    }
}
