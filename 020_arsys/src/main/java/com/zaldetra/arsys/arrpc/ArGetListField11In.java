/*
 * Request record with a control struct, a name string, an integer type code and a timestamp, read
 * and written over XDR in that order. The name is encoded as an XDR string, which adds a 4-byte
 * length and pads the data to a multiple of four, so the fields after it start on a 4-byte
 * boundary. Constructors keep name non-null and supply empty control and timestamp instances.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListField11In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct11 control;

    public void setControl(ArControlStruct11 value) {
        this.control = value;
    }

    public ArControlStruct11 getControl() {
        return this.control;
    }

    /**
     * Starts as the empty string so that even the default constructor, which does not set it,
     * leaves a value xdrEncodeString can write.
     */
    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Left at 0 by the default constructor; the value is sent as a plain 4-byte int with no range
     * check.
     */
    public int fieldType;

    public void setFieldType(int value) {
        this.fieldType = value;
    }

    public int getFieldType() {
        return this.fieldType;
    }

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    private static final long serialVersionUID = -4309210584362962214L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListField11In() {
        setControl(new ArControlStruct11());
        setChangedSince(new ArTimestamp());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListField11In(ArControlStruct11 control,
                              String name,
                              int fieldType,
                              ArTimestamp changedSince) {
        this.control = control != null ? control : new ArControlStruct11();
        // A null name becomes the empty string, encoded as a zero length with no data bytes.
        this.name = name != null ? name : "";
        this.fieldType = fieldType;
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListField11In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        // A name encoding to 5 bytes takes 4 length bytes plus 5 data bytes padded to 8, so 12
        // bytes in all before fieldType.
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.fieldType);
        this.changedSince.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct11(xdr);
        this.name = xdr.xdrDecodeString();
        this.fieldType = xdr.xdrDecodeInt();
        this.changedSince = new ArTimestamp(xdr);
    }
}
