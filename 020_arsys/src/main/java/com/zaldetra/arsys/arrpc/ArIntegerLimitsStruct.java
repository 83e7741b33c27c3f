/*
 * Holds a low and a high int bound and converts them to and from XDR as two consecutive ints, low
 * first.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIntegerLimitsStruct implements XdrAble, Serializable {
    public int rangeLow;
    /**
     * Nothing checks rangeLow against rangeHigh; a pair such as 10 and 5 is stored and sent
     * unchanged.
     */
    public int rangeHigh;

    private static final long serialVersionUID = -4009846678655917878L;

    public void setRangeLow(int rangeLow)
    {
        this.rangeLow = rangeLow;
    }

    public int getRangeLow()
    {
        return this.rangeLow;
    }
    public void setRangeHigh(int rangeHigh)
    {
        this.rangeHigh = rangeHigh;
    }

    public int getRangeHigh()
    {
        return this.rangeHigh;
    }

    /**
     * Both bounds default to zero.
     */
    public ArIntegerLimitsStruct() {
    }

    public ArIntegerLimitsStruct(int rangeLow, int rangeHigh)
    {
        this.rangeLow = rangeLow;
        this.rangeHigh = rangeHigh;
    }

    public ArIntegerLimitsStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.rangeLow);
        // Written after rangeLow, the order xdrDecode expects when it reads the two ints back.
        xdr.xdrEncodeInt(this.rangeHigh);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.rangeLow = xdr.xdrDecodeInt();
        this.rangeHigh = xdr.xdrDecodeInt();
    }
}
