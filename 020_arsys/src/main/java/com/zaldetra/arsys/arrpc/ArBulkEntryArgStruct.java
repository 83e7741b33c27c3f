/*
 * Discriminated union for one version-8 bulk-entry operation: an int call type selects which one
 * of seven typed request fields holds the payload. The tag-and-element constructor and getElement
 * map between the tag and the matching field. xdrEncode and xdrDecode write or read the tag first
 * and then only the selected payload, and type 0 carries nothing, so only its tag goes on the
 * wire. All four switches must use the same tag-to-field mapping, since changing a case in one
 * without the others would make round trips disagree.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * RPC Version 8. Structure to hold input parameters for bulk entry.
 */
public class ArBulkEntryArgStruct
        implements XdrAble, Serializable
{
    /**
     * Tag that decides which field below is meaningful; getElement and the XDR methods read only
     * the field matching this value.
     */
    public int entryCallType;
    public ArCreateEntry8In createEntry;
    public ArSetEntry8In setEntry;
    public ArDeleteEntry8In deleteEntry;
    public ArMergeEntry8In mergeEntry;
    public ArXmlCreateEntryIn xmlCreateEntry;
    public ArXmlSetEntryIn xmlSetEntry;
    public ArXmlDeleteEntryIn xmlDeleteEntry;

    public ArBulkEntryArgStruct()
    {
    }

    /**
     * Casts element to the type for the tag, so a non-null object of the wrong type throws
     * ClassCastException; a tag outside 0 to 7 is stored but sets no field.
     */
    public ArBulkEntryArgStruct(int entryCallType, Object element)
    {
        this.entryCallType = entryCallType;
        switch (entryCallType)
        {
        case 0:
            break;
        case 1:
            this.createEntry = ((ArCreateEntry8In) element);
            break;
        case 2:
            this.setEntry = ((ArSetEntry8In) element);
            break;
        case 3:
            this.deleteEntry = ((ArDeleteEntry8In) element);
            break;
        case 4:
            this.mergeEntry = ((ArMergeEntry8In) element);
            break;
        case 5:
            this.xmlCreateEntry = ((ArXmlCreateEntryIn) element);
            break;
        case 6:
            this.xmlSetEntry = ((ArXmlSetEntryIn) element);
            break;
        case 7:
            this.xmlDeleteEntry = ((ArXmlDeleteEntryIn) element);
        }
    }

    public int getEntryCallType()
    {
        return this.entryCallType;
    }

    public Object getElement()
    {
        // For example, tag 3 returns deleteEntry, while tag 0 and any unknown tag both give null.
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
        // Only the selected payload follows the tag, and the field for that tag must be non-null
        // because it is encoded without a check.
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
        // An unrecognized tag reads no payload and leaves every payload field unchanged, so
        // decoding goes on with the next bytes of the stream.
        switch (this.entryCallType)
        {
        case 0:
            break;
        case 1:
            this.createEntry = new ArCreateEntry8In(xdr);
            break;
        case 2:
            this.setEntry = new ArSetEntry8In(xdr);
            break;
        case 3:
            this.deleteEntry = new ArDeleteEntry8In(xdr);
            break;
        case 4:
            this.mergeEntry = new ArMergeEntry8In(xdr);
            break;
        case 5:
            this.xmlCreateEntry = new ArXmlCreateEntryIn(xdr);
            break;
        case 6:
            this.xmlSetEntry = new ArXmlSetEntryIn(xdr);
            break;
        case 7:
            this.xmlDeleteEntry = new ArXmlDeleteEntryIn(xdr);
        }
    }

    public ArBulkEntryArgStruct(XdrDecodingStream xdr) throws OncRpcException,
            IOException
    {
        xdrDecode(xdr);
    }

    private static final long serialVersionUID = -357248800139313706L;
}
