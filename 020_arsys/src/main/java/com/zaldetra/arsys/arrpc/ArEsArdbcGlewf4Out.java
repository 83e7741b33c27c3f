package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC get-list-entries-with-fields reply: the rows, the total match count and the status list.
 */
public class ArEsArdbcGlewf4Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArEntryListFieldValueList6 entryList;

    public void setEntryList(ArEntryListFieldValueList6 value) {
        this.entryList = value;
    }

    public ArEntryListFieldValueList6 getEntryList() {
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

    private static final long serialVersionUID = 2657309190365718261L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGlewf4Out() {
        setControl(new ArEsRpcControlStruct());
        setEntryList(new ArEntryListFieldValueList6());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGlewf4Out(ArEsRpcControlStruct control,
                              ArEntryListFieldValueList6 entryList,
                              int numMatches,
                              ArStatusList6 status) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.entryList = entryList != null ? entryList : new ArEntryListFieldValueList6();
        this.numMatches = numMatches;
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGlewf4Out(XdrDecodingStream xdr)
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
        this.control = new ArEsRpcControlStruct(xdr);
        this.entryList = new ArEntryListFieldValueList6(xdr);
        this.numMatches = xdr.xdrDecodeInt();
        this.status = new ArStatusList6(xdr);
    }
}
