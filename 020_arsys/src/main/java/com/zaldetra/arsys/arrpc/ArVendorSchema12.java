/*
 * Carries an ArNameType8 and a 2048-byte table name as XDR, the name first and the bytes after it.
 * Decoding reads in the same order that encoding writes, building a new name and a new byte array
 * from the stream. The byte count is fixed in both methods rather than taken from the array, so
 * the peer and this class must agree on 2048.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVendorSchema12 implements XdrAble, Serializable {
    public ArNameType8 vendorName;
    /**
     * Sent as a fixed opaque with no length prefix; the default constructor allocates 2048 zero
     * bytes, and any replacement array must be that long too.
     */
    public byte[] tableName;
    private static final long serialVersionUID = -3609949431777485394L;

    public void setVendorName(ArNameType8 vendorName) {
        this.vendorName = vendorName;
    }

    public ArNameType8 getVendorName() {
        return this.vendorName;
    }

    public void setTableName(byte[] tableName) {
        this.tableName = tableName;
    }

    public void setTableName(int i, byte tableName) {
        this.tableName[i] = tableName;
    }

    public byte[] getTableName() {
        return this.tableName;
    }

    public byte getTableName(int i) {
        return this.tableName[i];
    }

    public ArVendorSchema12() {
        this.setVendorName(new ArNameType8());
        this.tableName = new byte[2048];
    }

    public ArVendorSchema12(ArNameType8 vendorName, byte[] tableName) {
        this.vendorName = vendorName == null?new ArNameType8():vendorName;
        // The array is taken as given, neither copied nor checked, so a later setTableName(i, b)
        // writes into the caller's array.
        this.tableName = tableName;
    }

    public ArVendorSchema12(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.vendorName.xdrEncode(xdr);
        // 2048 divides by four, so the field fills exactly 2048 bytes on the wire and needs no
        // padding.
        xdr.xdrEncodeByteFixedVector(this.tableName, 2048);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.vendorName = new ArNameType8(xdr);
        this.tableName = xdr.xdrDecodeByteFixedVector(2048);
    }
}
