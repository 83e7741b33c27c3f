package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Entry list reply: the rows, the total match count and the status list.
 */
public class ArGetListEntry12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArEntryListList8 entryList;

    public void setEntryList(ArEntryListList8 value) {
        this.entryList = value;
    }

    public ArEntryListList8 getEntryList() {
        return this.entryList;
    }

    public int numMatches;

    public void setNumMatches(int value) {
        this.numMatches = value;
    }

    public int getNumMatches() {
        return this.numMatches;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 1231113901391946126L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListEntry12Out() {
        setControl(new ArControlStruct12());
        setEntryList(new ArEntryListList8());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListEntry12Out(ArControlStruct12 control,
                               ArEntryListList8 entryList,
                               int numMatches,
                               ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.entryList = entryList != null ? entryList : new ArEntryListList8();
        this.numMatches = numMatches;
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListEntry12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, entryList, numMatches, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.entryList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.numMatches);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.entryList = new ArEntryListList8(xdr);
        this.numMatches = xdr.xdrDecodeInt();
        this.status = new ArStatusList6(xdr);
    }
}
