package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Create-entry request of protocol versions 8 to 10: the form, then the field values of the new entry.
 */
public class ArCreateEntry8In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct6 control;

    public void setControl(ArControlStruct6 value) {
        this.control = value;
    }

    public ArControlStruct6 getControl() {
        return this.control;
    }

    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArFieldValueList fieldList;

    public void setFieldList(ArFieldValueList value) {
        this.fieldList = value;
    }

    public ArFieldValueList getFieldList() {
        return this.fieldList;
    }

    private static final long serialVersionUID = 1612498806588012539L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateEntry8In() {
        setControl(new ArControlStruct6());
        setFieldList(new ArFieldValueList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateEntry8In(ArControlStruct6 control,
                            String schema,
                            ArFieldValueList fieldList) {
        this.control = control != null ? control : new ArControlStruct6();
        this.schema = schema != null ? schema : "";
        this.fieldList = fieldList != null ? fieldList : new ArFieldValueList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateEntry8In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, fieldList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.fieldList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct6(xdr);
        this.schema = xdr.xdrDecodeString();
        this.fieldList = new ArFieldValueList(xdr);
    }
}
