/*
 * Describes one bulk operation's reply with the ...12 reply classes, pairing an integer code with
 * the single field that code selects. xdrEncode and xdrDecode agree on the layout: the code first
 * and then that field's own encoding, with nothing after the code for codes outside 1 to 7. Create
 * and merge replies are both ArCreateEntry12Out, and set and delete replies are both
 * ArStatusOnly12Out, so only the code can tell them apart.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBulkEntryReturn12 implements XdrAble, Serializable {
    /**
     * Chooses the live field; all four methods branch on it, and encoding and getElement ignore
     * every field that does not match it.
     */
    public int entryCallType;
    public ArCreateEntry12Out createEntryRet;
    public ArStatusOnly12Out setEntryRet;
    public ArStatusOnly12Out deleteEntryRet;
    public ArCreateEntry12Out mergeEntryRet;
    public ArXmlCreateEntry12Out xmlCreateEntryRet;
    public ArXmlSetEntry12Out xmlSetEntryRet;
    public ArXmlDeleteEntry12Out xmlDeleteEntryRet;

    public ArBulkEntryReturn12() {
    }

    /**
     * Routes the element by code, so code 2 and code 3 both accept an ArStatusOnly12Out but store
     * it in different fields. Any class mismatch throws ClassCastException, and codes without a
     * case keep only the code.
     */
    public ArBulkEntryReturn12(int entryCallType, Object element) {
        this.entryCallType = entryCallType;
        switch (entryCallType) {
            case 1:
                this.createEntryRet = ((ArCreateEntry12Out) element);
                break;
            case 2:
                this.setEntryRet = ((ArStatusOnly12Out) element);
                break;
            case 3:
                this.deleteEntryRet = ((ArStatusOnly12Out) element);
                break;
            case 4:
                this.mergeEntryRet = ((ArCreateEntry12Out) element);
                break;
            case 5:
                this.xmlCreateEntryRet = ((ArXmlCreateEntry12Out) element);
                break;
            case 6:
                this.xmlSetEntryRet = ((ArXmlSetEntry12Out) element);
                break;
            case 7:
                this.xmlDeleteEntryRet = ((ArXmlDeleteEntry12Out) element);
        }
    }

    public int getEntryCallType() {
        return this.entryCallType;
    }

    /**
     * Returns the field for the current code, or null when the code is 0 or has no case. Callers
     * cast the result according to getEntryCallType.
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

    public ArBulkEntryReturn12(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 4568369240095173288L;

    /**
     * Code 7 writes the integer 7 and then xmlDeleteEntryRet; encoding requires the selected field
     * to be non-null.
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
     * Only the field for the decoded code is replaced. On a reused instance the other fields keep
     * their earlier values, and getElement still reads only the matching one.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.entryCallType = xdr.xdrDecodeInt();
        switch (this.entryCallType) {
            case 1:
                this.createEntryRet = new ArCreateEntry12Out(xdr);
                break;
            case 2:
                this.setEntryRet = new ArStatusOnly12Out(xdr);
                break;
            case 3:
                this.deleteEntryRet = new ArStatusOnly12Out(xdr);
                break;
            case 4:
                this.mergeEntryRet = new ArCreateEntry12Out(xdr);
                break;
            case 5:
                this.xmlCreateEntryRet = new ArXmlCreateEntry12Out(xdr);
                break;
            case 6:
                this.xmlSetEntryRet = new ArXmlSetEntry12Out(xdr);
                break;
            case 7:
                this.xmlDeleteEntryRet = new ArXmlDeleteEntry12Out(xdr);
        }
    }
}
