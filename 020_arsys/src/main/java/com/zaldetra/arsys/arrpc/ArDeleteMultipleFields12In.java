package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request to delete several fields of a form at once, with one delete option for all.
 */
public class ArDeleteMultipleFields12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArInternalIdList fieldIdList;

    public void setFieldIdList(ArInternalIdList value) {
        this.fieldIdList = value;
    }

    public ArInternalIdList getFieldIdList() {
        return this.fieldIdList;
    }

    public int deleteOption;

    public void setDeleteOption(int value) {
        this.deleteOption = value;
    }

    public int getDeleteOption() {
        return this.deleteOption;
    }

    private static final long serialVersionUID = 1466796341564239100L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArDeleteMultipleFields12In() {
        setControl(new ArControlStruct12());
        setFieldIdList(new ArInternalIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArDeleteMultipleFields12In(ArControlStruct12 control,
                                      String schema,
                                      ArInternalIdList fieldIdList,
                                      int deleteOption) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.fieldIdList = fieldIdList != null ? fieldIdList : new ArInternalIdList();
        this.deleteOption = deleteOption;
    }

    /**
     * Deserializing constructor.
     */
    public ArDeleteMultipleFields12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, fieldIdList, deleteOption. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.fieldIdList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.deleteOption);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.fieldIdList = new ArInternalIdList(xdr);
        this.deleteOption = xdr.xdrDecodeInt();
    }
}
