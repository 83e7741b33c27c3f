package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC list-forms request of plug-in protocol versions 2 and 3.
 */
public class ArEsArdbcGetListFormsIn extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
        return this.control;
    }

    public ArNameType8 vendorName;

    public void setVendorName(ArNameType8 value) {
        this.vendorName = value;
    }

    public ArNameType8 getVendorName() {
        return this.vendorName;
    }

    private static final long serialVersionUID = 4052637615157464911L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetListFormsIn() {
        setControl(new ArEsControlStruct());
        setVendorName(new ArNameType8());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetListFormsIn(ArEsControlStruct control,
                                   ArNameType8 vendorName) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetListFormsIn(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
    }
}
