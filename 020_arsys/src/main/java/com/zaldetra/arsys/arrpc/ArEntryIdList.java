/*
 * Keeps an array of ArEntryIdType and writes it to XDR as a count followed by each id's encoding,
 * reading it back into a new array of that size.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEntryIdList implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 598185666639195644L;
	public ArEntryIdType value[];

    /**
     * The default is an empty array, which encodes as one zero count.
     */
    public ArEntryIdList() { value = new ArEntryIdType[0];}
    public ArEntryIdList(ArEntryIdType[] value) { this.value = value; }
    public ArEntryIdType[] getValue() { return value; }

    public ArEntryIdList(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        // The array and each element must be non-null, because the count comes from value.length
        // and each element encodes itself.
        final int n = value.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++) {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        final int n = xdr.xdrDecodeInt();
        // A negative count raises an IOException, and a count of 2 decodes two ArEntryIdType
        // values in order.
        if (n < 0) {
            throw new java.io.IOException("invalid array length " + n);
        }
        java.util.List<ArEntryIdType> list = new java.util.ArrayList<ArEntryIdType>();
        for (int i = 0; i < n; i++) {
            list.add(new ArEntryIdType(xdr));
        }
        value = list.toArray(new ArEntryIdType[list.size()]);
    }

}
