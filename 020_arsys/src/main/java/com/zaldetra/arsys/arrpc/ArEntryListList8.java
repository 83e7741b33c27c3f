/*
 * Carries an array of ArEntryListStruct8 elements over XDR as an int count followed by each
 * element's own encoding in array order. Decoding reads the count, replaces value with a fresh
 * array of that size and constructs each element directly from the stream. The count must be read
 * before any element, and elements must be read in the order written.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListList8
 * Description: list of zero or more ArEntryListStruct8 structures
 *
 */
public class ArEntryListList8 implements XdrAble, Serializable {

    private static final long serialVersionUID = 6155570738839414917L;

    public ArEntryListStruct8 value[];

    public ArEntryListList8() {
        value = new ArEntryListStruct8[0];
    }

    public ArEntryListList8(ArEntryListStruct8[] v) {
        value = v;
    }

    public ArEntryListStruct8[] getValue() {
        return value;
    }

    public ArEntryListList8(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // A null value or a null element throws NullPointerException. For a null element, the
        // count has already been written by then.
        int _size_0 = value.length;
        xdr.xdrEncodeInt(_size_0);
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        int _size_0 = xdr.xdrDecodeInt();
        value = new ArEntryListStruct8[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListStruct8(xdr);
        }
    }

}
// End of ArEntryListList8.java
