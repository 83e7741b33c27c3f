/*
 * Wraps an array of version-11 bulk-entry argument structures as a counted XDR list: an int length
 * followed by each element. Decoding rebuilds a new array of exactly the decoded length, and the
 * default constructor starts with an empty array.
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

public class ArBulkEntryArgList11
        implements XdrAble, Serializable
{
    public ArBulkEntryArgStruct11[] value;

    public ArBulkEntryArgList11()
    {
        this.value = new ArBulkEntryArgStruct11[0];
    }

    public ArBulkEntryArgList11(ArBulkEntryArgStruct11[] value)
    {
        // The array is stored by reference, so later changes the caller makes to it show through
        // getValue.
        this.value = value;
    }

    public ArBulkEntryArgStruct11[] getValue()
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
        // Negative counts are rejected up front; a count of two reads two structures back to back.
        if (n < 0)
        {
            throw new OncRpcException("invalid array length: " + n);
        }
        List<ArBulkEntryArgStruct11> list = new ArrayList<ArBulkEntryArgStruct11>();
        for (int i = 0; i < n; i++)
        {
            list.add(new ArBulkEntryArgStruct11(xdr));
        }
        value = list.toArray(new ArBulkEntryArgStruct11[list.size()]);
    }

    public ArBulkEntryArgList11(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -1761094267473806862L;
}
