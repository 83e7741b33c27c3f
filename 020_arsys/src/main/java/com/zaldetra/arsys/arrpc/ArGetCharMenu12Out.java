/*
 * Holds a menu definition reply and moves it to and from XDR. xdrEncode writes ten parts (one int,
 * two byte arrays, seven struct objects) in fixed sequence and xdrDecode reads them back in that
 * sequence, so the two must be edited together. Constructors create empty parts, take caller
 * values with nulls replaced, or decode straight from a stream.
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
 * Menu definition reply. Texts come back as opaque bytes so the caller converts them with the
 * session charset.
 */
public class ArGetCharMenu12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * The only int part: one four-byte big-endian XDR int, 0 after the default constructor.
     */
    public int refreshCode;

    public void setRefreshCode(int value) {
        this.refreshCode = value;
    }

    public int getRefreshCode() {
        return this.refreshCode;
    }

    public ArCharMenuStruct10 menuDefn;

    public void setMenuDefn(ArCharMenuStruct10 value) {
        this.menuDefn = value;
    }

    public ArCharMenuStruct10 getMenuDefn() {
        return this.menuDefn;
    }

    /**
     * Written as XDR variable-length opaque: a four-byte length, the bytes, then zero padding to a
     * multiple of four. Example: 10 bytes take 4 + 10 + 2 = 16 bytes.
     */
    public byte[] helpText;

    public void setHelpText(byte[] value) {
        this.helpText = value;
    }

    /**
     * Returns the stored array itself, not a copy.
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

    public byte[] changeDiary;

    public void setChangeDiary(byte[] value) {
        this.changeDiary = value;
    }

    public byte[] getChangeDiary() {
        return this.changeDiary;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    public ArStatusList6 status;

    /**
     * No null check; a null status makes xdrEncode throw NullPointerException after every earlier
     * part is already in the stream.
     */
    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Java serialization compares this value; changing it breaks deserializing instances
     * serialized before.
     */
    private static final long serialVersionUID = 778622193662076461L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetCharMenu12Out() {
        // refreshCode is not set here and stays 0; each struct part is a distinct new object.
        setControl(new ArControlStruct12());
        setMenuDefn(new ArCharMenuStruct10());
        setHelpText(new byte[0]);
        setTimestamp(new ArTimestamp());
        setOwner(new ArAccessNameType());
        setLastChanged(new ArAccessNameType());
        setChangeDiary(new byte[0]);
        setObjPropList(new ArPropList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetCharMenu12Out(ArControlStruct12 control,
                              int refreshCode,
                              ArCharMenuStruct10 menuDefn,
                              byte[] helpText,
                              ArTimestamp timestamp,
                              ArAccessNameType owner,
                              ArAccessNameType lastChanged,
                              byte[] changeDiary,
                              ArPropList objPropList,
                              ArStatusList6 status) {
        // Given objects are stored by reference, not copied, so later changes by the caller reach
        // the encoding.
        this.control = control != null ? control : new ArControlStruct12();
        this.refreshCode = refreshCode;
        this.menuDefn = menuDefn != null ? menuDefn : new ArCharMenuStruct10();
        this.helpText = helpText != null ? helpText : new byte[0];
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        this.owner = owner != null ? owner : new ArAccessNameType();
        this.lastChanged = lastChanged != null ? lastChanged : new ArAccessNameType();
        this.changeDiary = changeDiary != null ? changeDiary : new byte[0];
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetCharMenu12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Fields start at Java defaults and xdrDecode assigns each; if it throws, no instance is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, refreshCode, menuDefn, helpText, timestamp, owner, lastChanged, changeDiary, objPropList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.refreshCode);
        this.menuDefn.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.helpText);
        this.timestamp.xdrEncode(xdr);
        this.owner.xdrEncode(xdr);
        this.lastChanged.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    /**
     * On an existing instance a failure partway leaves the fields read so far new and the rest
     * old; objects earlier returned by getters are replaced, not updated.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.refreshCode = xdr.xdrDecodeInt();
        this.menuDefn = new ArCharMenuStruct10(xdr);
        // Reads the length prefix and that many bytes, then skips the padding to the next
        // four-byte boundary.
        this.helpText = xdr.xdrDecodeDynamicOpaque();
        this.timestamp = new ArTimestamp(xdr);
        this.owner = new ArAccessNameType(xdr);
        this.lastChanged = new ArAccessNameType(xdr);
        this.changeDiary = xdr.xdrDecodeDynamicOpaque();
        this.objPropList = new ArPropList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
