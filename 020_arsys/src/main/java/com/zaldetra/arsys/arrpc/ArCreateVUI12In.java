/*
 * Holds the ten arguments of a create-view request and moves them to and from an XDR stream. A
 * caller either builds an instance through a constructor or the setters and then calls xdrEncode,
 * or builds one from a stream through the decoding constructor, which hands off to xdrDecode. The
 * setters take any value unchecked, and xdrEncode calls methods on control, vuiId and dPropList,
 * so these three must be non-null before encoding.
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
 * Create-view request, in the order of the all value constructor.
 */
public class ArCreateVUI12In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * Always the first part on the wire. xdrDecode rebuilds it as an ArControlStruct12.
     */
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Starts as an empty string, so an instance made by the default constructor encodes an empty
     * schema.
     */
    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArInternalId vuiId;

    public void setVuiId(ArInternalId value) {
        this.vuiId = value;
    }

    public ArInternalId getVuiId() {
        return this.vuiId;
    }

    public String vuiName = "";

    public void setVuiName(String value) {
        this.vuiName = value;
    }

    public String getVuiName() {
        return this.vuiName;
    }

    public String locale = "";

    public void setLocale(String value) {
        this.locale = value;
    }

    public String getLocale() {
        return this.locale;
    }

    /**
     * A plain int, 0 unless set. No range is checked here; the value is written as it stands.
     */
    public int vuiType;

    public void setVuiType(int value) {
        this.vuiType = value;
    }

    public int getVuiType() {
        return this.vuiType;
    }

    public ArPropList dPropList;

    public void setDPropList(ArPropList value) {
        this.dPropList = value;
    }

    public ArPropList getDPropList() {
        return this.dPropList;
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
     * Java serialization compares this number, so changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 770730304313965342L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateVUI12In() {
        // The string fields are already empty from their initializers, which run before this body,
        // so only the three object parts need creating.
        setControl(new ArControlStruct12());
        setVuiId(new ArInternalId());
        setDPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateVUI12In(ArControlStruct12 control,
                           String schema,
                           ArInternalId vuiId,
                           String vuiName,
                           String locale,
                           int vuiType,
                           ArPropList dPropList,
                           String helpText,
                           String owner,
                           String changeDiary) {
        // The field initializers have already run, so each assignment here replaces an initial
        // empty value. For example, passing a null schema leaves it as "".
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.vuiId = vuiId != null ? vuiId : new ArInternalId();
        this.vuiName = vuiName != null ? vuiName : "";
        this.locale = locale != null ? locale : "";
        // A primitive has no null case, so it is copied unchanged.
        this.vuiType = vuiType;
        this.dPropList = dPropList != null ? dPropList : new ArPropList();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateVUI12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // All ten fields are overwritten by xdrDecode. If the stream throws partway through, the
        // exception propagates and no instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, vuiId, vuiName, locale, vuiType, dPropList, helpText, owner, changeDiary. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.schema);
        this.vuiId.xdrEncode(xdr);
        xdr.xdrEncodeString(this.vuiName);
        xdr.xdrEncodeString(this.locale);
        // Written as a 4-byte XDR integer between the locale string and dPropList.
        xdr.xdrEncodeInt(this.vuiType);
        this.dPropList.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
    }

    /**
     * Can also be called on an existing instance. Fields are replaced one at a time, so a failure
     * on, say, helpText leaves control through dPropList newly read and owner and changeDiary
     * unchanged.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.vuiId = new ArInternalId(xdr);
        this.vuiName = xdr.xdrDecodeString();
        this.locale = xdr.xdrDecodeString();
        this.vuiType = xdr.xdrDecodeInt();
        // Consumes exactly the bytes that ArPropList's own encoding wrote, so the strings that
        // follow line up.
        this.dPropList = new ArPropList(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
    }
}
