package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Delete-entry request of protocol version 11.
 */
public class ArDeleteEntry11In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct11 control;

    public void setControl(ArControlStruct11 value) {
        this.control = value;
    }

    public ArControlStruct11 getControl() {
        return this.control;
    }

    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArEntryIdList entryId;

    public void setEntryId(ArEntryIdList value) {
        this.entryId = value;
    }

    public ArEntryIdList getEntryId() {
        return this.entryId;
    }

    public int option;

    public void setOption(int value) {
        this.option = value;
    }

    public int getOption() {
        return this.option;
    }

    private static final long serialVersionUID = 2999289307258723711L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArDeleteEntry11In() {
        setControl(new ArControlStruct11());
        setEntryId(new ArEntryIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArDeleteEntry11In(ArControlStruct11 control,
                             String schema,
                             ArEntryIdList entryId,
                             int option) {
        this.control = control != null ? control : new ArControlStruct11();
        this.schema = schema != null ? schema : "";
        this.entryId = entryId != null ? entryId : new ArEntryIdList();
        this.option = option;
    }

    /**
     * Deserializing constructor.
     */
    public ArDeleteEntry11In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, entryId, option. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.entryId.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.option);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct11(xdr);
        this.schema = xdr.xdrDecodeString();
        this.entryId = new ArEntryIdList(xdr);
        this.option = xdr.xdrDecodeInt();
    }
}
