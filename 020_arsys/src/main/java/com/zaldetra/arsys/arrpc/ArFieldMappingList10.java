/*
 * Moves a list of version 10 field mappings through an XDR stream. Each element is a union, so
 * encoding writes the count and then, for each mapping, its type code and whatever member that
 * code selects. Decoding reads the count, rejects negatives, and lets each element read its own
 * code and member.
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
 * XDR variable-length array: a count followed by that many ArFieldMappingStruct10 elements.
 */
public class ArFieldMappingList10 implements XdrAble, Serializable {
    public ArFieldMappingStruct10[] value;

    private static final long serialVersionUID = 2536321967352929879L;

    public ArFieldMappingList10() {
        // Empty by default, so encoding needs no setup and writes just 0.
        this.value = new ArFieldMappingStruct10[0];
    }

    public ArFieldMappingList10(ArFieldMappingStruct10[] value) {
        this.value = value;
    }

    public ArFieldMappingStruct10[] getValue() {
        return this.value;
    }

    public ArFieldMappingList10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        int size = this.value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; i++) {
            this.value[i].xdrEncode(xdr);
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            // Thrown before anything is allocated, so value keeps its previous array.
            throw new OncRpcException("invalid array size " + size);
        }
        // value is replaced only after every element decoded.
        List<ArFieldMappingStruct10> decoded = new ArrayList<ArFieldMappingStruct10>();
        for (int i = 0; i < size; i++) {
            // An element whose type code carries no member reads only that code from the stream.
            decoded.add(new ArFieldMappingStruct10(xdr));
        }
        this.value = decoded.toArray(new ArFieldMappingStruct10[decoded.size()]);
    }
}
