/*
 * Holds field assignments in an array and moves them over an XDR stream. xdrEncode writes the
 * array length and then has each element encode itself; xdrDecode reads the length, rejects a
 * negative one, and builds the elements one by one from the stream. Both sides must therefore keep
 * the same element order.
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

/**
 * XDR variable-length array: a count followed by that many ArFieldAssignStruct elements.
 */
public class ArFieldAssignList implements XdrAble, Serializable {
    public ArFieldAssignStruct[] value;

    private static final long serialVersionUID = 2009735808034221223L;

    public ArFieldAssignList() {
        // An empty array rather than null, so a fresh list encodes as a lone count of 0.
        this.value = new ArFieldAssignStruct[0];
    }

    public ArFieldAssignList(ArFieldAssignStruct[] value) {
        // The caller's array is kept by reference, so later changes to it show up when the list is
        // encoded.
        this.value = value;
    }

    public ArFieldAssignStruct[] getValue() {
        return this.value;
    }

    public ArFieldAssignList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = this.value.length;
        // For three assignments this writes 3, then elements 0, 1 and 2 in index order.
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException("invalid array size " + size);
        }
        // value is replaced only after every element decoded.
        List<ArFieldAssignStruct> decoded = new ArrayList<ArFieldAssignStruct>();
        for (int i = 0; i < size; i++) {
            decoded.add(new ArFieldAssignStruct(xdr));
        }
        this.value = decoded.toArray(new ArFieldAssignStruct[decoded.size()]);
    }
}
