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
 * ARDBC rollback request: same layout as the commit request.
 */
public class ArEsArdbcRollback4In extends ArRpcXdrIn implements XdrAble, Serializable {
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

    public ArInternalId transId;

    public void setTransId(ArInternalId value) {
        this.transId = value;
    }

    public ArInternalId getTransId() {
        return this.transId;
    }

    private static final long serialVersionUID = 4316875220039220108L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcRollback4In() {
        setControl(new ArEsRpcControlStruct());
        setVendorName(new ArNameType8());
        setTransId(new ArInternalId());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcRollback4In(ArEsRpcControlStruct control,
                                ArNameType8 vendorName,
                                ArInternalId transId) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
        this.transId = transId != null ? transId : new ArInternalId();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcRollback4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName, transId. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
        this.transId.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
        this.transId = new ArInternalId(xdr);
    }
}
