/*
 * Holds one field name, an ArNameType, and carries it over XDR by delegating to that type's own
 * encoder and decoding constructor. The no-argument and value constructors always leave fieldName
 * non-null, so the encoded form is exactly one ArNameType.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArViewMappingStruct implements XdrAble, Serializable {

    private static final long serialVersionUID = -1682231861702857238L;

    public ArNameType fieldName;

    public void setFieldName(ArNameType fieldName) {
        this.fieldName = fieldName;
    }

    public ArNameType getFieldName() {
        return fieldName;
    }

    public ArViewMappingStruct() {
        setFieldName(new ArNameType());
    }

    /**
     * A null name is replaced by a new empty ArNameType so xdrEncode always has an object to call.
     */
    public ArViewMappingStruct(ArNameType fieldName) {

        ArNameType ArNameType_Tmp = fieldName;
        if (null == ArNameType_Tmp) {ArNameType_Tmp = new ArNameType();} this.fieldName = ArNameType_Tmp;
    }

    public ArViewMappingStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        fieldName.xdrEncode(xdr);
    }

    /**
     * Replaces fieldName with a new object read from the stream instead of filling the existing
     * one.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        fieldName = new ArNameType(xdr);
    }

}
