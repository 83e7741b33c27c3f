/*
 * Holds one operation of a bulk entry request as a tagged union: an integer code picks one of
 * seven request payloads, and only that payload travels over XDR after the code. The two-argument
 * constructor and getElement convert between the code plus an untyped object and the typed fields.
 * xdrEncode and xdrDecode write or read the code first and then hand the stream to the selected
 * payload. Codes outside 1 to 7 carry no payload at all.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBulkEntryArgStruct12 implements XdrAble, Serializable {
    /**
     * Selects the live payload field; every switch in this class branches on it and ignores the
     * other six fields.
     */
    public int entryCallType;
    public ArCreateEntry12In createEntry;
    public ArSetEntry12In setEntry;

    public ArDeleteEntry12In deleteEntry;

    public ArMergeEntry12In mergeEntry;

    public ArXmlCreateEntry12In xmlCreateEntry;

    public ArXmlSetEntry12In xmlSetEntry;

    public ArXmlDeleteEntry12In xmlDeleteEntry;

    public ArBulkEntryArgStruct12() {
    }

    /**
     * Casts the element to the class that belongs to the code, so code 3 needs an
     * ArDeleteEntry12In or a ClassCastException is thrown. A code without a case stores only the
     * code and drops the element.
     */
    public ArBulkEntryArgStruct12(int entryCallType, Object element) {
        this.entryCallType = entryCallType;
        switch (entryCallType) {
            case 1:
                this.createEntry = ((ArCreateEntry12In) element);
                break;
            case 2:
                this.setEntry = ((ArSetEntry12In) element);
                break;
            case 3:
                this.deleteEntry = ((ArDeleteEntry12In) element);
                break;
            case 4:
                this.mergeEntry = ((ArMergeEntry12In) element);
                break;
            case 5:
                this.xmlCreateEntry = ((ArXmlCreateEntry12In) element);
                break;
            case 6:
                this.xmlSetEntry = ((ArXmlSetEntry12In) element);
                break;
            case 7:
                this.xmlDeleteEntry = ((ArXmlDeleteEntry12In) element);
        }
    }

    public int getEntryCallType() {
        return this.entryCallType;
    }

    /**
     * Null is returned for code 0, for codes without a case, and when the field selected by the
     * code is unset.
     */
    public Object getElement() {
        switch (this.entryCallType) {
            case 0:
                return null;
            case 1:
                return this.createEntry;
            case 2:
                return this.setEntry;
            case 3:
                return this.deleteEntry;
            case 4:
                return this.mergeEntry;
            case 5:
                return this.xmlCreateEntry;
            case 6:
                return this.xmlSetEntry;
            case 7:
                return this.xmlDeleteEntry;
        }
        return null;
    }

    public ArBulkEntryArgStruct12(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 2627296747845839801L;

    /**
     * Code 2 writes the integer 2 followed by setEntry's own encoding, so the field selected by
     * the code must be non-null before this is called.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(this.entryCallType);
        switch (this.entryCallType) {
            case 1:
                this.createEntry.xdrEncode(xdr);
                break;
            case 2:
                this.setEntry.xdrEncode(xdr);
                break;
            case 3:
                this.deleteEntry.xdrEncode(xdr);
                break;
            case 4:
                this.mergeEntry.xdrEncode(xdr);
                break;
            case 5:
                this.xmlCreateEntry.xdrEncode(xdr);
                break;
            case 6:
                this.xmlSetEntry.xdrEncode(xdr);
                break;
            case 7:
                this.xmlDeleteEntry.xdrEncode(xdr);
        }
    }

    /**
     * Builds only the payload for the code just read. Fields for other codes are not cleared on a
     * reused instance, and an unknown code reads nothing further from the stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.entryCallType = xdr.xdrDecodeInt();
        switch (this.entryCallType) {
            case 1:
                this.createEntry = new ArCreateEntry12In(xdr);
                break;
            case 2:
                this.setEntry = new ArSetEntry12In(xdr);
                break;
            case 3:
                this.deleteEntry = new ArDeleteEntry12In(xdr);
                break;
            case 4:
                this.mergeEntry = new ArMergeEntry12In(xdr);
                break;
            case 5:
                this.xmlCreateEntry = new ArXmlCreateEntry12In(xdr);
                break;
            case 6:
                this.xmlSetEntry = new ArXmlSetEntry12In(xdr);
                break;
            case 7:
                this.xmlDeleteEntry = new ArXmlDeleteEntry12In(xdr);
        }
    }
}
