/*
 * Reads a control structure from an XDR stream in a fixed field order. The fields are a cache id,
 * a timestamp, a password string, a 16-byte language block, a byte list, a property list and four
 * reserved integers. Each read consumes the stream in sequence, so this order must match the
 * sender's encoding exactly.
 */
package com.zaldetra.arsys.arrpc.xdr;

import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.nio.ArConnectionInfo;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsRpcControlStruct extends ArEsControlStruct4 implements XdrAble, Serializable 
{
	private static final long serialVersionUID = 2628785859821206144L;
	
	public ArEsRpcControlStruct()
	{
	    super();
	}
	
	public ArEsRpcControlStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
	    super(xdr);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
	    this.cacheId = xdr.xdrDecodeInt();
	    this.operationTime = new ArTimestamp(xdr);
	    this.password = xdr.xdrDecodeString();
	    // A fixed-length opaque carries no length prefix, so exactly 16 bytes are read, and 16
	    // needs no XDR padding.
	    this.language = xdr.xdrDecodeOpaque(16); // 16  == 4*4
	    
	    // Runs between the language block and the byte list, and receives both the decoded bytes
	    // and the stream at that position.
	    ArConnectionInfo.updateRemoteHostInfoFromRpcControlStruct(this.language, xdr);
	    
	    this.reservedByteList = new ArByteList(xdr);
	    this.reservedPropList = new ArPropList(xdr);
	    
	    this.reservedWord1 = xdr.xdrDecodeInt();
	    this.reservedWord2 = xdr.xdrDecodeInt();
	    this.reservedWord3 = xdr.xdrDecodeInt();
	    this.reservedWord4 = xdr.xdrDecodeInt();
	}
}
