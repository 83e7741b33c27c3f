/*
 * Holds an array of ArEntryBlockStruct and transfers it over XDR as an int count followed by each
 * element's opaque block. Each decode builds a fresh array.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEntryBlockList implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 2987855634818844329L;
	public ArEntryBlockStruct value[];

    /**
     * An empty array makes the default list encode as a single zero count.
     */
    public ArEntryBlockList() { value = new ArEntryBlockStruct[0];}
    public ArEntryBlockList(ArEntryBlockStruct[] value) { this.value = value; }
    public ArEntryBlockStruct[] getValue() { return value; }

    public ArEntryBlockList(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // Every slot must hold a non-null struct, because each one is asked to encode itself.
        final int n = value.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        final int n = xdr.xdrDecodeInt();
        // A negative count fails before any element is read. Elements are gathered in a list and
        // then copied into an array of exactly n entries.
        if (n < 0) {
            throw new java.io.IOException("invalid array length " + n);
        }
        java.util.List<ArEntryBlockStruct> list = new java.util.ArrayList<ArEntryBlockStruct>();
        for (int i = 0; i < n; i++) {
            list.add(new ArEntryBlockStruct(xdr));
        }
        value = list.toArray(new ArEntryBlockStruct[list.size()]);
    }

}
