/*
 * Holds a fixed 256-byte table or view name, an ArNameType key field and a qualification string.
 * On the wire they go in that order: the name as a fixed-length opaque with no length prefix, then
 * the key field's own encoding, then the string. xdrDecode reads the same order and replaces all
 * three fields, and the decoding constructor relies on it.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArViewSchema implements XdrAble, Serializable {

    private static final long serialVersionUID = -4261186233006619480L;

    public byte[] tableName;          /* underlying table or view name */
    public ArNameType keyField;             /* underlying schema entry id */
    /**
     * Starts as an empty string, which the no-argument constructor keeps.
     */
    public String viewQual = "";             /* view qualification */


    public void setTableName(byte[] tableName) {
        this.tableName = tableName;
    }

    /**
     * Writes one byte into the array held now. index must lie in 0..length-1 (0..255 after the
     * no-argument constructor), or Java throws ArrayIndexOutOfBoundsException.
     */
    public void setTableName(int index, byte tableName) {
        this.tableName[index] = tableName;
    }

    /**
     * Returns the held array itself, so changes made through it show up in this object and in the
     * next encode.
     */
    public byte[] getTableName() {
        return tableName;
    }

    public byte getTableName(int index) {
        return tableName[index];
    }

    public void setKeyField(ArNameType keyField) {
        this.keyField = keyField;
    }

    public ArNameType getKeyField() {
        return keyField;
    }

    public void setViewQual(String viewQual) {
        this.viewQual = viewQual;
    }

    public String getViewQual() {
        return viewQual;
    }

    public ArViewSchema() {
        tableName = new byte[256];       /* underlying table or view name */

        setKeyField(new ArNameType());
    }

    /**
     * tableName is stored by reference, so the caller's array and this object share contents. A
     * null keyField becomes an empty ArNameType and a null viewQual becomes "".
     */
    public ArViewSchema(byte[] tableName /* underlying table or view name */,
                        ArNameType keyField /* underlying schema entry id */,
                        String viewQual /* view qualification */
    ) {
        this.tableName = tableName;

        ArNameType ArNameType_Tmp = keyField;
        if (null == ArNameType_Tmp) {ArNameType_Tmp = new ArNameType();} this.keyField = ArNameType_Tmp;

        String String_Tmp1 = viewQual;
        if (null == String_Tmp1) {String_Tmp1 = "";} this.viewQual = String_Tmp1;
    }

    public ArViewSchema(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // 256 is a multiple of four, so the fixed opaque needs no padding and takes exactly 256
        // bytes.
        xdr.xdrEncodeByteFixedVector(tableName, 256);
        keyField.xdrEncode(xdr);
        xdr.xdrEncodeString(viewQual);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        tableName = xdr.xdrDecodeByteFixedVector(256);
        keyField = new ArNameType(xdr);
        viewQual = xdr.xdrDecodeString();
    }

}
