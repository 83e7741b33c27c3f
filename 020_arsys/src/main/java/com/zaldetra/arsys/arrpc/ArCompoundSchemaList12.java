/*
 * Wraps an array of ArCompoundSchema12 and encodes it through XDR as an int count and then each
 * element in order. Decoding reverses this: read the count, refuse a negative one with
 * IOException, decode that many elements and store them as the new array. A default instance holds
 * an empty array and so encodes as the single value 0.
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

public class ArCompoundSchemaList12 implements XdrAble, Serializable {

    public ArCompoundSchema12[] value;

    private static final long serialVersionUID = -2131914027775536612L;

    public ArCompoundSchemaList12() {
        value = new ArCompoundSchema12[0];
    }

    /**
     * Keeps a reference to the caller's array rather than copying it; passing null makes the next
     * encode fail on value.length.
     */
    public ArCompoundSchemaList12(ArCompoundSchema12[] acompoundschema12) {
        value = acompoundschema12;
    }

    public ArCompoundSchema12[] getValue() {
        return value;
    }

    public ArCompoundSchemaList12(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        // The count is taken from the array length at call time, so it always matches the number
        // of elements written after it.
        int i = value.length;
        xdrencodingstream.xdrEncodeInt(i);
        for (int j = 0; j < i; j++) {
            value[j].xdrEncode(xdrencodingstream);
        }
    }

    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        int i = xdrdecodingstream.xdrDecodeInt();
        // Rejecting negative counts keeps a bad stream from being read as a list; zero is allowed
        // and produces an empty array.
        if (i < 0) {
            throw new IOException("Invalid list length: " + i);
        }
        List<ArCompoundSchema12> list = new ArrayList<ArCompoundSchema12>();
        for (int j = 0; j < i; j++) {
            list.add(new ArCompoundSchema12(xdrdecodingstream));
        }
        // Elements are gathered in a list first and turned into a correctly sized array only after
        // all of them decode.
        value = list.toArray(new ArCompoundSchema12[list.size()]);
    }
}
