/*
 * Holds an ArControlStruct2 control block, a schema string, a field value list and an ArBoolean
 * newIdIfConflict, and writes or reads them as one XDR record in that order. It extends ArRpcXdrIn
 * and relies on each nested type to encode itself and to decode through its stream constructor.
 * Unlike the other merge inputs, the last part is an object, not an int, so every constructor
 * without a stream must create it too. After any constructor returns, all four fields are
 * non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMergeEntry2In extends ArRpcXdrIn implements XdrAble, Serializable
{
    public ArControlStruct2 control;
    public String schema;
    public ArFieldValueList fieldList;
    public ArBoolean newIdIfConflict;
    private static final long serialVersionUID = -891611732609896417L;
    
    /**
     * All four fields get defaults here, including a new ArBoolean, so a default instance can be
     * encoded without further setup.
     */
    public ArMergeEntry2In() {
        this.schema = "";
        this.setControl(new ArControlStruct2());
        this.setFieldList(new ArFieldValueList());
        this.setNewIdIfConflict(new ArBoolean());
    }
    
    public void setControl(final ArControlStruct2 arControlStruct2) {
        this.control = arControlStruct2;
    }
    
    public ArControlStruct2 getControl() {
        return this.control;
    }
    
    public void setSchema(final String s) {
        this.schema = s;
    }
    
    public String getSchema() {
        return this.schema;
    }
    
    public void setFieldList(final ArFieldValueList arFieldValueList) {
        this.fieldList = arFieldValueList;
    }
    
    public ArFieldValueList getFieldList() {
        return this.fieldList;
    }
    
    /**
     * Accepts null, which xdrEncode then depends on; pass an ArBoolean to keep the record
     * encodable.
     */
    public void setNewIdIfConflict(final ArBoolean arBoolean) {
        this.newIdIfConflict = arBoolean;
    }
    
    public ArBoolean getNewIdIfConflict() {
        return this.newIdIfConflict;
    }
    
    /**
     * Each of the four arguments is checked for null and replaced by a new default, so (null,
     * null, null, null) gives the same state as the no-argument constructor.
     */
    public ArMergeEntry2In(final ArControlStruct2 control, final String schema, final ArFieldValueList fieldList, final ArBoolean newIdIfConflict) {
        this.schema = "";
        ArControlStruct2 control2;
        if (control == null) {
            control2 = new ArControlStruct2();
        }
        else {
            control2 = control;
        }
        this.control = control2;
        String schema2;
        if (schema == null) {
            schema2 = "";
        }
        else {
            schema2 = schema;
        }
        this.schema = schema2;
        ArFieldValueList fieldList2;
        if (fieldList == null) {
            fieldList2 = new ArFieldValueList();
        }
        else {
            fieldList2 = fieldList;
        }
        this.fieldList = fieldList2;
        ArBoolean newIdIfConflict2;
        if (newIdIfConflict == null) {
            newIdIfConflict2 = new ArBoolean();
        }
        else {
            newIdIfConflict2 = newIdIfConflict;
        }
        this.newIdIfConflict = newIdIfConflict2;
    }
    
    /**
     * schema starts as "" and is then overwritten by the decoded string.
     */
    public ArMergeEntry2In(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.schema = "";
        this.xdrDecode(xdrDecodingStream);
    }
    
    /**
     * The ArBoolean encodes itself last, after the field list; xdrDecode relies on this exact
     * order.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        this.control.xdrEncode(xdrEncodingStream);
        xdrEncodingStream.xdrEncodeString(this.schema);
        this.fieldList.xdrEncode(xdrEncodingStream);
        this.newIdIfConflict.xdrEncode(xdrEncodingStream);
    }
    
    /**
     * Builds new objects for control, fieldList and newIdIfConflict, so instances returned earlier
     * by the getters are not changed by a decode.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.control = new ArControlStruct2(xdrDecodingStream);
        this.schema = xdrDecodingStream.xdrDecodeString();
        this.fieldList = new ArFieldValueList(xdrDecodingStream);
        this.newIdIfConflict = new ArBoolean(xdrDecodingStream);
    }
}
