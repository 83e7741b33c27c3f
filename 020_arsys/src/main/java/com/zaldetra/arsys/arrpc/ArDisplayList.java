/*
 * Holds an array of ArDisplayStruct and writes it to XDR as an element count followed by each
 * struct's own encoding, reading it back the same way.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayList implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = -9039797612134102447L;
	public ArDisplayStruct value[];

    /**
     * Starts with an empty array, so a fresh list encodes as just a zero count.
     */
    public ArDisplayList() { value = new ArDisplayStruct[0];}
    /**
     * Stores the caller's array itself, so later edits to that array show up here.
     */
    public ArDisplayList(ArDisplayStruct[] value) { this.value = value; }
    public ArDisplayStruct[] getValue() { return value; }

    public ArDisplayList(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        final int n = value.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        final int n = xdr.xdrDecodeInt();
        // A negative count stops decoding with an IOException, and a count of 3 decodes three
        // ArDisplayStruct values in sequence.
        if (n < 0) {
            throw new java.io.IOException("invalid array length " + n);
        }
        java.util.List<ArDisplayStruct> list = new java.util.ArrayList<ArDisplayStruct>();
        for (int i = 0; i < n; i++) {
            list.add(new ArDisplayStruct(xdr));
        }
        value = list.toArray(new ArDisplayStruct[list.size()]);
    }

}
