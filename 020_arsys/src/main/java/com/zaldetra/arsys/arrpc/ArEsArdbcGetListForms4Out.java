package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC reply with the vendor's forms, then the status list.
 */
public class ArEsArdbcGetListForms4Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArCompoundSchemaList12 forms;

    public void setForms(ArCompoundSchemaList12 value) {
        this.forms = value;
    }

    public ArCompoundSchemaList12 getSchema() {
        return this.forms;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 4472165734802092229L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetListForms4Out() {
        setControl(new ArEsRpcControlStruct());
        setForms(new ArCompoundSchemaList12());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetListForms4Out(ArEsRpcControlStruct control,
                                     ArCompoundSchemaList12 forms,
                                     ArStatusList6 status) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.forms = forms != null ? forms : new ArCompoundSchemaList12();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetListForms4Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, forms, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.forms.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.forms = new ArCompoundSchemaList12(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
