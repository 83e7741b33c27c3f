/*
 * Carries an array of ArFieldValueList objects over XDR, nesting one length-prefixed array inside
 * another. Encoding writes the outer count, then each inner list writes its own count and values.
 * Decoding reads the outer count, rejects a negative one, and builds each inner list from the
 * stream in turn.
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
 * XDR variable-length array of field value lists, one list per entry.
 */
public class ArFieldValueListList implements XdrAble, Serializable {
    public ArFieldValueList[] value;

    private static final long serialVersionUID = 3148726709051451829L;

    public ArFieldValueListList() {
        // An empty outer array encodes as a single 0.
        this.value = new ArFieldValueList[0];
    }

    public ArFieldValueListList(ArFieldValueList[] value) {
        this.value = value;
    }

    public ArFieldValueList[] getValue() {
        return this.value;
    }

    public ArFieldValueListList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = this.value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            // For two inner lists of 3 and 1 values, the stream holds 2, then 3 and three values,
            // then 1 and one value.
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
        List<ArFieldValueList> decoded = new ArrayList<ArFieldValueList>();
        for (int i = 0; i < size; i++) {
            // Each inner list applies its own negative-count check, so a bad inner count also
            // aborts the whole decode and leaves value unchanged.
            decoded.add(new ArFieldValueList(xdr));
        }
        this.value = decoded.toArray(new ArFieldValueList[decoded.size()]);
    }
}
