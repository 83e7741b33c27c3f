/*
 * Describes one entry list field as an ArInternalId, an int column width and a 10-byte separator,
 * and moves these over XDR in that fixed order. Decoding builds a new ArInternalId from the stream
 * before reading the width and separator, so encoder and decoder must keep the same field order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Structure: ArEntryListFieldStruct
 * Description: field ID, column width and separator of one entry list field
 *
 */
public class ArEntryListFieldStruct implements XdrAble, Serializable {

    private static final long serialVersionUID = 5314016605773262722L;

    public ArInternalId fieldId;

    public int columnWidth;

    public byte separator[];

    public void setFieldId(ArInternalId v) {
        fieldId = v;
    }

    public ArInternalId getFieldId() {
        return fieldId;
    }

    public void setColumnWidth(int v) {
        columnWidth = v;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setSeparator(byte[] v) {
        separator = v;
    }

    /**
     * Writes into the current separator array, so an index outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSeparator(int index, byte v) {
        separator[index] = v;
    }

    public byte[] getSeparator() {
        return separator;
    }

    public byte getSeparator(int index) {
        return separator[index];
    }

    public ArEntryListFieldStruct() {
        setFieldId(new ArInternalId());
        // Ten bytes match the fixed opaque length used by xdrEncode and xdrDecode. columnWidth is
        // left at the int default of 0.
        separator = new byte[10];
    }

    public ArEntryListFieldStruct(ArInternalId fieldId, int columnWidth,
            byte[] separator) {
        // A null fieldId is replaced by a default ArInternalId, but separator is stored as given,
        // null included.
        this.fieldId = fieldId == null ? new ArInternalId() : fieldId;
        this.columnWidth = columnWidth;
        this.separator = separator;
    }

    public ArEntryListFieldStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        fieldId.xdrEncode(xdr);
        xdr.xdrEncodeInt(columnWidth);
        // XDR pads fixed-length opaque data to a multiple of four bytes, so these 10 bytes take 12
        // on the wire.
        xdr.xdrEncodeOpaque(separator, 10);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        fieldId = new ArInternalId(xdr);
        columnWidth = xdr.xdrDecodeInt();
        separator = xdr.xdrDecodeOpaque(10);
    }

}
// End of ArEntryListFieldStruct.java
