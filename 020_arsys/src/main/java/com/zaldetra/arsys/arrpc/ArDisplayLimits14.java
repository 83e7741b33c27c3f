/*
 * Carries maxLength and lengthUnits as two XDR integers, encoded and decoded in that fixed order.
 * On the wire each instance takes eight bytes, against four for ArDisplayLimits, so the two
 * classes cannot be read from each other's encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayLimits14 implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 2906483738107349068L;
	public int maxLength;
    public int lengthUnits;

    public void setMaxLength(int maxLength)                     { this.maxLength = maxLength; }
    public int getMaxLength()                                   { return maxLength; }

    public void setLengthUnits(int lengthUnits)                 { this.lengthUnits = lengthUnits; }
    public int getLengthUnits()                                 { return lengthUnits; }

    /**
     * Both fields start at 0 until they are set.
     */
    public ArDisplayLimits14() {
    }
    
    public
    ArDisplayLimits14(int maxLength, int lengthUnits)
    {
		this.maxLength = maxLength;
		this.lengthUnits = lengthUnits;
    }
    
    public ArDisplayLimits14(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // With maxLength 10 and lengthUnits 1, the stream receives eight bytes: 00 00 00 0A, then
        // 00 00 00 01.
        xdr.xdrEncodeInt(maxLength);
        xdr.xdrEncodeInt(lengthUnits);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // Values are read back in the order they were written, and swapping these two lines would
        // exchange them.
        maxLength = xdr.xdrDecodeInt();
        lengthUnits = xdr.xdrDecodeInt();
    }

}
