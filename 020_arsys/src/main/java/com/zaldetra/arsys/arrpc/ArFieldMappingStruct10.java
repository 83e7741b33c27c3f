package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Field mapping of the version 10 protocol, a union on fieldType: 1 regular and 0 none
 * carry no member, 2 join, 3 view, 4 vendor, 5 inheritance.
 */
public class ArFieldMappingStruct10 implements XdrAble, Serializable {
    // the fieldType code selects which of the following fields carries the data
    public int fieldType;
    public ArJoinMappingStruct join;
    public ArViewMappingStruct8 view;
    public ArVendorMappingStruct8 vendor;
    public ArInheritanceMappingStruct inheritance;
    private static final long serialVersionUID = 2109741739377093663L;

    public ArFieldMappingStruct10() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArFieldMappingStruct10(int _fieldType, Object _value) {
        fieldType = _fieldType;
        switch (fieldType) {
            case 2:
                join = (ArJoinMappingStruct) _value;
                break;
            case 3:
                view = (ArViewMappingStruct8) _value;
                break;
            case 4:
                vendor = (ArVendorMappingStruct8) _value;
                break;
            case 5:
                inheritance = (ArInheritanceMappingStruct) _value;
                break;
            default:
                break;
        }
    }

    public int getFieldType() {
        return fieldType;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        switch (fieldType) {
            case 2:
                return join;
            case 3:
                return view;
            case 4:
                return vendor;
            case 5:
                return inheritance;
            default:
                return null;
        }
    }

    public ArFieldMappingStruct10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(fieldType);
        switch (fieldType) {
            case 2:
                this.join.xdrEncode(xdr);
                break;
            case 3:
                this.view.xdrEncode(xdr);
                break;
            case 4:
                this.vendor.xdrEncode(xdr);
                break;
            case 5:
                this.inheritance.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        fieldType = xdr.xdrDecodeInt();
        switch (fieldType) {
            case 2:
                this.join = new ArJoinMappingStruct(xdr);
                break;
            case 3:
                this.view = new ArViewMappingStruct8(xdr);
                break;
            case 4:
                this.vendor = new ArVendorMappingStruct8(xdr);
                break;
            case 5:
                this.inheritance = new ArInheritanceMappingStruct(xdr);
                break;
            default:
                break;
        }
    }
}
