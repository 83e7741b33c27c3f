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
 * ARDBC request for the fields of one vendor form.
 */
public class ArEsArdbcGetMultipleFields4In extends ArRpcXdrIn implements XdrAble, Serializable {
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

    public ArCompoundSchema12 schema;

    public void setSchema(ArCompoundSchema12 value) {
        this.schema = value;
    }

    public ArCompoundSchema12 getSchema() {
        return this.schema;
    }

    private static final long serialVersionUID = 920816229547774521L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetMultipleFields4In() {
        setControl(new ArEsRpcControlStruct());
        setVendorName(new ArNameType8());
        setSchema(new ArCompoundSchema12());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetMultipleFields4In(ArEsRpcControlStruct control,
                                         ArNameType8 vendorName,
                                         ArCompoundSchema12 schema) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
        this.schema = schema != null ? schema : new ArCompoundSchema12();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetMultipleFields4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName, schema. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
        this.schema.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
        this.schema = new ArCompoundSchema12(xdr);
    }
}
