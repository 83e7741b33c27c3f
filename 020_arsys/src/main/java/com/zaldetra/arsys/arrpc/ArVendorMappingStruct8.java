/*
 * Wraps one ArNameType8 so it can be sent over ONC RPC as XDR and also be Java-serialized.
 * Encoding hands the stream to the name's own xdrEncode, and decoding replaces the field with a
 * new ArNameType8 read from the stream, so the wire form is exactly that of the name.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVendorMappingStruct8 implements XdrAble, Serializable {
    public ArNameType8 fieldName;
    /**
     * Fixed so Java serialization still accepts instances written earlier; changing it makes those
     * fail to deserialize.
     */
    private static final long serialVersionUID = -6529514331543228742L;

    public void setFieldName(ArNameType8 fieldName) {
        this.fieldName = fieldName;
    }

    public ArNameType8 getFieldName() {
        return this.fieldName;
    }

    public ArVendorMappingStruct8() {
        this.setFieldName(new ArNameType8());
    }

    public ArVendorMappingStruct8(ArNameType8 fieldName) {
        // A null argument becomes an empty name, so encoding right after construction has an
        // object to delegate to.
        this.fieldName = fieldName == null?new ArNameType8():fieldName;
    }

    public ArVendorMappingStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.fieldName.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.fieldName = new ArNameType8(xdr);
    }
}
