/*
 * Carries one int field, dummy, as a single XDR integer, so encoding and decoding each touch
 * exactly four bytes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDummyIn implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = -5220178216419971037L;
	public int dummy;

    public void setDummy(int dummy)                             { this.dummy = dummy; }
    public int getDummy()                                       { return dummy; }

    /**
     * dummy stays 0, so encoding a default instance writes four zero bytes.
     */
    public ArDummyIn() {
    }
    
    public ArDummyIn(int dummy) {
		this.dummy = dummy;
    }
    
    /**
     * Reads the int at the stream's current position, so the caller must already have consumed
     * everything before it.
     */
    public ArDummyIn(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        xdr.xdrEncodeInt(dummy);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // This replaces any earlier value.
        dummy = xdr.xdrDecodeInt();
    }

}
