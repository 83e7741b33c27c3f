/*
 * Carries a length-prefixed array of ArLocaleType12 values: xdrEncode writes the length and then
 * each element, and xdrDecode reads a length and that many elements back into a fresh array. Each
 * element encodes as 65 bytes padded to 68, so n entries take 4 + 68n bytes; two entries take 140.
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

public class ArLocaleList12 implements XdrAble, Serializable {

    public ArLocaleType12[] value;
    private static final long serialVersionUID = -1561362692854922711L;

    public ArLocaleList12() {
        this.value = new ArLocaleType12[0];
    }

    public ArLocaleList12(ArLocaleType12[] value) {
        this.value = value;
    }

    public ArLocaleType12[] getValue() {
        return this.value;
    }

    public ArLocaleList12(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    @Override
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int out_size = this.value.length;
        xdr.xdrEncodeInt(out_size);

        for (int i = 0; i < out_size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    @Override
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int in_size = xdr.xdrDecodeInt();
        if (in_size < 0) {
            // A negative length cannot be a valid count, so decoding stops here.
            throw new OncRpcException("invalid array length: " + in_size);
        }
        List<ArLocaleType12> items = new ArrayList<ArLocaleType12>();
        for (int i = 0; i < in_size; i++) {
            items.add(new ArLocaleType12(xdr));
        }
        // The previous array is replaced only once every element has been read.
        this.value = items.toArray(new ArLocaleType12[items.size()]);
    }
}
