package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request for one container; mask selects the properties and refTypes the reference types to return.
 */
public class ArGetContainer12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    public ArReferenceTypeList refTypes;

    public void setRefTypes(ArReferenceTypeList value) {
        this.refTypes = value;
    }

    public ArReferenceTypeList getRefTypes() {
        return this.refTypes;
    }

    private static final long serialVersionUID = 930894824835486289L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetContainer12In() {
        setControl(new ArControlStruct12());
        setRefTypes(new ArReferenceTypeList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetContainer12In(ArControlStruct12 control,
                              String name,
                              int mask,
                              ArReferenceTypeList refTypes) {
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        this.mask = mask;
        this.refTypes = refTypes != null ? refTypes : new ArReferenceTypeList();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetContainer12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, mask, refTypes. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.mask);
        this.refTypes.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.mask = xdr.xdrDecodeInt();
        this.refTypes = new ArReferenceTypeList(xdr);
    }
}
