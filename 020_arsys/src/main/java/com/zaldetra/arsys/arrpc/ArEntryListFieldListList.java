/*
 * Carries a list of lists: an array of ArEntryListFieldList elements, each itself a counted array.
 * On the wire this is an outer int count followed by each inner list's own count and elements.
 * xdrDecode reads the outer count, allocates a new array and lets each inner list decode itself in
 * turn, so the stream holds nested counts in strict order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListFieldListList
 * Description: list of zero or more ArEntryListFieldList structures
 *
 */
public class ArEntryListFieldListList implements XdrAble, Serializable {

    private static final long serialVersionUID = -3092439816280684131L;

    public ArEntryListFieldList value[];

    public ArEntryListFieldListList() {
        value = new ArEntryListFieldList[0];
    }

    public ArEntryListFieldListList(ArEntryListFieldList[] v) {
        value = v;
    }

    public ArEntryListFieldList[] getValue() {
        return value;
    }

    public ArEntryListFieldListList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // A null value array or a null element throws NullPointerException here, since neither is
        // checked.
        int _size_0 = value.length;
        xdr.xdrEncodeInt(_size_0);
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = xdr.xdrDecodeInt();
        value = new ArEntryListFieldList[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListFieldList(xdr);
        }
    }

}
// End of ArEntryListFieldListList.java
