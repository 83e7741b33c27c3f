/*
 * Pairs an int prop with an ArValueStruct and carries them over XDR as the int followed by the
 * value's own encoding. Decoding reads them back in that order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPropStruct
        implements XdrAble, Serializable
{
    public int prop;

    public ArValueStruct value;
    private static final long serialVersionUID = 2564902949451928711L;

    public ArPropStruct()
    {
        // prop stays 0 and value gets a default ArValueStruct, so a new instance encodes without a
        // null field.
        setValue(new ArValueStruct());
    }

    /**
     * A null value becomes a default ArValueStruct, and prop is taken as given with no range
     * check.
     */
    public ArPropStruct(int prop, ArValueStruct value)
    {
        this.prop = prop;
        if (value == null) {
            value = new ArValueStruct();
        }
        this.value = value;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public int getProp() {
        return this.prop;
    }

    public void setValue(ArValueStruct value) {
        this.value = value;
    }

    public ArValueStruct getValue() {
        return this.value;
    }

    public ArPropStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * value must be non-null here, because it is dereferenced after the int is written.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.prop);
        this.value.xdrEncode(xdr);
    }

    /**
     * Assigns a new ArValueStruct each time, so a reference fetched earlier through getValue keeps
     * its old contents.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.prop = xdr.xdrDecodeInt();
        this.value = new ArValueStruct(xdr);
    }
}
