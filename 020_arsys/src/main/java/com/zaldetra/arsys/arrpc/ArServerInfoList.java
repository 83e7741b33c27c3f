/*
 * Carries a sequence of server information entries as a counted XDR array, one entry after
 * another. Encoding writes value.length and then each element; decoding reads the count, checks
 * it, and builds each entry from the stream.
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

public class ArServerInfoList implements XdrAble, Serializable {
    public ArServerInfoStruct[] value;

    /**
     * The default is an empty array, which encodes as just a zero count.
     */
    public ArServerInfoList() {
        this.value = new ArServerInfoStruct[0];
    }

    public ArServerInfoList(ArServerInfoStruct[] value) {
        this.value = value;
    }

    public ArServerInfoStruct[] getValue() {
        return value;
    }

    public ArServerInfoList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        int size = value.length;
        xdr.xdrEncodeInt(size);
        for (int i = 0; i < size; ++i) {
            value[i].xdrEncode( xdr );
        }
    }

    /**
     * For a count of 3, the loop constructs three ArServerInfoStruct objects in stream order. A
     * negative count stops decoding with an OncRpcException that carries the bad size.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        int size = xdr.xdrDecodeInt();
        if (size < 0) {
            throw new OncRpcException("invalid array size: " + size);
        }
        List<ArServerInfoStruct> items = new ArrayList<ArServerInfoStruct>();
        for (int i = 0; i < size; ++i) {
            items.add(new ArServerInfoStruct(xdr));
        }
        value = items.toArray(new ArServerInfoStruct[items.size()]);
    }

    private static final long serialVersionUID = 3693765191287603305L;
}
