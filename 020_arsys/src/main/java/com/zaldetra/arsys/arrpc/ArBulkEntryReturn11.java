/*
 * Represents one operation's outcome in a bulk reply using the ...11 reply classes: an integer
 * code chooses which of seven fields holds the result, and only that field goes over XDR after the
 * code. Arrays of these records are what ArBulkEntryReturnList11 counts and serializes. Create and
 * merge results share ArCreateEntry11Out, and set and delete results share ArStatusOnly11Out. The
 * code, not the object's class, therefore records which operation a result belongs to.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArBulkEntryReturn11 implements XdrAble, Serializable {
    /**
     * Discriminant read by every switch here; values 1 to 7 select a field, while 0 and any other
     * value select none.
     */
    public int entryCallType;
    public ArCreateEntry11Out createEntryRet;
    public ArStatusOnly11Out setEntryRet;
    public ArStatusOnly11Out deleteEntryRet;
    public ArCreateEntry11Out mergeEntryRet;
    public ArXmlCreateEntry11Out xmlCreateEntryRet;
    public ArXmlSetEntry11Out xmlSetEntryRet;
    public ArXmlDeleteEntry11Out xmlDeleteEntryRet;

    public ArBulkEntryReturn11() {
    }

    /**
     * The element is cast to the class for the given code, so a wrong class throws
     * ClassCastException; for code 6 it must be an ArXmlSetEntry11Out. For a code with no case the
     * element is discarded and every result field stays null.
     */
    public ArBulkEntryReturn11(int entryCallType, Object element) {
        this.entryCallType = entryCallType;
        switch (entryCallType) {
            case 1:
                this.createEntryRet = ((ArCreateEntry11Out) element);
                break;
            case 2:
                this.setEntryRet = ((ArStatusOnly11Out) element);
                break;
            case 3:
                this.deleteEntryRet = ((ArStatusOnly11Out) element);
                break;
            case 4:
                this.mergeEntryRet = ((ArCreateEntry11Out) element);
                break;
            case 5:
                this.xmlCreateEntryRet = ((ArXmlCreateEntry11Out) element);
                break;
            case 6:
                this.xmlSetEntryRet = ((ArXmlSetEntry11Out) element);
                break;
            case 7:
                this.xmlDeleteEntryRet = ((ArXmlDeleteEntry11Out) element);
        }
    }

    public int getEntryCallType() {
        return this.entryCallType;
    }

    /**
     * Looks up the field for the current code. A null return covers code 0, unknown codes, and a
     * selected field that was never set.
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

    public ArBulkEntryReturn11(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = 2579702616812547194L;

    /**
     * Emits the code and then the selected result; for example, code 1 becomes the integer 1
     * followed by createEntryRet's encoding, so that field must not be null.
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
     * Reads the code and then builds exactly one result from the stream. An unknown code consumes
     * nothing further, so the next bytes are left for the caller.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.entryCallType = xdr.xdrDecodeInt();
        switch (this.entryCallType) {
            case 1:
                this.createEntryRet = new ArCreateEntry11Out(xdr);
                break;
            case 2:
                this.setEntryRet = new ArStatusOnly11Out(xdr);
                break;
            case 3:
                this.deleteEntryRet = new ArStatusOnly11Out(xdr);
                break;
            case 4:
                this.mergeEntryRet = new ArCreateEntry11Out(xdr);
                break;
            case 5:
                this.xmlCreateEntryRet = new ArXmlCreateEntry11Out(xdr);
                break;
            case 6:
                this.xmlSetEntryRet = new ArXmlSetEntry11Out(xdr);
                break;
            case 7:
                this.xmlDeleteEntryRet = new ArXmlDeleteEntry11Out(xdr);
        }
    }
}
