/*
 * Carries a container list request for the version 12 control block, with filters by change time,
 * container types, an attributes int, owner objects and a property list, and writes or reads it as
 * XDR. A caller fills it through a constructor or the setters and then calls xdrEncode, which
 * writes the six parts in a fixed order. The receiving side builds it with the stream constructor,
 * which hands everything to xdrDecode. Every object part must be non-null at encode time. Only the
 * constructors guarantee this, because the setters pass null through.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Container list request of protocol version 12: ArGetListContainer11In with the version 12
 * control block.
 */
public class ArGetListContainer12In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * Like every field here it is public, so code may assign it directly, null included, without
     * going through the setter.
     */
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    public ArContainerTypeList containerTypes;

    public void setContainerTypes(ArContainerTypeList value) {
        this.containerTypes = value;
    }

    public ArContainerTypeList getContainerTypes() {
        return this.containerTypes;
    }

    /**
     * The only primitive part; it stays 0 unless set, because the default constructor does not
     * touch it.
     */
    public int attributes;

    public void setAttributes(int value) {
        this.attributes = value;
    }

    public int getAttributes() {
        return this.attributes;
    }

    public ArContainerOwnerObjList8 ownerObjList;

    public void setOwnerObjList(ArContainerOwnerObjList8 value) {
        this.ownerObjList = value;
    }

    public ArContainerOwnerObjList8 getOwnerObjList() {
        return this.ownerObjList;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    /**
     * Fixed Java serialization version; changing it breaks deserializing instances written before
     * the change.
     */
    private static final long serialVersionUID = 1728594467233659253L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListContainer12In() {
        // Uses the setters while the all value constructor assigns fields directly; the effect is
        // the same, since each setter is a plain assignment.
        setControl(new ArControlStruct12());
        setChangedSince(new ArTimestamp());
        setContainerTypes(new ArContainerTypeList());
        setOwnerObjList(new ArContainerOwnerObjList8());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListContainer12In(ArControlStruct12 control,
                                  ArTimestamp changedSince,
                                  ArContainerTypeList containerTypes,
                                  int attributes,
                                  ArContainerOwnerObjList8 ownerObjList,
                                  ArPropList objPropList) {
        this.control = control != null ? control : new ArControlStruct12();
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
        this.containerTypes = containerTypes != null ? containerTypes : new ArContainerTypeList();
        // Copied without any range check; any int, negative ones included, is sent as given.
        this.attributes = attributes;
        this.ownerObjList = ownerObjList != null ? ownerObjList : new ArContainerOwnerObjList8();
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListContainer12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // All six fields are assigned by xdrDecode, so no field needs a default first.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, changedSince, containerTypes, attributes, ownerObjList, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.changedSince.xdrEncode(xdr);
        this.containerTypes.xdrEncode(xdr);
        // An XDR int takes four big-endian bytes, so attributes 5 is written as 00 00 00 05 and -1
        // as FF FF FF FF.
        xdr.xdrEncodeInt(this.attributes);
        this.ownerObjList.xdrEncode(xdr);
        this.objPropList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.changedSince = new ArTimestamp(xdr);
        this.containerTypes = new ArContainerTypeList(xdr);
        // If this line moves in only one of the two methods, every later part shifts by four bytes
        // and is decoded from the wrong place.
        this.attributes = xdr.xdrDecodeInt();
        this.ownerObjList = new ArContainerOwnerObjList8(xdr);
        this.objPropList = new ArPropList(xdr);
    }
}
