package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply to a search-style menu expansion: the menu items, then the status list.
 */
public class ArExpandSSMenu12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArCharMenuItemList10 charMenuList;

    public void setCharMenuList(ArCharMenuItemList10 value) {
        this.charMenuList = value;
    }

    public ArCharMenuItemList10 getCharMenuList() {
        return this.charMenuList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 967419667303405324L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArExpandSSMenu12Out() {
        setControl(new ArControlStruct12());
        setCharMenuList(new ArCharMenuItemList10());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArExpandSSMenu12Out(ArControlStruct12 control,
                               ArCharMenuItemList10 charMenuList,
                               ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.charMenuList = charMenuList != null ? charMenuList : new ArCharMenuItemList10();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArExpandSSMenu12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, charMenuList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.charMenuList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.charMenuList = new ArCharMenuItemList10(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
