/*
 * Pairs an integer operation code with a value structure and serializes them to XDR, int first and
 * value second. xdrDecode mirrors that order, and the constructors that take no stream supply a
 * non-null value so encoding does not fail on it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArServerInfoStruct implements XdrAble, Serializable {
    public int operation;
    public ArValueStruct value;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setValue(ArValueStruct value) {
        this.value = value;
    }

    public ArValueStruct getValue() {
        return this.value;
    }

    /**
     * operation stays 0, the Java default, until it is set.
     */
    public ArServerInfoStruct() {
        this.setValue(new ArValueStruct());
    }

    public ArServerInfoStruct(int operation, ArValueStruct value) {
        this.operation = operation;
        this.value = value == null ? new ArValueStruct() : value;
    }

    public ArServerInfoStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.operation);
        this.value.xdrEncode(xdr);
    }

    /**
     * The four-byte operation code is read before the value because it precedes it on the wire.
     * Reading the value first would misalign both.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.operation = xdr.xdrDecodeInt();
        this.value = new ArValueStruct(xdr);
    }

    private static final long serialVersionUID = -6391004402133338715L;
}
