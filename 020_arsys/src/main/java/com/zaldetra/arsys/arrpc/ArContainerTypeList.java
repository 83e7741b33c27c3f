/*
 * Wraps an int array and moves it over XDR as a variable-length integer array by way of the
 * library's int-vector calls.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArContainerTypeList implements XdrAble,  Serializable {
    public int[] value;

	private static final long serialVersionUID = 2337864048438584731L;

	public ArContainerTypeList() {
        // An empty array encodes as just a length of 0.
        value = new int[0];
    }

    public ArContainerTypeList(int[] value) {
        this.value = value;
    }

    public int[] getValue() {
        return this.value;
    }

    public ArContainerTypeList(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // The length goes out before the values, so {3, 7} is sent as 2, 3, 7; value must not be
        // null.
        xdr.xdrEncodeIntVector(value);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // Replaces value with a new array whose length is the one read from the stream.
        value = xdr.xdrDecodeIntVector();
    }

}
