/*
 * Request record of an ArControlStruct2 control, a name string and a timestamp, serialized to XDR
 * in that order. It carries no integer between name and timestamp, which sets it apart from
 * ArGetListField11In and ArGetListField12In, so the three encodings cannot be read with each
 * other's decoders.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField2In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct2 control;

    public void setControl(ArControlStruct2 value) {
        this.control = value;
    }

    public ArControlStruct2 getControl() {
        return this.control;
    }

    /**
     * Defaults to the empty string, which encodes as a 4-byte zero length and no data.
     */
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

    private static final long serialVersionUID = -4631212470175146407L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListField2In() {
        setControl(new ArControlStruct2());
        // Both object fields get empty instances; name already has its initializer value.
        setChangedSince(new ArTimestamp());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListField2In(ArControlStruct2 control,
                             String name,
                             ArTimestamp changedSince) {
        this.control = control != null ? control : new ArControlStruct2();
        this.name = name != null ? name : "";
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListField2In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        // The timestamp follows the padded name directly; a name encoding to 3 bytes takes 4 + 4 =
        // 8 bytes before it.
        xdr.xdrEncodeString(this.name);
        this.changedSince.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct2(xdr);
        // Reads the same sequence xdrEncode writes: control, then name, then timestamp.
        this.name = xdr.xdrDecodeString();
        this.changedSince = new ArTimestamp(xdr);
    }
}
