/*
 * Carries the arguments of a create container call and converts them to and from XDR. Values come
 * in through the public fields, the setters or the all value constructor; xdrEncode then writes
 * them in one fixed sequence, handing each of the seven struct fields to its own xdrEncode. The
 * decoding constructor or xdrDecode reads the same sequence back into new objects. State lives
 * only in these public fields, which any holder of the object can change between calls.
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
 * Create-container request, in the order of the all value constructor.
 */
public class ArCreateContainer12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Raw int, sent as one 4 byte XDR int with no bits checked here.
     */
    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    /**
     * An ArPermissionList, unlike admingrpList's ArInternalIdList; the two lists sit next to each
     * other on the wire, so a reader must decode groupList completely before admingrpList begins.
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

    /**
     * Stored by reference; setOwnerObjList keeps the caller's list, so later edits to it reach the
     * next encode.
     */
    public ArContainerOwnerObjList8 ownerObjList;

    public void setOwnerObjList(ArContainerOwnerObjList8 value) {
        this.ownerObjList = value;
    }

    public ArContainerOwnerObjList8 getOwnerObjList() {
        return this.ownerObjList;
    }

    /**
     * label and description are adjacent strings; swapping them on one side only decodes without
     * error but exchanges the texts.
     */
    public String label = "";

    public void setLabel(String value) {
        this.label = value;
    }

    public String getLabel() {
        return this.label;
    }

    public String description = "";

    public void setDescription(String value) {
        this.description = value;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Raw int, accepted and sent as is; for example 3 goes out as 00 00 00 03.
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

    /**
     * An ArBoolean object, not a Java boolean, so it can be null and needs the default object the
     * constructors give it; it is encoded by its own xdrEncode.
     */
    public ArBoolean hidden;

    public void setHidden(ArBoolean value) {
        this.hidden = value;
    }

    public ArBoolean getHidden() {
        return this.hidden;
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

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    /**
     * Java serialization id; the XDR format does not use it.
     */
    private static final long serialVersionUID = 4218903555528696021L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateContainer12In() {
        // Only the seven struct fields are set; the strings start as "" from their initializers
        // and mask and type as 0.
        setControl(new ArControlStruct12());
        setGroupList(new ArPermissionList());
        setAdmingrpList(new ArInternalIdList());
        setOwnerObjList(new ArContainerOwnerObjList8());
        setReferences(new ArReferenceList8());
        setHidden(new ArBoolean());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateContainer12In(ArControlStruct12 control,
                                 String name,
                                 int mask,
                                 ArPermissionList groupList,
                                 ArInternalIdList admingrpList,
                                 ArContainerOwnerObjList8 ownerObjList,
                                 String label,
                                 String description,
                                 int type,
                                 ArReferenceList8 references,
                                 ArBoolean hidden,
                                 String helpText,
                                 String owner,
                                 String changeDiary,
                                 ArPropList objPropList) {
        // Each test keeps a given object; passing null only for hidden and references, for
        // example, gives those two new objects and leaves the other struct fields as the caller's.
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        // The ints mask and type can't be null and are copied with no test.
        this.mask = mask;
        this.groupList = groupList != null ? groupList : new ArPermissionList();
        this.admingrpList = admingrpList != null ? admingrpList : new ArInternalIdList();
        this.ownerObjList = ownerObjList != null ? ownerObjList : new ArContainerOwnerObjList8();
        this.label = label != null ? label : "";
        this.description = description != null ? description : "";
        this.type = type;
        this.references = references != null ? references : new ArReferenceList8();
        this.hidden = hidden != null ? hidden : new ArBoolean();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateContainer12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The "" initializers run before xdrDecode, which then overwrites them and assigns each
        // struct field, so nothing else is built beforehand.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, mask, groupList, admingrpList, ownerObjList, label, description, type, references, hidden, helpText, owner, changeDiary, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        // Raw int right after name; if name were "Box" in single byte characters it would take 4 +
        // 3 + 1 = 8 bytes, so mask begins 8 bytes after the end of the control block.
        xdr.xdrEncodeInt(this.mask);
        this.groupList.xdrEncode(xdr);
        this.admingrpList.xdrEncode(xdr);
        this.ownerObjList.xdrEncode(xdr);
        xdr.xdrEncodeString(this.label);
        xdr.xdrEncodeString(this.description);
        xdr.xdrEncodeInt(this.type);
        this.references.xdrEncode(xdr);
        this.hidden.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * Overwrites all fields in order; if the stream fails part way the exception leaves the fields
     * read so far new and the rest unchanged.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.mask = xdr.xdrDecodeInt();
        this.groupList = new ArPermissionList(xdr);
        this.admingrpList = new ArInternalIdList(xdr);
        this.ownerObjList = new ArContainerOwnerObjList8(xdr);
        this.label = xdr.xdrDecodeString();
        this.description = xdr.xdrDecodeString();
        this.type = xdr.xdrDecodeInt();
        this.references = new ArReferenceList8(xdr);
        this.hidden = new ArBoolean(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
        // Last item; after it the stream is positioned at whatever follows this request.
        this.objPropList = new ArPropList(xdr);
    }
}
