/*
 * Carries one integer limit, maxLength, and moves it to and from an XDR stream as a single
 * four-byte signed integer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArViewLimits implements XdrAble, Serializable {

    private static final long serialVersionUID = 73549308469759391L;

    public int maxLength;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Leaves maxLength at the Java default of 0.
     */
    public ArViewLimits() {
    }

    public ArViewLimits(int maxLength) {
        this.maxLength = maxLength;
    }

    public ArViewLimits(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * For example, a maxLength of 512 is written as the bytes 00 00 02 00, and xdrDecode reads
     * those four bytes back as 512.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(maxLength);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        maxLength = xdr.xdrDecodeInt();
    }

}
