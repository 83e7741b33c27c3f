/*
 * Holds a fixed 256-byte table or view name and an ArNameType8 key field. On the wire the name is
 * a 256-byte fixed opaque with no length prefix, followed by the key field's encoding. xdrDecode
 * reads them back in that order, and the decoding constructor relies on it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArViewSchema8 implements XdrAble, Serializable {

    private static final long serialVersionUID = 7228953292235900821L;

    public byte[] tableName;          /* underlying table or view name */
    public ArNameType8 keyField;             /* underlying schema entry id */


    public void setTableName(byte[] tableName) {
        this.tableName = tableName;
    }

    public void setTableName(int index, byte tableName) {
        this.tableName[index] = tableName;
    }

    /**
     * Returns the internal array, not a copy, so edits made through it change what xdrEncode
     * writes.
     */
    public byte[] getTableName() {
        return tableName;
    }

    public byte getTableName(int index) {
        return tableName[index];
    }

    public void setKeyField(ArNameType8 keyField) {
        this.keyField = keyField;
    }

    public ArNameType8 getKeyField() {
        return keyField;
    }

    /**
     * Allocates the full 256-byte name and an empty key field so the object can be encoded without
     * further setup.
     */
    public ArViewSchema8() {
        tableName = new byte[256];       /* underlying table or view name */

        setKeyField(new ArNameType8());
    }

    /**
     * tableName is stored by reference. A null keyField is replaced with a new empty ArNameType8.
     */
    public ArViewSchema8(byte[] tableName /* underlying table or view name */,
                         ArNameType8 keyField /* underlying schema entry id */
    ) {
        this.tableName = tableName;

        ArNameType8 ArNameType8_Tmp1 = keyField;
        if (null == ArNameType8_Tmp1) {ArNameType8_Tmp1 = new ArNameType8();} this.keyField = ArNameType8_Tmp1;
    }

    public ArViewSchema8(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // This length matches the 256 in xdrDecode. The two must stay equal, or decoding would
        // read a different number of bytes than were written.
        xdr.xdrEncodeByteFixedVector(tableName, 256);
        keyField.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        tableName = xdr.xdrDecodeByteFixedVector(256);
        keyField = new ArNameType8(xdr);
    }

}
