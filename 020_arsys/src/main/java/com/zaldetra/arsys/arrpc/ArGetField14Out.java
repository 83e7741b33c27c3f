/*
 * Holds the seventeen parts of one record and moves them to and from an XDR stream. The
 * constructors give every reference part an object, xdrEncode writes the parts one after another,
 * and xdrDecode reads them back in the same sequence, building a new object for each struct part.
 * The two methods share nothing but the public fields, which callers may also read or replace
 * directly or through the paired accessors. The four int parts are written as plain XDR integers
 * and the two byte arrays as length-prefixed opaque data. Every other part encodes itself, so the
 * bytes on the wire also depend on those parts' own encoders.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Field definition reply of protocol version 14, in the order of ArCreateField14In.
 */
public class ArGetField14Out extends ArRpcXdrOut implements XdrAble, Serializable {
    /**
     * Whatever reference is stored here when xdrEncode runs is what gets written. xdrDecode puts a
     * new object here instead of filling the old one, so a reference a caller took earlier does
     * not show the decoded data.
     */
    public ArControlStruct12 control;

    /**
     * Stores the reference as given, with no null check, unlike the all value constructor. A null
     * set here makes xdrEncode throw NullPointerException when it reaches this part, after the
     * parts before it have already been written.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArNameType8 fieldName;

    public void setFieldName(ArNameType8 value) {
        this.fieldName = value;
    }

    public ArNameType8 getFieldName() {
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
     * Written as one 4-byte big-endian XDR integer with no range check, so any int round-trips
     * unchanged; for example, -1 is written as the four bytes FF FF FF FF.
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

    /**
     * Written as XDR variable-length opaque data: a 4-byte length, the bytes, then zero padding to
     * a multiple of four. For example, 5 bytes of text take 4 + 5 + 3 = 12 bytes on the wire.
     */
    public byte[] helpText;

    public void setHelpText(byte[] value) {
        this.helpText = value;
    }

    /**
     * Returns this same array, not a copy, so writing into it changes what the next xdrEncode
     * sends.
     */
    public byte[] getHelpText() {
        return this.helpText;
    }

    public ArTimestamp timestamp;

    public void setTimestamp(ArTimestamp value) {
        this.timestamp = value;
    }

    public ArTimestamp getTimestamp() {
        return this.timestamp;
    }

    public ArAccessNameType owner;

    public void setOwner(ArAccessNameType value) {
        this.owner = value;
    }

    public ArAccessNameType getOwner() {
        return this.owner;
    }

    public ArAccessNameType lastChanged;

    public void setLastChanged(ArAccessNameType value) {
        this.lastChanged = value;
    }

    public ArAccessNameType getLastChanged() {
        return this.lastChanged;
    }

    /**
     * Encoded the same way as helpText. These two arrays are the only raw byte parts this class
     * writes itself.
     */
    public byte[] changeDiary;

    public void setChangeDiary(byte[] value) {
        this.changeDiary = value;
    }

