/*
 * Holds one field name of type ArNameType8 and delegates all XDR work to that type, so the encoded
 * form is exactly one ArNameType8. The no-argument and value constructors never leave fieldName
 * null, and decoding builds a new name object from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArViewMappingStruct8 implements XdrAble, Serializable {

    private static final long serialVersionUID = -7982463770966067817L;

    public ArNameType8 fieldName;

    public void setFieldName(ArNameType8 fieldName) {
        this.fieldName = fieldName;
    }

    public ArNameType8 getFieldName() {
        return fieldName;
    }

    public ArViewMappingStruct8() {
        setFieldName(new ArNameType8());
    }

    /**
     * A null argument falls back to a new empty ArNameType8 instead of being stored.
     */
    public ArViewMappingStruct8(ArNameType8 fieldName) {

        ArNameType8 ArNameType_Tmp = fieldName;
        if (null == ArNameType_Tmp) {ArNameType_Tmp = new ArNameType8();} this.fieldName = ArNameType_Tmp;
    }

    public ArViewMappingStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        fieldName.xdrEncode(xdr);
    }

    /**
     * Builds a fresh ArNameType8 from the stream, and the previous field object is no longer
     * referenced here.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        fieldName = new ArNameType8(xdr);
    }

}
