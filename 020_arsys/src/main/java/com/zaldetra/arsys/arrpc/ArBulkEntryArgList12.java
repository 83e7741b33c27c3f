/*
 * Holds an array of version-12 bulk-entry argument structures and serializes it in XDR as a count
 * followed by the elements in array order. xdrDecode and the decoding constructor discard any
 * previous contents and build a fresh array sized to what was read. The default constructor gives
 * an empty array.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArBulkEntryArgList12
        implements XdrAble, Serializable
{
    public ArBulkEntryArgStruct12[] value;

    public ArBulkEntryArgList12()
    {
        this.value = new ArBulkEntryArgStruct12[0];
    }

    public ArBulkEntryArgList12(ArBulkEntryArgStruct12[] value)
    {
        // Keeps the caller's array itself, and a null array is not replaced here.
        this.value = value;
    }

    public ArBulkEntryArgStruct12[] getValue()
    {
        return this.value;
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        int n = value.length;
        xdr.xdrEncodeInt(n);
        for (int i = 0; i < n; i++)
        {
            value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        int n = xdr.xdrDecodeInt();
        // Any negative count stops decoding with an exception; zero gives an empty array without
        // reading further.
        if (n < 0)
        {
            throw new OncRpcException("invalid array length: " + n);
        }
        List<ArBulkEntryArgStruct12> list = new ArrayList<ArBulkEntryArgStruct12>();
        for (int i = 0; i < n; i++)
        {
            list.add(new ArBulkEntryArgStruct12(xdr));
        }
        value = list.toArray(new ArBulkEntryArgStruct12[list.size()]);
    }

    public ArBulkEntryArgList12(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 9173960441184743913L;
}
