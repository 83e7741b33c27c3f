/*
 * Pairs an ArNameType with a raw byte table name and carries both over ONC RPC as XDR. xdrEncode
 * writes the name first and then the bytes as a fixed-length opaque of 256, and xdrDecode reads
 * them back in that same order, so the two methods must change together to keep the wire layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArVendorSchema implements XdrAble, Serializable {
    public ArNameType vendorName;
    /**
     * Kept as raw bytes rather than a String, and sent with no length prefix, so a caller must
     * keep the array exactly 256 bytes long.
     */
    public byte[] tableName;
    private static final long serialVersionUID = 7503822656764477973L;

    public void setVendorName(ArNameType vendorName) {
        this.vendorName = vendorName;
    }

    public ArNameType getVendorName() {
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

    public ArVendorSchema() {
        this.setVendorName(new ArNameType());
        this.tableName = new byte[256];
    }

    public ArVendorSchema(ArNameType vendorName, byte[] tableName) {
        this.vendorName = vendorName == null?new ArNameType():vendorName;
        // Unlike vendorName, the array is stored as passed, with no null replacement and no length
        // check.
        this.tableName = tableName;
    }

    public ArVendorSchema(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.vendorName.xdrEncode(xdr);
        // 256 is a multiple of four, so this field takes exactly 256 bytes on the wire with no
        // padding.
        xdr.xdrEncodeByteFixedVector(this.tableName, 256);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.vendorName = new ArNameType(xdr);
        this.tableName = xdr.xdrDecodeByteFixedVector(256);
    }
}
