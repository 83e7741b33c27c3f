package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Form-with-alias list reply: the form names and, at the same index, their aliases.
 */
public class ArGetListSchemaWithAlias12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArNameList8 nameList;

    public void setNameList(ArNameList8 value) {
        this.nameList = value;
    }

    public ArNameList8 getNameList() {
        return this.nameList;
    }

    public ArNameList8 aliasList;

    public void setAliasList(ArNameList8 value) {
        this.aliasList = value;
    }

    public ArNameList8 getAliasList() {
        return this.aliasList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 2123061358258014255L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSchemaWithAlias12Out() {
        setControl(new ArControlStruct12());
        setNameList(new ArNameList8());
        setAliasList(new ArNameList8());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSchemaWithAlias12Out(ArControlStruct12 control,
                                         ArNameList8 nameList,
                                         ArNameList8 aliasList,
                                         ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.nameList = nameList != null ? nameList : new ArNameList8();
        this.aliasList = aliasList != null ? aliasList : new ArNameList8();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSchemaWithAlias12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, nameList, aliasList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.nameList.xdrEncode(xdr);
        this.aliasList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.nameList = new ArNameList8(xdr);
        this.aliasList = new ArNameList8(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
