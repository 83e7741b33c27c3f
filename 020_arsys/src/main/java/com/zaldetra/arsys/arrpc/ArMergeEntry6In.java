package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Contains the input information about the control structure that keeps track of
 * the requesting user. The form name and field list structures are also contained
 * in this object.
 *
 */
public class ArMergeEntry6In extends ArRpcXdrIn implements
        XdrAble, Serializable {
    /**
     * XDR carries no field tags, so the wire order is fixed: control, schema, fieldList, then
     * mergeType. xdrEncode and xdrDecode must keep the same order.
     */
    public ArControlStruct6 control;
    public String schema = "";
    public ArFieldValueList fieldList;
    public int mergeType;
    /**
     * If this value changes, instances serialized with Java serialization under the old value no
     * longer deserialize.
     */
    private static final long serialVersionUID = -7811895291705332421L;

    /**
     * Sets the control information for user authorization.
     *
     * @param control The ArControlStruct6 object that contains information about requesting user.
     */
    public void setControl(ArControlStruct6 control) {
        // No null check is made here. A null control makes xdrEncode throw when it reaches
        // control.xdrEncode.
        this.control = control;
    }

    /**
     * Returns an ArControlStruct6 object that contains control information for user authorization.
     *
     * @return The ArControlStruct6 object that contains information about the controlling user.
     */
    @Override
    public ArControlStruct6 getControl() {
        return control;
    }

    /**
     * Sets the schema to use for the entry operation.
     *
     * @param schema The name of the schema to use.
     */
    public void setSchema(String schema) {
        this.schema = schema;
    }

    /**
     * Returns the schema name that will be used for the entry operation.
     *
     * @return The schema to use.
     */
    public String getSchema() {
        return schema;
    }

    /**
     * Sets the field ID/field value pair data to use for the entry operation.
     *
     * @param fieldList The ArFieldValueList object containing ID/field value pair data to use.
     */
    public void setFieldList(ArFieldValueList fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Returns a structure containing the field ID/field value pair data to use for the entry operation.
     *
     * @return The <code>ArFieldValueList</code> object containing the field data for the entry.
     */
    public ArFieldValueList getFieldList() {
        return fieldList;
    }

    /**
     * Sets the behavior used when there is an existing entry that matches the new entry being added.
     *
     * @param mergeType The merge type value.
     */
    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    /**
     * Returns the behavior used when there is an existing entry that matches the new entry being added.
     *
     * @return The merge type value.
     */
    public int getMergeType() {
        return mergeType;
    }

    /**
     * Default constructor for the class.
     */
    public ArMergeEntry6In() {
        // Non-null defaults let a freshly built object be encoded straight away. schema already
        // starts as the empty string.
        this.setControl(new ArControlStruct6());
        this.setFieldList(new ArFieldValueList());

    }

    /**
     * Constructor.
     *
     * @param control The control structure. This parameter must be an ArControlStruct6 object.
     * @param schema The name of the schema to use.
     * @param fieldList An ArFieldValueList object.
     * @param mergetype The merge type value.
     */
    public ArMergeEntry6In(ArControlStruct6 control, String schema,
            ArFieldValueList fieldList, int mergetype) {
        // Null arguments are replaced with empty objects, so xdrEncode never meets a null control,
        // schema or fieldList from this path.
        this.control = (control == null) ? (new ArControlStruct6()) : control;
        this.schema = (schema == null) ? "" : schema;
        this.fieldList = (fieldList == null) ? (new ArFieldValueList())
                : fieldList;
        this.mergeType = mergetype;
    }

    /**
     * Special constructor that involves decoding the XDR stream in <code>xdrStream</code>.
     *
     * @param xdrStream An <code>XdrDecodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to read from the stream.
     */
    public ArMergeEntry6In(XdrDecodingStream xdrStream)
            throws OncRpcException, IOException {
        // Field initializers run first, then decoding overwrites every field. control and
        // fieldList come only from the stream here.
        xdrDecode(xdrStream);
    }

    /**
     * Encodes ArMergeEntry6In into the stream <code>xdr</code>.
     *
     * @param xdr An <code>XdrEncodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to write to the stream.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        control.xdrEncode(xdr);
        // The string is written as a 4-byte length, then its bytes, then zero padding to a
        // multiple of four. For example, "ABC" takes 4 + 3 + 1 = 8 bytes.
        xdr.xdrEncodeString(schema);
        fieldList.xdrEncode(xdr);
        // mergeType is written as a 4-byte int with no range check on either side.
        xdr.xdrEncodeInt(mergeType);
    }

    /**
     * Decodes ArMergeEntry6In from the stream <code>xdr</code>.
     *
     * @param xdr An <code>XdrDecodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to read from the stream.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // This reads in exactly the encode order. Reading one field out of place shifts every
        // field after it.
        control = new ArControlStruct6(xdr);
        schema = xdr.xdrDecodeString();
        fieldList = new ArFieldValueList(xdr);
        mergeType = xdr.xdrDecodeInt();
    }
}