    public byte[] getChangeDiary() {
        return this.changeDiary;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * If this value changes, Java serialization rejects instances that were serialized under the
     * old value with InvalidClassException.
     */
    private static final long serialVersionUID = 1818404996816114529L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetField14Out() {
        // Only the reference parts are set here. The four int fields keep the default of 0, so a
        // new instance encodes 0 for each of them.
        setControl(new ArControlStruct12());
        setFieldName(new ArNameType8());
        setFieldMap(new ArFieldMappingStruct10());
        setDefaultVal(new ArValueStruct());
        setPermissions(new ArPermissionList());
        setLimit(new ArFieldLimitStruct14());
        setDInstanceList(new ArDisplayInstanceList());
        // A zero-length array instead of null, so xdrEncodeDynamicOpaque writes only the 4-byte
        // length for it.
        setHelpText(new byte[0]);
        setTimestamp(new ArTimestamp());
        // owner and lastChanged each get their own instance, so changing one through its getter
        // does not alter the other.
        setOwner(new ArAccessNameType());
        setLastChanged(new ArAccessNameType());
        setChangeDiary(new byte[0]);
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetField14Out(ArControlStruct12 control,
                           ArNameType8 fieldName,
                           ArFieldMappingStruct10 fieldMap,
                           int dataType,
                           int option,
                           int createMode,
                           int fieldOption,
                           ArValueStruct defaultVal,
                           ArPermissionList permissions,
                           ArFieldLimitStruct14 limit,
                           ArDisplayInstanceList dInstanceList,
                           byte[] helpText,
                           ArTimestamp timestamp,
                           ArAccessNameType owner,
                           ArAccessNameType lastChanged,
                           byte[] changeDiary,
                           ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.fieldName = fieldName != null ? fieldName : new ArNameType8();
        this.fieldMap = fieldMap != null ? fieldMap : new ArFieldMappingStruct10();
        this.dataType = dataType;
        this.option = option;
        this.createMode = createMode;
        this.fieldOption = fieldOption;
        this.defaultVal = defaultVal != null ? defaultVal : new ArValueStruct();
        this.permissions = permissions != null ? permissions : new ArPermissionList();
        this.limit = limit != null ? limit : new ArFieldLimitStruct14();
        this.dInstanceList = dInstanceList != null ? dInstanceList : new ArDisplayInstanceList();
        // A caller's array is kept, not copied, so if the caller writes into it later, that
        // changes what this object encodes.
        this.helpText = helpText != null ? helpText : new byte[0];
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        this.owner = owner != null ? owner : new ArAccessNameType();
        this.lastChanged = lastChanged != null ? lastChanged : new ArAccessNameType();
        this.changeDiary = changeDiary != null ? changeDiary : new byte[0];
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetField14Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The fields have no initializers, so they are null or 0 until xdrDecode assigns them. If
        // decoding throws partway, this constructor throws too and no instance is produced.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, fieldName, fieldMap, dataType, option, createMode, fieldOption, defaultVal, permissions, limit, dInstanceList, helpText, timestamp, owner, lastChanged, changeDiary, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.fieldName.xdrEncode(xdr);
        this.fieldMap.xdrEncode(xdr);
        // The four ints come between fieldMap and defaultVal. Each takes a fixed 4 bytes, so
        // reordering or dropping one shifts every later part and the reader misreads the rest.
        xdr.xdrEncodeInt(this.dataType);
        xdr.xdrEncodeInt(this.option);
        xdr.xdrEncodeInt(this.createMode);
        xdr.xdrEncodeInt(this.fieldOption);
        this.defaultVal.xdrEncode(xdr);
        this.permissions.xdrEncode(xdr);
        this.limit.xdrEncode(xdr);
        this.dInstanceList.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.helpText);
        this.timestamp.xdrEncode(xdr);
        this.owner.xdrEncode(xdr);
        this.lastChanged.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.changeDiary);
        // status is written last. An exception thrown before this point leaves the earlier parts
        // already in the stream, because this method undoes nothing.
        this.status.xdrEncode(xdr);
    }

    /**
     * Assigns the fields one by one as they are read. If a read throws midway, the earlier fields
     * already hold new values while the later ones keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.fieldName = new ArNameType8(xdr);
        this.fieldMap = new ArFieldMappingStruct10(xdr);
        this.dataType = xdr.xdrDecodeInt();
        this.option = xdr.xdrDecodeInt();
        this.createMode = xdr.xdrDecodeInt();
        this.fieldOption = xdr.xdrDecodeInt();
        this.defaultVal = new ArValueStruct(xdr);
        this.permissions = new ArPermissionList(xdr);
        this.limit = new ArFieldLimitStruct14(xdr);
        this.dInstanceList = new ArDisplayInstanceList(xdr);
        // The array takes whatever length the stream's length word gives; this class sets no upper
        // limit of its own.
        this.helpText = xdr.xdrDecodeDynamicOpaque();
        this.timestamp = new ArTimestamp(xdr);
        this.owner = new ArAccessNameType(xdr);
        this.lastChanged = new ArAccessNameType(xdr);
        this.changeDiary = xdr.xdrDecodeDynamicOpaque();
        // After status, the method does not check whether more bytes remain, so any trailing data
        // is left in the stream for the caller.
        this.status = new ArStatusList6(xdr);
    }
}
