/*
 * Wraps an array of ArCompoundSchema and carries it through XDR as a count followed by each
 * element in array order. xdrDecode reads the count, rejects a negative one, decodes that many
 * elements and replaces the array. The no-argument constructor starts with an empty array, so a
 * default instance encodes as a single zero.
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

public class ArCompoundSchemaList implements XdrAble, Serializable {

    public ArCompoundSchema[] value;

    private static final long serialVersionUID = 4398365531704580914L;

    public ArCompoundSchemaList() {
        value = new ArCompoundSchema[0];
    }

    /**
     * Stores the given array itself, not a copy, so later changes to it show up in what gets
     * encoded; a null array makes xdrEncode throw.
     */
    public ArCompoundSchemaList(ArCompoundSchema[] acompoundschema) {
        value = acompoundschema;
    }

    public ArCompoundSchema[] getValue() {
        return value;
    }

    public ArCompoundSchemaList(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        // A null element also makes its xdrEncode call throw, after the count and earlier elements
        // are already written.
        int i = value.length;
        xdrencodingstream.xdrEncodeInt(i);
        for (int j = 0; j < i; j++) {
            value[j].xdrEncode(xdrencodingstream);
        }
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        int i = xdrdecodingstream.xdrDecodeInt();
        // A negative count cannot be a length, so decoding stops with an IOException before
        // reading any element; a count of 0 yields an empty array.
        if (i < 0) {
            throw new IOException("Invalid list length: " + i);
        }
        List<ArCompoundSchema> list = new ArrayList<ArCompoundSchema>();
        for (int j = 0; j < i; j++) {
            list.add(new ArCompoundSchema(xdrdecodingstream));
        }
        value = list.toArray(new ArCompoundSchema[list.size()]);
    }
}
