/*
 * Holds a tagged union: schemaType selects which one of join, view or vendor is meaningful, with
 * 2, 3 and 5 picking them in that order. The constructor, getElement, xdrEncode and xdrDecode all
 * switch on the same three tags, so adding a kind means updating all four together. On the wire
 * the tag int comes first, followed only by the chosen member; any other tag carries no payload.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCompoundSchema implements XdrAble, Serializable {

    public int schemaType;
    public ArJoinSchema join;
    public ArViewSchema view;
    public ArVendorSchema vendor;

    private static final long serialVersionUID = -1065423466318502374L;

    public ArCompoundSchema() {
    }

    /**
     * element is cast to the type the tag selects, so a mismatch such as type 3 with an
     * ArJoinSchema throws ClassCastException; an unknown tag stores nothing.
     */
    public ArCompoundSchema(int type, Object element) {
        schemaType = type;
        switch (schemaType) {
            case 2:
                join = (ArJoinSchema) element;
                break;
            case 3:
                view = (ArViewSchema) element;
                break;
            case 5:
                vendor = (ArVendorSchema) element;
                break;
            default:
               break;
        }
    }

    public int getSchemaType() {
        return schemaType;
    }

    /**
     * Returns null for any tag other than 2, 3 or 5, and also when the selected member was never
     * set.
     */
    public Object getElement() {
        switch (schemaType) {
            case 2:
                return join;
            case 3:
                return view;
            case 5:
                return vendor;
            default:
                return null;
        }
    }

    public ArCompoundSchema(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The member for the tag must be non-null, or the call through it throws NullPointerException;
     * the no-argument constructor leaves all three null.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        xdr.xdrEncodeInt(schemaType);
        switch (schemaType) {
            case 2:
                join.xdrEncode(xdr);
                break;
            case 3:
                view.xdrEncode(xdr);
                break;
            case 5:
                vendor.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    /**
     * Only the member for the decoded tag is replaced; the other two keep whatever they held
     * before, so a reused instance can hold stale members that getElement ignores.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        schemaType = xdr.xdrDecodeInt();
        switch (schemaType) {
            case 2:
                join = new ArJoinSchema(xdr);
                break;
            case 3:
                view = new ArViewSchema(xdr);
                break;
            case 5:
                vendor = new ArVendorSchema(xdr);
                break;
            default:
                break;
        }
    }
}
