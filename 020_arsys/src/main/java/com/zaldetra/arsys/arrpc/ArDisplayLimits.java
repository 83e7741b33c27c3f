/*
 * Wraps a single int, maxLength, that travels over XDR as one four-byte integer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayLimits implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = -6762784661804616766L;
	public int maxLength;

    public void setMaxLength(int maxLength)                     { this.maxLength = maxLength; }
    public int getMaxLength()                                   { return maxLength; }

    /**
     * Leaves maxLength at the Java default of 0.
     */
    public ArDisplayLimits() {
    }
    
    public ArDisplayLimits(int maxLength) {
		this.maxLength = maxLength;
    }
    
    /**
     * Builds the object by reading it straight from the stream through xdrDecode.
     */
    public ArDisplayLimits(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // XDR writes the int as four big-endian bytes, so 256 goes out as 00 00 01 00.
        xdr.xdrEncodeInt(maxLength);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // This overwrites any earlier value, and the stream must be positioned at this int.
        maxLength = xdr.xdrDecodeInt();
    }

}
