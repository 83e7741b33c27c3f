/*
 * Wraps an array of ArCompoundSchema8 and moves it through XDR as a leading int count followed by
 * each element in index order. xdrDecode reads the count, throws IOException when it is negative,
 * decodes that many elements and replaces the array with them. The no-argument constructor gives
 * an empty array, so a default instance encodes as just 0.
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

public class ArCompoundSchemaList8 implements XdrAble, Serializable {

    public ArCompoundSchema8[] value;

    private static final long serialVersionUID = -5070197865093935402L;

    public ArCompoundSchemaList8() {
        value = new ArCompoundSchema8[0];
    }

    /**
     * The array is kept by reference, not copied; a null array makes xdrEncode throw when it reads
     * the length.
     */
    public ArCompoundSchemaList8(ArCompoundSchema8[] acompoundschema8) {
        value = acompoundschema8;
    }

    public ArCompoundSchema8[] getValue() {
        return value;
    }

    public ArCompoundSchemaList8(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        // Writing the length first lets the reader know how many elements follow; every element
        // must be non-null.
        int i = value.length;
        xdrencodingstream.xdrEncodeInt(i);
        for (int j = 0; j < i; j++) {
            value[j].xdrEncode(xdrencodingstream);
        }
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        int i = xdrdecodingstream.xdrDecodeInt();
        // A negative count stops decoding with IOException before any element is read; a count of
        // 0 simply yields an empty array.
        if (i < 0) {
            throw new IOException("Invalid list length: " + i);
        }
        List<ArCompoundSchema8> list = new ArrayList<ArCompoundSchema8>();
        for (int j = 0; j < i; j++) {
            list.add(new ArCompoundSchema8(xdrdecodingstream));
        }
        // If an element fails to decode, the exception leaves the previous array in place, since
        // value is assigned only here.
        value = list.toArray(new ArCompoundSchema8[list.size()]);

    }

}
