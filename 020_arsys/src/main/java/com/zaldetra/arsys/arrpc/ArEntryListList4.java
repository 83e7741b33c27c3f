/*
 * Carries an array of ArEntryListStruct4 elements over XDR as an int count followed by each
 * element in array order. It decodes by reading the count, allocating a new array and letting each
 * element read itself. The element differs from ArEntryListStruct only in holding an ID list
 * instead of a fixed 16-byte ID, so the element size on the wire varies with that list.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListList4
 * Description: list of zero or more ArEntryListStruct4 structures
 *
 */
public class ArEntryListList4 implements XdrAble, Serializable {

    private static final long serialVersionUID = 5744409219935382352L;

    public ArEntryListStruct4 value[];

    public ArEntryListList4() {
        value = new ArEntryListStruct4[0];
    }

    public ArEntryListList4(ArEntryListStruct4[] v) {
        value = v;
    }

    public ArEntryListStruct4[] getValue() {
        return value;
    }

    public ArEntryListList4(XdrDecodingStream xdr) throws OncRpcException,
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
        // A negative count makes this throw NegativeArraySizeException before any element is read.
        value = new ArEntryListStruct4[_size_0];
        for (int _i_0 = 0; _i_0 < _size_0; _i_0++) {
            value[_i_0] = new ArEntryListStruct4(xdr);
        }
    }

}
// End of ArEntryListList4.java
