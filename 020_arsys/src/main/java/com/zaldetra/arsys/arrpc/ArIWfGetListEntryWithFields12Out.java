/*
 * Holds the reply of a list-entries-with-fields call: the matched entries with their field values,
 * a match count and a status list. They are written and read as one XDR record in the order
 * entryList, numMatches, status. The constructors keep both object fields non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWfGetListEntryWithFields12Out implements XdrAble, Serializable {
    private static final long serialVersionUID = 901063502405248734L;

    public ArEntryListFieldValueList6  entryList; 
    public void setEntryList(ArEntryListFieldValueList6 value) { entryList = value; }
    public ArEntryListFieldValueList6  getEntryList()    { return entryList; }

    /**
     * A plain int that nothing here ties to entryList's size; the default constructor leaves it
     * zero.
     */
    public int  numMatches; 
    public void setNumMatches(int value) { numMatches = value; }
    public int  getNumMatches()    { return numMatches; }

    public ArStatusList6  status; 
    public void setStatus(ArStatusList6 value) { status = value; }
    public ArStatusList6  getStatus()    { return status; }

    // Constructors

    public ArIWfGetListEntryWithFields12Out() {
        // numMatches is not set here and keeps Java's default of zero.
        setEntryList(new ArEntryListFieldValueList6());
        setStatus(new ArStatusList6());
    }
    
    public ArIWfGetListEntryWithFields12Out(ArEntryListFieldValueList6 newEntryList, int newNumMatches, ArStatusList6 newStatus) {
        // A null list or status becomes an empty instance, while the count is stored as given.
        entryList = newEntryList == null ? new ArEntryListFieldValueList6() : newEntryList;
        numMatches = newNumMatches;
        status = newStatus == null ? new ArStatusList6() : newStatus;
    }
    
    public ArIWfGetListEntryWithFields12Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException {
        // The count sits between the two lists as a four-byte int, and xdrDecode reads it at the
        // same spot.
        entryList.xdrEncode(xdr);
        xdr.xdrEncodeInt(numMatches);
        status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException {
        // Fresh objects replace the old lists, and the count is read between them in the same
        // order used for writing.
        entryList = new ArEntryListFieldValueList6(xdr);
        numMatches = xdr.xdrDecodeInt();
        status = new ArStatusList6(xdr);
    }
}
