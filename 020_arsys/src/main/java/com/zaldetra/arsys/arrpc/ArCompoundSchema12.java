/*
 * Holds a tagged union whose int schemaType picks one payload: 2 selects the ArJoinSchema8 in
 * join, 3 the ArViewSchema12 in view, 5 the ArVendorSchema12 in vendor. The constructor,
 * getElement, xdrEncode and xdrDecode each switch on these same tags, and they must stay aligned.
 * The XDR form is the tag followed by the selected member alone; an unknown tag is written and
 * read as the bare int.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCompoundSchema12 implements XdrAble, Serializable {

    public int schemaType;
    public ArJoinSchema8 join;
    public ArViewSchema12 view;
    public ArVendorSchema12 vendor;

    private static final long serialVersionUID = 1896157403922260852L;

    public ArCompoundSchema12() {
    }

    /**
     * The cast follows the tag, so passing an object of another type for that tag throws
     * ClassCastException; unknown tags keep only the number.
     */
    public ArCompoundSchema12(int type, Object o) {
        schemaType = type;
        switch (schemaType) {
        case 2:
            join = (ArJoinSchema8) o;
            break;
        case 3:
            view = (ArViewSchema12) o;
            break;
        case 5:
            vendor = (ArVendorSchema12) o;
            break;
        default:
            break;
        }
    }

    public int getSchemaType() {
        return schemaType;
    }

    /**
     * Unknown tags yield null, as does a known tag whose member was never assigned.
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

    public ArCompoundSchema12(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        xdrDecode(xdrdecodingstream);
    }

    /**
     * Requires the member matching the tag to be non-null; the no-argument constructor sets none,
     * so fill one before encoding.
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
        default:break;
        }
    }

    /**
     * Decoding assigns only the member for the tag it reads, leaving the other two unchanged from
     * any earlier use of this object.
     */
    public void xdrDecode(XdrDecodingStream xdrdecodingstream)
            throws OncRpcException, IOException {
        schemaType = xdrdecodingstream.xdrDecodeInt();
        switch (schemaType) {
        case 2:
            join = new ArJoinSchema8(xdrdecodingstream);
            break;
        case 3:
            view = new ArViewSchema12(xdrdecodingstream);
            break;
        case 5:
            vendor = new ArVendorSchema12(xdrdecodingstream);
            break;
        default:break;
        }
    }
}
