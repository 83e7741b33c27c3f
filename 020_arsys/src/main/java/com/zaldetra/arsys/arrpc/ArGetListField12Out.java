/*
 * Reply record of an ArControlStruct12 control, an internal id list and a status list, written to
 * and read from XDR in that fixed order. It is the counterpart of ArGetListField11Out with only
 * the control struct type changed, keeping the same id list and status types.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArInternalIdList idList;

    public void setIdList(ArInternalIdList value) {
        this.idList = value;
    }

    public ArInternalIdList getIdList() {
        return this.idList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Java serialization checks this value when reading, so it must stay stable for stored
     * instances to remain readable.
     */
    private static final long serialVersionUID = 2629100304135984754L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListField12Out() {
        // Gives each part an empty instance so that encoding a new reply does not hit a null
        // field.
        setControl(new ArControlStruct12());
        setIdList(new ArInternalIdList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListField12Out(ArControlStruct12 control,
                               ArInternalIdList idList,
                               ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.idList = idList != null ? idList : new ArInternalIdList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListField12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Unlike the default constructor, this path builds each part from the stream and makes no
        // empty placeholders.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Writes control, id list and status back to back with no separator, so the reader depends
        // entirely on field order.
        this.control.xdrEncode(xdr);
        this.idList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.idList = new ArInternalIdList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
