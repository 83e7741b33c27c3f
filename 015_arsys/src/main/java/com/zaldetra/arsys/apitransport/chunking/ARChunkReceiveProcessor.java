package com.zaldetra.arsys.apitransport.chunking;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.zip.DataFormatException;

import org.apache.log4j.Logger;

/**
 * implements the common functionality for receiving chunked responses
 *
 */
public abstract class ARChunkReceiveProcessor extends ARChunkProcessorBase
implements IARChunkReceivable {

	private static Logger logger = Logger.getLogger(ARChunkArrayBuffer.class);
	
    public ARChunkReceiveProcessor() {
    }

    
    public void retrieveChunkingData(ArRpcXdrOut xdrOut) throws ARException {
    	// look at the 'done' flag in the control header to detect chunking 
    	// responses
        if (xdrOut.getControl().getDone().value == 1) {
            // Only a value of 1 sets the flag; other values leave it as it was and never clear it.
            setChunkingDone(true);
        }
    }

	public void postProcess(ArRpcXdrOut xdrOut) throws ARException {
		// do nothing
	}

    /**
     * accepts compressed byte data and returns the inflated equivalent 
     * @param input byte array containing compressed data
     * @return byte array containing the inflated data
     * @throws ARException if something goes wrong
     */
    byte[] inflateBytes(byte[] input) throws ARException {
    	byte[] result = null;
    	
    	// Null input skips decompression and returns null rather than throwing.
    	if(input != null) {
    		ARDecompressor decomp = new ARDecompressor();
    		decomp.setInput(input);
	    	try {
	    		result = decomp.inflate();
	    	} catch(DataFormatException e) {
	    		logger.error("inflateBytes: received DataFormatException: " + e.getMessage());
	    		// Callers only see ARException; the original message is kept.
	    		throw new ARException(2, 160, e.getMessage());
	    	} finally {
	    		// end() runs in finally so the decompressor is released whether inflate succeeds
	    		// or throws.
	    		decomp.end();
	    	}
    	}
    	return result;
    }
    
}
