/*
 * Carries an array of ArEntryListFieldStruct elements over XDR as an int count followed by each
 * element's encoding in array order. Decoding mirrors that layout: it reads the count, replaces
 * value with a new array of that size, and constructs each element straight from the stream. For
 * example, two elements encode as the int 2 and then two field structures.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListFieldList
 * Description: list of zero or more ArEntryListFieldStruct structures
 *
 */
public class ArEntryListFieldList implements XdrAble, Serializable {

    private static final long serialVersionUID = -472253138165772153L;

    public ArEntryListFieldStruct value[];

    public ArEntryListFieldList() {
        value = new ArEntryListFieldStruct[0];
    }

    public ArEntryListFieldList(ArEntryListFieldStruct[] v) {
        value = v;
    }

    public ArEntryListFieldStruct[] getValue() {
        return value;
    }

    public ArEntryListFieldList(XdrDecodingStream xdr) throws OncRpcException,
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
        // A negative count from the stream makes this allocation throw NegativeArraySizeException.
        // A count of 0 yields an empty list and reads nothing further.
        value = new ArEntryListFieldStruct[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListFieldStruct(xdr);
        }
    }

}
// End of ArEntryListFieldList.java
