/*
 * Carries an array of ArEntryListStruct elements over XDR as an int count followed by each element
 * in array order, where each element is a 16-byte ID plus a string. xdrDecode reads the count,
 * replaces value with a new array of that size and builds each element from the stream. The old
 * array is dropped rather than filled.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListList
 * Description: list of zero or more ArEntryListStruct structures
 *
 */
public class ArEntryListList implements XdrAble, Serializable {

    private static final long serialVersionUID = -411856834981963658L;

    public ArEntryListStruct value[];

    public ArEntryListList() {
        // An empty array lets a default object encode as the single int 0 without a null check.
        value = new ArEntryListStruct[0];
    }

    public ArEntryListList(ArEntryListStruct[] v) {
        value = v;
    }

    public ArEntryListStruct[] getValue() {
        return value;
    }

    public ArEntryListList(XdrDecodingStream xdr) throws OncRpcException,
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
        value = new ArEntryListStruct[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListStruct(xdr);
        }
    }

}
// End of ArEntryListList.java
