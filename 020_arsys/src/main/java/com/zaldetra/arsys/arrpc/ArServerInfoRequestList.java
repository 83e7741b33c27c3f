/*
 * Holds a list of integer codes and sends it as an XDR counted int array, leaving the count and
 * element writing to the stream's vector methods.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArServerInfoRequestList implements XdrAble, Serializable {
    public int[] value;

    public ArServerInfoRequestList() {
        // An empty array encodes as a single zero count.
        this.value = new int[0];
    }

    public ArServerInfoRequestList(int[] value) {
        this.value = value;
    }

    public int[] getValue() {
        return value;
    }

    public ArServerInfoRequestList(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeIntVector( value );
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // The array is replaced by one of whatever length the stream reports, not kept at its
        // prior size.
        value = xdr.xdrDecodeIntVector();
    }

    private static final long serialVersionUID = 2564445007029199916L;
}
