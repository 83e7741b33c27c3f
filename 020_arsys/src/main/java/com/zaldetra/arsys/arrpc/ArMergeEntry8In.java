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
public class ArMergeEntry8In extends ArRpcXdrIn implements
        XdrAble, Serializable {
    /**
     * The wire layout matches ArMergeEntry6In field for field: control, schema, fieldList,
     * mergeType. Both classes use ArControlStruct6.
     */
    public ArControlStruct6 control;
    public String schema = "";
    public ArFieldValueList fieldList;
    public int mergeType;
    /**
     * If this value changes, earlier Java-serialized instances can no longer be read back.
     */
    private static final long serialVersionUID = -8808502250284723678L;

    /**
     * Sets the control information for user authorization.
     *
     * @param control The ArControlStruct6 object that contains information about requesting user.
     */
    public void setControl(ArControlStruct6 control) {
        // A null accepted here is only caught in xdrEncode, which dereferences control without a
        // check.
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
        // A null field list set here makes xdrEncode throw at fieldList.xdrEncode.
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
     * Sets the behavior to use when there is an existing entry containing data that matches the data in the new entry being added.
     *
     * @param mergeType The merge type value.
     */
    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    /**
     * Returns the behavior used when there is an existing entry that contains data that matches the data in the new entry being added.
     *
     * @return The merge type value.
     */
    public int getMergeType() {
        return mergeType;
    }

    /**
     * Basic constructor.
     */
    public ArMergeEntry8In() {
        // Defaults keep control and fieldList non-null, which is the precondition of xdrEncode.
        this.setControl(new ArControlStruct6());
        this.setFieldList(new ArFieldValueList());
    }

    /**
     * Constructor.
     *
     * @param control The ArControlStruct6 object containing information about the requesting user.
     * @param schema The name of the schema to use.
     * @param fieldList The ArFieldValueList object containing information about the data fields.
     * @param mergetype The merge type value.
     */
    public ArMergeEntry8In(ArControlStruct6 control, String schema,
            ArFieldValueList fieldList, int mergetype) {
        // Each null argument becomes an empty object or an empty string. mergetype is stored as
        // given.
        this.control = (control == null) ? (new ArControlStruct6()) : control;
        this.schema = (schema == null) ? "" : schema;
        this.fieldList = (fieldList == null) ? (new ArFieldValueList()) : fieldList;
        this.mergeType = mergetype;
    }

    /**
     * Special constructor that involves decoding the XDR stream in <code>xdrStream</code>.
     *
     * @param xdrStream An <code>XdrDecodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to read from the stream.
     */
    public ArMergeEntry8In(XdrDecodingStream xdrStream) throws OncRpcException, IOException {
        // No defaults are set before decoding. Every field comes from the stream, and a failed
        // read leaves the object partly filled.
        xdrDecode(xdrStream);
    }

    /**
     * Encodes <code>ArMergeEntry8In</code> into the stream <code>xdr</code>.
     *
     * @param xdr An <code>XdrEncodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to write to the stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        control.xdrEncode(xdr);
        // The schema goes out as an XDR string: a length word, the bytes, and zero padding to a
        // 4-byte boundary. An empty schema takes 4 bytes.
        xdr.xdrEncodeString(schema);
        fieldList.xdrEncode(xdr);
        xdr.xdrEncodeInt(mergeType);
    }

    /**
     * Decodes ArMergeEntry8In from the stream <code>xdr</code>.
     *
     * @param xdr An <code>XdrDecodingStream</code>.
     * @throws OncRpcException If a type mismatch occurs.
     * @throws IOException If unable to read from the stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // The order must mirror xdrEncode exactly. A peer that writes a different order
        // desynchronises every later field.
        control = new ArControlStruct6(xdr);
        schema = xdr.xdrDecodeString();
        fieldList = new ArFieldValueList(xdr);
        mergeType = xdr.xdrDecodeInt();
    }
}
