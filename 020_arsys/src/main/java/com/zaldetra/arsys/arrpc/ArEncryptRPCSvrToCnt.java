/*
 * Pairs a byte array, out, with an int errorCode and moves them through XDR as variable-length
 * opaque data followed by one integer, the same layout ArEncryptRPCCntToSvr uses.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEncryptRPCSvrToCnt implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 5844164048889766323L;
	public byte out[];
    public int errorCode;

    public void setOut(byte[] out)                              { this.out = out; }
    /**
     * Changes one byte in place, and the index has to lie within the current array.
     */
    public void setOut(int i, byte out)                         { this.out[i] = out; }
    public byte[] getOut()                                      { return out; }
    public byte getOut(int i)                                   { return out[i]; }

    public void setErrorCode(int errorCode)                     { this.errorCode = errorCode; }
    public int getErrorCode()                                   { return errorCode; }

    public ArEncryptRPCSvrToCnt() {
    	this.out = new byte[0];
    }
    
    /**
     * The array is kept as passed and must be non-null for xdrEncode.
     */
    public ArEncryptRPCSvrToCnt(byte[] out, int errorCode) {
    	this.out = out;
		this.errorCode = errorCode;
    }
    
    public ArEncryptRPCSvrToCnt(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        xdr.xdrEncodeDynamicOpaque(out);
        xdr.xdrEncodeInt(errorCode);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // The bytes are read first because the encoder writes them first. An empty array still
        // costs its four-byte length, so an empty payload plus errorCode takes eight bytes.
        out = xdr.xdrDecodeDynamicOpaque();
        errorCode = xdr.xdrDecodeInt();
    }

}
