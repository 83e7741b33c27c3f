package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * List request keyed by one name and a change time.
 */
public class ArGetListByName12In extends ArRpcXdrIn implements XdrAble, Serializable {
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

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    private static final long serialVersionUID = 1040928295707904247L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListByName12In() {
        setControl(new ArControlStruct12());
        setChangedSince(new ArTimestamp());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListByName12In(ArControlStruct12 control,
                               String name,
                               ArTimestamp changedSince) {
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListByName12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, changedSince. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        this.changedSince.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.changedSince = new ArTimestamp(xdr);
    }
}
