/*
 * Serialises an array of ArLocaleType over XDR as an element count followed by each entry's
 * fixed-size opaque. Decoding reverses this: it creates one ArLocaleType per counted entry from
 * the stream, then swaps in the new array.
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

public class ArLocaleList implements XdrAble, Serializable {

    public ArLocaleType[] value;
    private static final long serialVersionUID = -5893273670804554757L;

    public ArLocaleList() {
        // The empty default array encodes as a single zero count.
        this.value = new ArLocaleType[0];
    }

    public ArLocaleList(ArLocaleType[] value) {
        this.value = value;
    }

    public ArLocaleType[] getValue() {
        return this.value;
    }

    public ArLocaleList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int out_size = this.value.length;
        xdr.xdrEncodeInt(out_size);

        for (int i = 0; i < out_size; i++) {
            // Each slot must be non-null. The count is already written, so a null here leaves the
            // stream with fewer elements than announced.
            this.value[i].xdrEncode(xdr);
        }
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int in_size = xdr.xdrDecodeInt();
        // Rejects negative counts before reading any element.
        if (in_size < 0) {
            throw new OncRpcException("invalid array length: " + in_size);
        }
        List<ArLocaleType> items = new ArrayList<ArLocaleType>();
        for (int i = 0; i < in_size; i++) {
            items.add(new ArLocaleType(xdr));
        }
        // Assignment happens last, so a decode error keeps the old array.
        this.value = items.toArray(new ArLocaleType[items.size()]);
    }
}
