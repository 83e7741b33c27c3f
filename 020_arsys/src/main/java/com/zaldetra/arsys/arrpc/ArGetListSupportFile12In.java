package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Support file list request: the file type, the object name and id, and the change time.
 */
public class ArGetListSupportFile12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public int fileType;

    public void setFileType(int value) {
        this.fileType = value;
    }

    public int getFileType() {
        return this.fileType;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public ArInternalId fileId;

    public void setFileId(ArInternalId value) {
        this.fileId = value;
    }

    public ArInternalId getFileId() {
        return this.fileId;
    }

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    private static final long serialVersionUID = 88390422888043606L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSupportFile12In() {
        setControl(new ArControlStruct12());
        setFileId(new ArInternalId());
        setChangedSince(new ArTimestamp());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSupportFile12In(ArControlStruct12 control,
                                    int fileType,
                                    String name,
                                    ArInternalId fileId,
                                    ArTimestamp changedSince) {
        this.control = control != null ? control : new ArControlStruct12();
        this.fileType = fileType;
        this.name = name != null ? name : "";
        this.fileId = fileId != null ? fileId : new ArInternalId();
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSupportFile12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, fileType, name, fileId, changedSince. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.fileType);
        xdr.xdrEncodeString(this.name);
        this.fileId.xdrEncode(xdr);
        this.changedSince.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.fileType = xdr.xdrDecodeInt();
        this.name = xdr.xdrDecodeString();
        this.fileId = new ArInternalId(xdr);
        this.changedSince = new ArTimestamp(xdr);
    }
}
