package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Allowed or functional currency of a currency field: the code, then its precision.
 */
public class ArCurrencyDetailStruct implements XdrAble, Serializable {
    public ArCurrencyCodeType currencyCode;

    public void setCurrencyCode(ArCurrencyCodeType value) {
        this.currencyCode = value;
    }

    public ArCurrencyCodeType getCurrencyCode() {
        return this.currencyCode;
    }

    public int precision;

    public void setPrecision(int value) {
        this.precision = value;
    }

    public int getPrecision() {
        return this.precision;
    }

    private static final long serialVersionUID = 801235369072136115L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCurrencyDetailStruct() {
        setCurrencyCode(new ArCurrencyCodeType());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCurrencyDetailStruct(ArCurrencyCodeType currencyCode,
                                  int precision) {
        this.currencyCode = currencyCode != null ? currencyCode : new ArCurrencyCodeType();
        this.precision = precision;
    }

    /**
     * Deserializing constructor.
     */
    public ArCurrencyDetailStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: currencyCode, precision. Nothing marks where a part starts.
        this.currencyCode.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.precision);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.currencyCode = new ArCurrencyCodeType(xdr);
        this.precision = xdr.xdrDecodeInt();
    }
}
