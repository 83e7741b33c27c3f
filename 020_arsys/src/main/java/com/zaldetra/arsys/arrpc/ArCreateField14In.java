/*
 * Carries a request of seventeen parts (eight structs, five strings and four ints) and converts it
 * to and from an XDR stream. A sender fills the public fields through the setters or a
 * constructor, then calls xdrEncode. A receiver uses the decoding constructor, which passes the
 * stream to xdrDecode. Both methods visit the fields in one fixed sequence. Because several
 * neighbouring parts share a type, that sequence is the only thing that keeps them apart on the
 * wire, so encoder and decoder must be changed together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Create-field request of protocol version 14, in the order of the all value constructor.
 */
public class ArCreateField14In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Stores the reference with no null check. xdrEncode calls a method on each struct part, so a
     * null set through this or any other struct setter makes encoding throw NullPointerException.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * The constructors without a stream never leave a string field null: the default one relies on
     * this initializer, and the all value one substitutes the same value for null.
     */
    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArInternalId fieldId;

    public void setFieldId(ArInternalId value) {
        this.fieldId = value;
    }

    public ArInternalId getFieldId() {
        return this.fieldId;
    }

    /**
     * A struct rather than a Java boolean, so it is written by its own encoder. The default
     * constructor gives it a fresh ArBoolean instead of leaving it null.
     */
    public ArBoolean reservedIdOK;

    public void setReservedIdOK(ArBoolean value) {
        this.reservedIdOK = value;
    }

    public ArBoolean getReservedIdOK() {
        return this.reservedIdOK;
    }

    public String fieldName = "";

    public void setFieldName(String value) {
        this.fieldName = value;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public ArFieldMappingStruct10 fieldMap;

    public void setFieldMap(ArFieldMappingStruct10 value) {
        this.fieldMap = value;
    }

    public ArFieldMappingStruct10 getFieldMap() {
        return this.fieldMap;
    }

    /**
     * Written as a plain XDR int with no range check. The default constructor leaves this and the
     * other three int fields at 0.
     */
    public int dataType;

    public void setDataType(int value) {
        this.dataType = value;
    }

    public int getDataType() {
        return this.dataType;
    }

    public int option;

    public void setOption(int value) {
        this.option = value;
    }

    public int getOption() {
        return this.option;
    }

    public int createMode;

    public void setCreateMode(int value) {
        this.createMode = value;
    }

    public int getCreateMode() {
        return this.createMode;
    }

    /**
     * A separate int from option, sent three positions later in the sequence. Assigning one where
     * the other was meant compiles and encodes without complaint.
     */
    public int fieldOption;

    public void setFieldOption(int value) {
        this.fieldOption = value;
    }

    public int getFieldOption() {
        return this.fieldOption;
    }

    public ArValueStruct defaultVal;

    public void setDefaultVal(ArValueStruct value) {
        this.defaultVal = value;
    }

    public ArValueStruct getDefaultVal() {
        return this.defaultVal;
    }

    public ArPermissionList permissions;

    public void setPermissions(ArPermissionList value) {
        this.permissions = value;
    }

    public ArPermissionList getPermissions() {
        return this.permissions;
    }

    public ArFieldLimitStruct14 limit;

    public void setLimit(ArFieldLimitStruct14 value) {
        this.limit = value;
    }

    public ArFieldLimitStruct14 getLimit() {
        return this.limit;
    }

    public ArDisplayInstanceList dInstanceList;

    public void setDInstanceList(ArDisplayInstanceList value) {
        this.dInstanceList = value;
    }

    public ArDisplayInstanceList getDInstanceList() {
        return this.dInstanceList;
    }

    public String helpText = "";

    public void setHelpText(String value) {
        this.helpText = value;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public String owner = "";

    public void setOwner(String value) {
        this.owner = value;
    }

    public String getOwner() {
        return this.owner;
    }

    public String changeDiary = "";

    public void setChangeDiary(String value) {
        this.changeDiary = value;
    }

    public String getChangeDiary() {
        return this.changeDiary;
    }

    /**
     * Java serialization compares this value, and a stream written under a different one fails to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 454189744636570667L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateField14In() {
        // Creates exactly the eight struct parts. The five strings come from their field
        // initializers and the four ints from Java's zero default, so nothing xdrEncode touches is
        // null.
        setControl(new ArControlStruct12());
        setFieldId(new ArInternalId());
        setReservedIdOK(new ArBoolean());
        setFieldMap(new ArFieldMappingStruct10());
        setDefaultVal(new ArValueStruct());
        setPermissions(new ArPermissionList());
        setLimit(new ArFieldLimitStruct14());
        setDInstanceList(new ArDisplayInstanceList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateField14In(ArControlStruct12 control,
                             String schema,
                             ArInternalId fieldId,
                             ArBoolean reservedIdOK,
                             String fieldName,
                             ArFieldMappingStruct10 fieldMap,
                             int dataType,
                             int option,
                             int createMode,
                             int fieldOption,
                             ArValueStruct defaultVal,
                             ArPermissionList permissions,
                             ArFieldLimitStruct14 limit,
                             ArDisplayInstanceList dInstanceList,
                             String helpText,
                             String owner,
                             String changeDiary) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.fieldId = fieldId != null ? fieldId : new ArInternalId();
        this.reservedIdOK = reservedIdOK != null ? reservedIdOK : new ArBoolean();
        this.fieldName = fieldName != null ? fieldName : "";
        this.fieldMap = fieldMap != null ? fieldMap : new ArFieldMappingStruct10();
        // The four ints are primitives, so they are stored as passed with no fallback.
        this.dataType = dataType;
        this.option = option;
        this.createMode = createMode;
        this.fieldOption = fieldOption;
        this.defaultVal = defaultVal != null ? defaultVal : new ArValueStruct();
        this.permissions = permissions != null ? permissions : new ArPermissionList();
        this.limit = limit != null ? limit : new ArFieldLimitStruct14();
        this.dInstanceList = dInstanceList != null ? dInstanceList : new ArDisplayInstanceList();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateField14In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers run first, then xdrDecode replaces every field, including those
        // strings.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, fieldId, reservedIdOK, fieldName, fieldMap, dataType, option, createMode, fieldOption, defaultVal, permissions, limit, dInstanceList, helpText, owner, changeDiary. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // Written right after control, so a receiver reads it only once ArControlStruct12 has
        // consumed exactly its own bytes.
        xdr.xdrEncodeString(this.schema);
        this.fieldId.xdrEncode(xdr);
        this.reservedIdOK.xdrEncode(xdr);
        xdr.xdrEncodeString(this.fieldName);
        this.fieldMap.xdrEncode(xdr);
        // Four ints in a row with no markers. Reordering these lines would still decode without
        // error but put each value into a different field, for example dataType into option.
        xdr.xdrEncodeInt(this.dataType);
        xdr.xdrEncodeInt(this.option);
        xdr.xdrEncodeInt(this.createMode);
        xdr.xdrEncodeInt(this.fieldOption);
        this.defaultVal.xdrEncode(xdr);
        this.permissions.xdrEncode(xdr);
        this.limit.xdrEncode(xdr);
        this.dInstanceList.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
    }

    /**
     * Assigns each field as soon as it is read. If, say, new ArValueStruct(xdr) throws, the first
     * ten fields already hold new values and defaultVal through changeDiary keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.fieldId = new ArInternalId(xdr);
        this.reservedIdOK = new ArBoolean(xdr);
        this.fieldName = xdr.xdrDecodeString();
        this.fieldMap = new ArFieldMappingStruct10(xdr);
        // Mirrors the four xdrEncodeInt calls. Each read takes one XDR int, so the four together
        // must line up with the encoder's sequence.
        this.dataType = xdr.xdrDecodeInt();
        this.option = xdr.xdrDecodeInt();
        this.createMode = xdr.xdrDecodeInt();
        this.fieldOption = xdr.xdrDecodeInt();
        this.defaultVal = new ArValueStruct(xdr);
        this.permissions = new ArPermissionList(xdr);
        this.limit = new ArFieldLimitStruct14(xdr);
        this.dInstanceList = new ArDisplayInstanceList(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        // Last read. Bytes after changeDiary stay in the stream for the caller.
        this.changeDiary = xdr.xdrDecodeString();
    }
}
