/*
 * Holds an array of ArDisplayInstanceList values and moves it to and from an XDR stream as a count
 * followed by each element in order. Encoding and decoding mirror each other, so the count that
 * xdrEncode writes is the count that xdrDecode reads back before decoding that many elements.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArDisplayInstanceListList implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 9010239188963214048L;
	public ArDisplayInstanceList value[];

    public ArDisplayInstanceListList() { value = new ArDisplayInstanceList[0];}
    public ArDisplayInstanceListList(ArDisplayInstanceList[] value) { this.value = value; }
    public ArDisplayInstanceList[] getValue() { return value; }

    public ArDisplayInstanceListList(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // The array must be non-null with no null slots, because its length is written as the
        // count and each element encodes itself.
        final int n = value.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        final int n = xdr.xdrDecodeInt();
        // A negative count is rejected before any element is read, and a count of zero yields an
        // empty array.
        if (n < 0) {
            throw new java.io.IOException("invalid array length " + n);
        }
        java.util.List<ArDisplayInstanceList> list = new java.util.ArrayList<ArDisplayInstanceList>();
        for (int i = 0; i < n; i++) {
            list.add(new ArDisplayInstanceList(xdr));
        }
        value = list.toArray(new ArDisplayInstanceList[list.size()]);
    }

}
