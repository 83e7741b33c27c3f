/*
 * Groups a control block, a list of output field values and a status list, and reads or writes
 * them as XDR in that order. The constructors that take no stream fill each field with an empty
 * instance when none is given, so the object can be encoded without setting every field. xdrDecode
 * rebuilds all three from the stream and replaces whatever the fields held.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArServiceEntry12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;
    public ArFieldValueList outputFieldList;
    public ArStatusList6 status;

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public void setOutputFieldList(ArFieldValueList outputFieldList) {
        this.outputFieldList = outputFieldList;
    }

    public ArFieldValueList getOutputFieldList() {
        return this.outputFieldList;
    }

    public void setStatus(ArStatusList6 status) {
        this.status = status;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    public ArServiceEntry12Out() {
        this.setControl(new ArControlStruct12());
        this.setOutputFieldList(new ArFieldValueList());
        this.setStatus(new ArStatusList6());
    }

    /**
     * A null argument is swapped for an empty instance, so passing only a status list still
     * produces an encodable object.
     */
    public ArServiceEntry12Out(ArControlStruct12 control, ArFieldValueList outputFieldList, ArStatusList6 status) {
        this.control = control == null ? new ArControlStruct12() : control;
        this.outputFieldList = outputFieldList == null ? new ArFieldValueList() : outputFieldList;
        this.status = status == null ? new ArStatusList6() : status;
    }

    public ArServiceEntry12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    /**
     * status is written last, after the variable-length field list, so its position in the stream
     * depends on how many field values come before it.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        this.outputFieldList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.outputFieldList = new ArFieldValueList(xdr);
        this.status = new ArStatusList6(xdr);
    }

    private static final long serialVersionUID = 7848809153606377430L;
}
