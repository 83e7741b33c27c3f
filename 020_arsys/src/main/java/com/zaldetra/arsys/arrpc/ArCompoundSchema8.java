/*
 * Holds a tagged union keyed by the int schemaType: tag 2 uses join (ArJoinSchema8), 3 uses view
 * (ArViewSchema8), 5 uses vendor (ArVendorSchema8). The type-and-object constructor stores the
 * matching member, getElement returns it, and the two XDR methods write or read the tag and then
 * that member. Any other tag has no payload on the wire, and all four switches must list the same
 * tags or encoding and decoding drift apart.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCompoundSchema8 implements XdrAble, Serializable {

    public int schemaType;
    public ArJoinSchema8 join;
    public ArViewSchema8 view;
    public ArVendorSchema8 vendor;

    private static final long serialVersionUID = -1210836697979514390L;

    public ArCompoundSchema8() {
    }

    /**
     * The object is cast to the member type the tag names; a wrong pairing throws
     * ClassCastException, and an unrecognised tag stores no member.
     */
    public ArCompoundSchema8(int type, Object o) {
        schemaType = type;
        switch (schemaType) {
            case 2:
                join = (ArJoinSchema8) o;
                break;
            case 3:
                view = (ArViewSchema8) o;
                break;
            case 5:
                vendor = (ArVendorSchema8) o;
                break;
            default:
                break;
        }
    }

    public int getSchemaType() {
        return schemaType;
    }

    /**
     * Gives null for tags outside 2, 3 and 5, and for a recognised tag whose member is unset.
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

    public ArCompoundSchema8(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    /**
     * Writes the tag first so a reader knows which member follows; the selected member must be
     * non-null or the call through it throws.
     */
    public void xdrEncode(XdrEncodingStream xdrencodingstream)
            throws OncRpcException, IOException {
        xdrencodingstream.xdrEncodeInt(schemaType);
        switch (schemaType) {
            case 2:
                join.xdrEncode(xdrencodingstream);
                break;
            case 3:
                view.xdrEncode(xdrencodingstream);
                break;
            case 5:
                vendor.xdrEncode(xdrencodingstream);
                break;
            default:
                break;
        }
    }

    /**
     * With no default branch, an unmatched tag simply leaves the switch after reading the int;
     * only the member for a matched tag is replaced, others keep earlier values.
     */
    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        schemaType = xdrdecodingstream.xdrDecodeInt();
        switch (schemaType) {
            case 2:
                join = new ArJoinSchema8(xdrdecodingstream);
                break;
            case 3:
                view = new ArViewSchema8(xdrdecodingstream);
                break;
            case 5:
                vendor = new ArVendorSchema8(xdrdecodingstream);
        }
    }
}
