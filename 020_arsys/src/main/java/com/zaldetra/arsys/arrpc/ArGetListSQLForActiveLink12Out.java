package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply to an active link SQL run: the rows, the total match count and the status list.
 */
public class ArGetListSQLForActiveLink12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArValueListList valueListList;

    public void setValueListList(ArValueListList value) {
        this.valueListList = value;
    }

    public ArValueListList getValueListList() {
        return this.valueListList;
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

    private static final long serialVersionUID = 3392966540806281867L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSQLForActiveLink12Out() {
        setControl(new ArControlStruct12());
        setValueListList(new ArValueListList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSQLForActiveLink12Out(ArControlStruct12 control,
                                          ArValueListList valueListList,
                                          int numMatches,
                                          ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.valueListList = valueListList != null ? valueListList : new ArValueListList();
        this.numMatches = numMatches;
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSQLForActiveLink12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, valueListList, numMatches, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.valueListList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.numMatches);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.valueListList = new ArValueListList(xdr);
        this.numMatches = xdr.xdrDecodeInt();
        this.status = new ArStatusList6(xdr);
    }
}
