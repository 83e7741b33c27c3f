/*
 * Pairs a byte array with an int sessionId and serializes them as XDR variable-length opaque data
 * followed by a four-byte integer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEncryptRPCCntToSvr implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = -3043139859030187178L;
	public byte in[];
    public int sessionId;

    public void setIn(byte[] in)                                { this.in = in; }
    /**
     * Writes into the existing array, so i must be below in.length or Java throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setIn(int i, byte in)                           { this.in[i] = in; }
    public byte[] getIn()                                       { return in; }
    public byte getIn(int i)                                    { return in[i]; }

    public void setSessionId(int sessionId)                      { this.sessionId = sessionId; }
    public int getSessionId()                                    { return sessionId; }

    /**
     * An empty array lets a fresh object encode as a zero length followed by sessionId.
     */
    public ArEncryptRPCCntToSvr() {
    	this.in = new byte[0];
    }
    
    public ArEncryptRPCCntToSvr(byte[] in, int sessionId) {
    	this.in = in;
		this.sessionId = sessionId;
    }
    
    public ArEncryptRPCCntToSvr(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // Dynamic opaque data is a four-byte length, then the bytes, then zero padding to a
        // multiple of four, so 5 bytes become 4 + 5 + 3 = 12 on the wire.
        xdr.xdrEncodeDynamicOpaque(in);
        xdr.xdrEncodeInt(sessionId);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        in = xdr.xdrDecodeDynamicOpaque();
        sessionId = xdr.xdrDecodeInt();
    }

}
