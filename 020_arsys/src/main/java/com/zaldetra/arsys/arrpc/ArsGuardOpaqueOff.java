/*
 * Wraps one int, junk, that travels over ONC RPC as a single XDR integer. The stream constructor
 * fills it by decoding, and xdrEncode writes it back in the same form.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArsGuardOpaqueOff implements XdrAble, java.io.Serializable {
	private static final long serialVersionUID = -268527494295380928L;

	public void setJunk ( int in_val ) {
        junk = in_val;
    }

    public int getJunk () {
        return junk;
    }

    /**
     * Leaves junk at the Java default of 0.
     */
    public  ArsGuardOpaqueOff () {
    }

    public  ArsGuardOpaqueOff ( int junk ) {
        this.junk = junk;
    }

    public  ArsGuardOpaqueOff ( XdrDecodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public  void xdrEncode (XdrEncodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdr.xdrEncodeInt(junk);
    }

    public  void xdrDecode (XdrDecodingStream xdr )
           throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // Reads the one XDR int that xdrEncode writes and replaces any earlier junk value.
        junk = xdr.xdrDecodeInt();
    }
    public int junk;
}
// End of ArsGuardOpaqueOff.java
