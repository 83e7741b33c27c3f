package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC request for the list of external forms the vendor offers.
 */
public class ArEsArdbcGetListForms4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArNameType8 vendorName;

    public void setVendorName(ArNameType8 value) {
        this.vendorName = value;
    }

    public ArNameType8 getVendorName() {
        return this.vendorName;
    }

    private static final long serialVersionUID = 179667993265818321L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetListForms4In() {
        setControl(new ArEsRpcControlStruct());
        setVendorName(new ArNameType8());
    }

    /**
     * Constructor for a request that names no vendor.
     */
    public ArEsArdbcGetListForms4In(ArEsRpcControlStruct control) {
        this(control, null);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetListForms4In(ArEsRpcControlStruct control,
                                    ArNameType8 vendorName) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetListForms4In(XdrDecodingStream xdr)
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
        this.control = new ArEsRpcControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
    }
}
