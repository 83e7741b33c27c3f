/*
 * Transfers an array of ArLocalizedRequestStruct over XDR as a count followed by the structs in
 * sequence. Decoding uses the count only to drive the loop: each struct is read by its stream
 * constructor and collected before the field is replaced.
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

public class ArLocalizedRequestList implements XdrAble, Serializable {

    public ArLocalizedRequestStruct[] value;
	private static final long serialVersionUID = 7244157304724421214L;

    public ArLocalizedRequestList() {
        // Starts empty, so encoding a default instance writes just a zero count.
        this.value = new ArLocalizedRequestStruct[0];
    }

    public ArLocalizedRequestList(ArLocalizedRequestStruct[] value) {
        this.value = value;
    }

    public ArLocalizedRequestStruct[] getValue() {
        return this.value;
    }

    public ArLocalizedRequestList(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int out_size = this.value.length;
        xdr.xdrEncodeInt(out_size);

        for (int i = 0; i < out_size; i++) {
            // Every element must be non-null. A null throws after the count and any earlier
            // elements have been written.
            this.value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int in_size = xdr.xdrDecodeInt();
        // Negative counts abort with OncRpcException before any struct is read.
        if (in_size < 0) {
            throw new OncRpcException("invalid array length: " + in_size);
        }
        List<ArLocalizedRequestStruct> items = new ArrayList<ArLocalizedRequestStruct>();
        for (int i = 0; i < in_size; i++) {
            items.add(new ArLocalizedRequestStruct(xdr));
        }
        // If a struct fails to decode, the exception propagates before this assignment, and value
        // keeps its old array.
        this.value = items.toArray(new ArLocalizedRequestStruct[items.size()]);
    }
}
