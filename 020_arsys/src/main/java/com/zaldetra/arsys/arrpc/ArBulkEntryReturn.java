/*
 * Holds the result of one bulk operation as a tagged union: the type code picks which one of seven
 * reply fields is meaningful, and XDR encoding writes the code followed by that reply alone. The
 * codes follow the request side, 1 to 7 for create, set, delete, merge and the three XML forms.
 * Create and merge replies share one type, as do set and delete replies. getElement and the
 * two-argument constructor convert between the code plus an untyped object and the typed fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBulkEntryReturn implements XdrAble, Serializable {
    public int entryCallType;
    public ArCreateEntry6Out createEntryRet;
    public ArStatusOnly6Out setEntryRet;
    public ArStatusOnly6Out deleteEntryRet;
    public ArCreateEntry6Out mergeEntryRet;
    public ArXmlCreateEntryOut xmlCreateEntryRet;
    public ArXmlSetEntryOut xmlSetEntryRet;
    public ArXmlDeleteEntryOut xmlDeleteEntryRet;

    public ArBulkEntryReturn() {
    }

    /**
     * Because set and delete use the same class, only the code decides the field: an
     * ArStatusOnly6Out with code 3 lands in deleteEntryRet, and with code 2 in setEntryRet. A
     * mismatched element type throws ClassCastException, and a code outside 1 to 7 stores no
     * element.
     */
    public ArBulkEntryReturn(int entryCallType, Object element) {
        this.entryCallType = entryCallType;
        switch (entryCallType) {
            case 1:
                this.createEntryRet = ((ArCreateEntry6Out) element);
                break;
            case 2:
                this.setEntryRet = ((ArStatusOnly6Out) element);
                break;
            case 3:
                this.deleteEntryRet = ((ArStatusOnly6Out) element);
                break;
            case 4:
                this.mergeEntryRet = ((ArCreateEntry6Out) element);
                break;
            case 5:
                this.xmlCreateEntryRet = ((ArXmlCreateEntryOut) element);
                break;
            case 6:
                this.xmlSetEntryRet = ((ArXmlSetEntryOut) element);
                break;
            case 7:
                this.xmlDeleteEntryRet = ((ArXmlDeleteEntryOut) element);
        }
    }

    public int getEntryCallType() {
        return this.entryCallType;
    }

    /**
     * Null comes back for code 0 and for any code outside 1 to 7. It is also returned when the
     * field selected by a valid code is itself null.
     */
    public Object getElement() {
        switch (this.entryCallType) {
            case 0:
                return null;
            case 1:
                return this.createEntryRet;
            case 2:
                return this.setEntryRet;
            case 3:
                return this.deleteEntryRet;
            case 4:
                return this.mergeEntryRet;
            case 5:
                return this.xmlCreateEntryRet;
            case 6:
                return this.xmlSetEntryRet;
            case 7:
                return this.xmlDeleteEntryRet;
        }
        return null;
    }

    public ArBulkEntryReturn(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -7447110727316524227L;

    /**
     * Code 4 writes the integer 4 and then mergeEntryRet's encoding. The field for the current
     * code must be non-null, and codes without a case write only the integer.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.entryCallType);
        switch (this.entryCallType) {
            case 1:
                this.createEntryRet.xdrEncode(xdr);
                break;
            case 2:
                this.setEntryRet.xdrEncode(xdr);
                break;
            case 3:
                this.deleteEntryRet.xdrEncode(xdr);
                break;
            case 4:
                this.mergeEntryRet.xdrEncode(xdr);
                break;
            case 5:
                this.xmlCreateEntryRet.xdrEncode(xdr);
                break;
            case 6:
                this.xmlSetEntryRet.xdrEncode(xdr);
                break;
            case 7:
                this.xmlDeleteEntryRet.xdrEncode(xdr);
        }
    }

    /**
     * Decodes only the reply that matches the code just read. Earlier values in the other fields
     * are left in place; getElement ignores them because it reads by code.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.entryCallType = xdr.xdrDecodeInt();
        switch (this.entryCallType) {
            case 1:
                this.createEntryRet = new ArCreateEntry6Out(xdr);
                break;
            case 2:
                this.setEntryRet = new ArStatusOnly6Out(xdr);
                break;
            case 3:
                this.deleteEntryRet = new ArStatusOnly6Out(xdr);
                break;
            case 4:
                this.mergeEntryRet = new ArCreateEntry6Out(xdr);
                break;
            case 5:
                this.xmlCreateEntryRet = new ArXmlCreateEntryOut(xdr);
                break;
            case 6:
                this.xmlSetEntryRet = new ArXmlSetEntryOut(xdr);
                break;
            case 7:
                this.xmlDeleteEntryRet = new ArXmlDeleteEntryOut(xdr);
        }
    }
}
