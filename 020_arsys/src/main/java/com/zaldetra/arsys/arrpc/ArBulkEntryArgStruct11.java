/*
 * Tagged union describing a single version-11 bulk-entry operation, where the int call type picks
 * one of seven version-11 request fields: create, set, delete, merge and three XML variants.
 * Building from a tag and element, reading back through getElement, and XDR encoding and decoding
 * all switch on the same tag values 1 through 7, with 0 meaning no payload. On the wire the tag
 * comes first and only the chosen payload follows, so the tag alone decides which request decoder
 * runs for this element.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * RPC Version 11. Structure to hold input parameters for bulk entry.
 */
public class ArBulkEntryArgStruct11
        implements XdrAble, Serializable
{
    /**
     * Selects the active field; getElement and both XDR methods look only at the field for this
     * value.
     */
    public int entryCallType;
    public ArCreateEntry11In createEntry;
    public ArSetEntry11In setEntry;
    public ArDeleteEntry11In deleteEntry;
    public ArMergeEntry11In mergeEntry;
    public ArXmlCreateEntry11In xmlCreateEntry;
    public ArXmlSetEntry11In xmlSetEntry;
    public ArXmlDeleteEntry11In xmlDeleteEntry;

    public ArBulkEntryArgStruct11()
    {
    }

    /**
     * The element must be of the request type for the tag or the cast fails; with tag 0 or an
     * unknown tag, element is ignored.
     */
    public ArBulkEntryArgStruct11(int entryCallType, Object element)
    {
        this.entryCallType = entryCallType;
        switch (entryCallType)
        {
        case 0:
            break;
        case 1:
            this.createEntry = ((ArCreateEntry11In) element);
            break;
        case 2:
            this.setEntry = ((ArSetEntry11In) element);
            break;
        case 3:
            this.deleteEntry = ((ArDeleteEntry11In) element);
            break;
        case 4:
            this.mergeEntry = ((ArMergeEntry11In) element);
            break;
        case 5:
            this.xmlCreateEntry = ((ArXmlCreateEntry11In) element);
            break;
        case 6:
            this.xmlSetEntry = ((ArXmlSetEntry11In) element);
            break;
        case 7:
            this.xmlDeleteEntry = ((ArXmlDeleteEntry11In) element);
        }
    }

    public int getEntryCallType()
    {
        return this.entryCallType;
    }

    public Object getElement()
    {
        // Tag 5 returns xmlCreateEntry, for instance, and tags without a case fall through to the
        // null at the end.
        switch (this.entryCallType)
        {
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

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt(this.entryCallType);
        // With tag 2 the stream receives the int 2 and then the encoded setEntry; with tag 0 only
        // the int is written.
        switch (this.entryCallType)
        {
        case 0:
            break;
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

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
    {
        this.entryCallType = xdr.xdrDecodeInt();
        // Each known tag builds a new request object straight from the stream, and fields for
        // other tags keep whatever they held before.
        switch (this.entryCallType)
        {
        case 0:
            break;
        case 1:
            this.createEntry = new ArCreateEntry11In(xdr);
            break;
        case 2:
            this.setEntry = new ArSetEntry11In(xdr);
            break;
        case 3:
            this.deleteEntry = new ArDeleteEntry11In(xdr);
            break;
        case 4:
            this.mergeEntry = new ArMergeEntry11In(xdr);
            break;
        case 5:
            this.xmlCreateEntry = new ArXmlCreateEntry11In(xdr);
            break;
        case 6:
            this.xmlSetEntry = new ArXmlSetEntry11In(xdr);
            break;
        case 7:
            this.xmlDeleteEntry = new ArXmlDeleteEntry11In(xdr);
        }
    }

    public ArBulkEntryArgStruct11(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -5520724966516207266L;
}
