/*
 * Carries an array of ArEntryIdList elements over XDR as an int count followed by each element in
 * array order. xdrEncode and xdrDecode mirror each other: decoding reads the count, allocates a
 * fresh array of that size and lets each element read itself. A change to one side must therefore
 * be matched on the other.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryIdListList
 * Description: list of zero or more ArEntryIdList structures
 *
 */
public class ArEntryIdListList implements XdrAble, Serializable {

    private static final long serialVersionUID = -4570827553690626480L;

    public ArEntryIdList value[];

    public ArEntryIdListList() {
        value = new ArEntryIdList[0];
    }

    public ArEntryIdListList(ArEntryIdList[] v) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show up in
        // the next encoding.
        value = v;
    }

    public ArEntryIdList[] getValue() {
        return value;
    }

    public ArEntryIdListList(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = value.length;
        xdr.xdrEncodeInt(_size_0);
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = xdr.xdrDecodeInt();
        value = new ArEntryIdList[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryIdList(xdr);
        }
    }

}
// End of ArEntryIdListList.java
