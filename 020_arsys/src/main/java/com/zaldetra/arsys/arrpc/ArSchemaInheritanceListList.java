/*
 * Encodes a list of inheritance lists as a counted XDR array whose elements are themselves counted
 * arrays, so the stream nests two length prefixes. Each element is handed to
 * ArSchemaInheritanceList, which reads its own count and entries.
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

public class ArSchemaInheritanceListList implements XdrAble, Serializable {
    public ArSchemaInheritanceList[] value;

    public ArSchemaInheritanceListList() {
        this.value = new ArSchemaInheritanceList[0];
    }

    public ArSchemaInheritanceListList(ArSchemaInheritanceList[] value) {
        this.value = value;
    }

    public ArSchemaInheritanceList[] getValue() {
        return value;
    }

    public ArSchemaInheritanceListList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    /**
     * value must be non-null with non-null elements. The outer count is written before any inner
     * list so the decoder knows how many times to loop.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; ++i) {
            value[i].xdrEncode( xdr );
        }
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // For example, a count of 1 followed by an inner count of 0 decodes to a one-element array
        // holding an empty inner list. A negative outer count raises OncRpcException.
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException("invalid array size: " + size);
        }
        List<ArSchemaInheritanceList> items = new ArrayList<ArSchemaInheritanceList>();
        for (int i = 0; i < size; ++i) {
            items.add(new ArSchemaInheritanceList(xdr));
        }
        value = items.toArray(new ArSchemaInheritanceList[items.size()]);
    }

    private static final long serialVersionUID = 5040857031218479655L;
}
