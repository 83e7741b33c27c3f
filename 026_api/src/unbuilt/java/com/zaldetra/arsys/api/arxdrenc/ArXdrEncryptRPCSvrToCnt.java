package com.zaldetra.arsys.api.arxdrenc;

import com.zaldetra.arsys.arrpc.ArEncryptRPCSvrToCnt;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrDecodingStream;
import org.apache.log4j.Logger;

//------------------------------------------------------------------------------
// Extends ArEncryptRPCSvrToCnt to get the return data and processes the xdrDecode of stream in customized way.
// There are 2 data types on the response buffer:
// byte[] out stands for the encrypted buffer to be decrypted next,
// and int errorCode stands for API error code of the response.
//------------------------------------------------------------------------------

public class ArXdrEncryptRPCSvrToCnt extends ArEncryptRPCSvrToCnt {
	
	private static final long serialVersionUID = 3813500005693243807L;
	private static Logger logger = Logger.getLogger(ArXdrEncryptRPCSvrToCnt.class);
	
	/**
	 * Starts out at retBufSize + 12 bytes, so 100 gives 112. A successful xdrDecode replaces it
	 * with the decoded array.
	 */
	public ArXdrEncryptRPCSvrToCnt(byte[] tempInputBuf, int retBufSize) {
		super();
		byte[] buffer = new byte[retBufSize + 12];
		this.setOut(buffer);
	}
 
	/**
	 * The encrypted payload must decode, or the call fails with OncRpcException code 16. The
	 * trailing errorCode is optional; when it is absent, errorCode keeps its prior value.
	 */
	public void xdrDecode( XdrDecodingStream xdrdecodingstream) throws OncRpcException, IOException { 
		try {
			out = xdrdecodingstream.xdrDecodeDynamicOpaque(); 
		} catch (Exception e) {
			String msg = "xdrDecode buffer underflow caused by chunking response size exceed rpcClientXDRSizeLimit.";
			logger.error(msg,e);
			throw new OncRpcException(16,e,msg);
		}
		try {
			errorCode = xdrdecodingstream.xdrDecodeInt();
		} catch (Exception e) {
			logger.debug("xdrDecode no errorCode from server (can be ingnored).",e);
		}
	}
  
}
