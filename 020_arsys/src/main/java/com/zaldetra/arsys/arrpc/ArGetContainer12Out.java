/*
 * Holds a container definition reply and converts it to and from XDR. xdrEncode writes fifteen
 * parts (one int, four byte arrays, ten struct objects) in fixed sequence and xdrDecode reads them
 * back in that same sequence, so a change to one method must be matched in the other. Constructors
 * create empty parts, take caller values with nulls replaced, or decode from a stream; setters and
 * getters pass references straight through.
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
 * Container definition reply, in the same order as the create request.
 */
public class ArGetContainer12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * An ArPermissionList, while admingrpList is an ArInternalIdList; each decodes through its own
     * type's constructor, so they are not interchangeable.
     */
    public ArPermissionList groupList;

    public void setGroupList(ArPermissionList value) {
        this.groupList = value;
    }

    public ArPermissionList getGroupList() {
        return this.groupList;
    }

    public ArInternalIdList admingrpList;

    public void setAdmingrpList(ArInternalIdList value) {
        this.admingrpList = value;
    }

    public ArInternalIdList getAdmingrpList() {
        return this.admingrpList;
    }

    public ArContainerOwnerObjList8 ownerObjList;

    public void setOwnerObjList(ArContainerOwnerObjList8 value) {
        this.ownerObjList = value;
    }

    public ArContainerOwnerObjList8 getOwnerObjList() {
        return this.ownerObjList;
    }

    /**
     * Written as XDR variable-length opaque: a four-byte length, the bytes, then zero padding to a
     * multiple of four. Example: 3 bytes take 4 + 3 + 1 = 8 bytes.
     */
    public byte[] label;

    public void setLabel(byte[] value) {
        this.label = value;
    }

    public byte[] getLabel() {
        // Returns the stored array itself, so editing it changes the next encoding.
        return this.label;
    }

    /**
     * Follows label with no separator; each carries its own length prefix, so an empty label is
     * just four zero bytes before description starts.
     */
    public byte[] description;

    public void setDescription(byte[] value) {
        this.description = value;
    }

    public byte[] getDescription() {
        return this.description;
    }

    /**
     * The only int part, written as four big-endian bytes between description and references.
     */
    public int type;

    public void setType(int value) {
        this.type = value;
    }

    public int getType() {
        return this.type;
    }

    public ArReferenceList8 references;

    public void setReferences(ArReferenceList8 value) {
        this.references = value;
    }

    public ArReferenceList8 getReferences() {
        return this.references;
    }

    public byte[] helpText;

    public void setHelpText(byte[] value) {
        this.helpText = value;
    }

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

    /**
     * No null check; a null status makes xdrEncode throw NullPointerException after every earlier
     * part is already written.
     */
    public ArStatusList6 status;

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
    private static final long serialVersionUID = 1493061505791266708L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetContainer12Out() {
        // type is not set and stays 0; the four byte arrays start empty, each struct part as a
        // distinct new object.
        setControl(new ArControlStruct12());
        setGroupList(new ArPermissionList());
        setAdmingrpList(new ArInternalIdList());
        setOwnerObjList(new ArContainerOwnerObjList8());
        setLabel(new byte[0]);
        setDescription(new byte[0]);
        setReferences(new ArReferenceList8());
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
    public ArGetContainer12Out(ArControlStruct12 control,
                               ArPermissionList groupList,
                               ArInternalIdList admingrpList,
                               ArContainerOwnerObjList8 ownerObjList,
                               byte[] label,
                               byte[] description,
                               int type,
                               ArReferenceList8 references,
                               byte[] helpText,
                               ArTimestamp timestamp,
                               ArAccessNameType owner,
                               ArAccessNameType lastChanged,
                               byte[] changeDiary,
                               ArPropList objPropList,
                               ArStatusList6 status) {
        // Given objects are stored by reference, not copied.
        this.control = control != null ? control : new ArControlStruct12();
        this.groupList = groupList != null ? groupList : new ArPermissionList();
        this.admingrpList = admingrpList != null ? admingrpList : new ArInternalIdList();
        this.ownerObjList = ownerObjList != null ? ownerObjList : new ArContainerOwnerObjList8();
        this.label = label != null ? label : new byte[0];
        this.description = description != null ? description : new byte[0];
        // Taken as is; any int, negative included, is encoded.
        this.type = type;
        this.references = references != null ? references : new ArReferenceList8();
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
    public ArGetContainer12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Fields start at Java defaults and xdrDecode assigns each; if it throws, no instance is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, groupList, admingrpList, ownerObjList, label, description, type, references, helpText, timestamp, owner, lastChanged, changeDiary, objPropList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.groupList.xdrEncode(xdr);
        this.admingrpList.xdrEncode(xdr);
        this.ownerObjList.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.label);
        xdr.xdrEncodeDynamicOpaque(this.description);
        xdr.xdrEncodeInt(this.type);
        this.references.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.helpText);
        this.timestamp.xdrEncode(xdr);
        this.owner.xdrEncode(xdr);
        this.lastChanged.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    /**
     * On an existing instance a failure partway leaves fields read so far new and the rest old;
     * objects earlier returned by getters are replaced, not updated.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.groupList = new ArPermissionList(xdr);
        this.admingrpList = new ArInternalIdList(xdr);
        this.ownerObjList = new ArContainerOwnerObjList8(xdr);
        // Reads the length prefix and that many bytes, then skips padding so description starts on
        // a four-byte boundary.
        this.label = xdr.xdrDecodeDynamicOpaque();
        this.description = xdr.xdrDecodeDynamicOpaque();
        this.type = xdr.xdrDecodeInt();
        this.references = new ArReferenceList8(xdr);
        this.helpText = xdr.xdrDecodeDynamicOpaque();
        this.timestamp = new ArTimestamp(xdr);
        this.owner = new ArAccessNameType(xdr);
        this.lastChanged = new ArAccessNameType(xdr);
        this.changeDiary = xdr.xdrDecodeDynamicOpaque();
        this.objPropList = new ArPropList(xdr);
        // Last read; the stream is left just past status.
        this.status = new ArStatusList6(xdr);
    }
}
