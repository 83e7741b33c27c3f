/*
 * Holds four values, an ArControlStruct12 control block, a schema string, a field value list and
 * an int mergeType, and encodes them as one XDR record in that order. It extends ArRpcXdrIn and
 * leaves each nested part to encode and decode itself. Constructors without a stream give every
 * object field a non-null value; the stream constructor takes all four from the decoded bytes.
 * Apart from the control type, the layout matches ArMergeEntry11In.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMergeEntry12In extends ArRpcXdrIn implements XdrAble, Serializable
{
    public ArControlStruct12 control;
    public String schema;
    public ArFieldValueList fieldList;
    public int mergeType;
    private static final long serialVersionUID = 5144188810335533464L;
    
    /**
     * mergeType is not set here, so it stays 0; schema starts as "" and the two nested objects as
     * new defaults.
     */
    public ArMergeEntry12In() {
        this.schema = "";
        this.setControl(new ArControlStruct12());
        this.setFieldList(new ArFieldValueList());
    }
    
    public void setControl(final ArControlStruct12 arControlStruct12) {
        this.control = arControlStruct12;
    }
    
    public ArControlStruct12 getControl() {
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
    
    public void setMergeType(final int n) {
        this.mergeType = n;
    }
    
    public int getMergeType() {
        return this.mergeType;
    }
    
    /**
     * Null control, schema or fieldList arguments are swapped for defaults so that encoding can
     * run at once; example: (ctl, null, null, 5) stores ctl, "", a new empty field list and 5.
     */
    public ArMergeEntry12In(final ArControlStruct12 control, final String schema, final ArFieldValueList fieldList, final int mergeType) {
        this.schema = "";
        ArControlStruct12 control2;
        if (control == null) {
            control2 = new ArControlStruct12();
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
        this.mergeType = mergeType;
    }
    
    /**
     * schema gets "" before decoding, and xdrDecode then overwrites it.
     */
    public ArMergeEntry12In(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.schema = "";
        this.xdrDecode(xdrDecodingStream);
    }
    
    /**
     * Needs control, schema and fieldList set; the setters accept null without a check. The int
     * mergeType goes last, after the field list.
     */
    public void xdrEncode(final XdrEncodingStream xdrEncodingStream) throws OncRpcException, IOException {
        this.control.xdrEncode(xdrEncodingStream);
        xdrEncodingStream.xdrEncodeString(this.schema);
        this.fieldList.xdrEncode(xdrEncodingStream);
        xdrEncodingStream.xdrEncodeInt(this.mergeType);
    }
    
    /**
     * Reads in the same order xdrEncode writes and creates fresh nested objects, so earlier getter
     * results keep their old contents.
     */
    public void xdrDecode(final XdrDecodingStream xdrDecodingStream) throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdrDecodingStream);
        this.schema = xdrDecodingStream.xdrDecodeString();
        this.fieldList = new ArFieldValueList(xdrDecodingStream);
        this.mergeType = xdrDecodingStream.xdrDecodeInt();
    }
}
