/*
 * Pairs a field id with a value and encodes them to XDR back to back, field id first, with
 * decoding reading them in the same order. The non-decoding constructors never leave either member
 * null, so a freshly built instance can be encoded at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaFieldValueStruct implements XdrAble, Serializable {
    private static final long serialVersionUID = 395768213453776093L;
    public ArMultiSchemaFieldIdStruct fieldId;
    public ArValueStruct value;

    public void setFieldId(ArMultiSchemaFieldIdStruct fieldId) {
        this.fieldId = fieldId;
    }
    public ArMultiSchemaFieldIdStruct getFieldId() {
        return fieldId;
    }

    public void setValue(ArValueStruct value) {
        this.value = value;
    }
    public ArValueStruct getValue() {
        return value;
    }

    public ArMultiSchemaFieldValueStruct() {
        setFieldId(new ArMultiSchemaFieldIdStruct());
        setValue(new ArValueStruct());
    }

    public ArMultiSchemaFieldValueStruct(ArMultiSchemaFieldIdStruct fieldId, ArValueStruct value) {
        // Null arguments are replaced by default-constructed members, so passing null gives the
        // same state as the no-argument constructor.
        this.fieldId = (fieldId != null) ? fieldId : new ArMultiSchemaFieldIdStruct();
        this.value = (value != null) ? value : new ArValueStruct();
    }

    public ArMultiSchemaFieldValueStruct(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
        throws OncRpcException, IOException
    {
        // The order must match xdrDecode. There is no presence flag, so a member set to null
        // through a setter makes this throw NullPointerException.
        fieldId.xdrEncode(xdr);
        value.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
        throws OncRpcException, IOException
    {
        fieldId = new ArMultiSchemaFieldIdStruct(xdr);
        value = new ArValueStruct(xdr);
    }

}
// End of ArMultiSchemaFieldValueStruct.java
