package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 
 * Derive from ArEncryptRPCSvrToCnt.
 * 
 * Decodes the encrypted payload and, if present, the error code.
 * A failure while decoding the payload is reported as an OncRpcException;
 * a missing error code is only logged.
 * 
 */
public class ArXdrEncryptRPCSvrToCnt extends ArEncryptRPCSvrToCnt {

    private static final long serialVersionUID = 3813500005693243807L;
    private static Logger logger = Logger.getLogger(ArXdrEncryptRPCSvrToCnt.class);

    public ArXdrEncryptRPCSvrToCnt(byte[] data,int decodingStreamBufferSize){
        // Pre-sizes out at decodingStreamBufferSize + 12 bytes, e.g. 100 gives 112. xdrDecode
        // replaces it with the decoded opaque.
        this.setOut(new byte[decodingStreamBufferSize + 12]);
    }

    @Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        
        try {
            // Any failure here, not only underflow, is rethrown as OncRpcException 16 with the
            // cause kept.
            out    = xdr.xdrDecodeDynamicOpaque();
        } catch (Exception e) {
            String logMsg = "xdrDecode buffer underflow caused by chunking response size exceed rpcClientXDRSizeLimit.";
            logger.error(logMsg,e);
            throw new OncRpcException(16, e, logMsg);
        }
        
        //Try to retrieve errorCode from server. Its absence is only logged.
        
        try{
            // Read only after the payload. If it fails, errorCode keeps its previous value and
            // decoding still completes.
            errorCode = xdr.xdrDecodeInt();
        }
        catch(Exception e){
            logger.debug("xdrDecode no errorCode from server (can be ingnored).",e);
        }
    }
}
