/*
 * Carries a create-form request as sixteen parts: control header, name, compound schema,
 * inheritance list, permissions, admin group ids, list fields, sort list, indexes, archive and
 * audit settings, four strings and a property list. Instances are filled by a constructor or the
 * setters, then written with xdrEncode. The receiving side rebuilds them through the stream
 * constructor, which calls xdrDecode. Both methods walk the parts in one fixed sequence and share
 * nothing but the fields, so a part added or moved must be changed in both.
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
 * Create-form request of protocol version 14, in the order of the all value constructor.
 */
public class ArCreateSchema14In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * Must be non-null before xdrEncode runs, as must every other object part. A null stored
     * through a setter makes encoding throw NullPointerException.
     */
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * name, defaultVui, helpText, owner and changeDiary all start as the empty string through
     * their initializers. The default constructor depends on this, because it sets only the object
     * parts.
     */
    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public ArCompoundSchema12 schema;

    public void setSchema(ArCompoundSchema12 value) {
        this.schema = value;
    }

    public ArCompoundSchema12 getSchema() {
        return this.schema;
    }

    public ArSchemaInheritanceList schemaInheritanceList;

    public void setSchemaInheritanceList(ArSchemaInheritanceList value) {
        this.schemaInheritanceList = value;
    }

    public ArSchemaInheritanceList getSchemaInheritanceList() {
        return this.schemaInheritanceList;
    }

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
     * The field is named getListFields, so its accessors read getGetListFields and
     * setGetListFields.
     */
    public ArEntryListFieldList getListFields;

    public void setGetListFields(ArEntryListFieldList value) {
        this.getListFields = value;
    }

    public ArEntryListFieldList getGetListFields() {
        return this.getListFields;
    }

    public ArSortList sortList;

    public void setSortList(ArSortList value) {
        this.sortList = value;
    }

    public ArSortList getSortList() {
        return this.sortList;
    }

    public ArIndexList10 indexList;

    public void setIndexList(ArIndexList10 value) {
        this.indexList = value;
    }

    public ArIndexList10 getIndexList() {
        return this.indexList;
    }

    public ArArchiveInfoStruct archiveInfo;

    public void setArchiveInfo(ArArchiveInfoStruct value) {
        this.archiveInfo = value;
    }

    public ArArchiveInfoStruct getArchiveInfo() {
        return this.archiveInfo;
    }

    public ArAuditInfoStruct14 auditInfo;

    public void setAuditInfo(ArAuditInfoStruct14 value) {
        this.auditInfo = value;
    }

    public ArAuditInfoStruct14 getAuditInfo() {
        return this.auditInfo;
    }

    /**
     * defaultVui, helpText, owner and changeDiary are four String parts sent back to back.
     * Swapping two of them in only one of xdrEncode or xdrDecode would still decode without error
     * but move text between fields.
     */
    public String defaultVui = "";

    public void setDefaultVui(String value) {
        this.defaultVui = value;
    }

    public String getDefaultVui() {
        return this.defaultVui;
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
     * Java serialization rejects instances written under a different value, so changing this
     * breaks reading previously serialized requests.
     */
    private static final long serialVersionUID = 1276472031675420279L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateSchema14In() {
        // Creates all eleven object parts through the setters. The strings keep their declared
        // empty values.
        setControl(new ArControlStruct12());
        setSchema(new ArCompoundSchema12());
        setSchemaInheritanceList(new ArSchemaInheritanceList());
        setGroupList(new ArPermissionList());
        setAdmingrpList(new ArInternalIdList());
        setGetListFields(new ArEntryListFieldList());
        setSortList(new ArSortList());
        setIndexList(new ArIndexList10());
        setArchiveInfo(new ArArchiveInfoStruct());
        setAuditInfo(new ArAuditInfoStruct14());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateSchema14In(ArControlStruct12 control,
                              String name,
                              ArCompoundSchema12 schema,
                              ArSchemaInheritanceList schemaInheritanceList,
                              ArPermissionList groupList,
                              ArInternalIdList admingrpList,
                              ArEntryListFieldList getListFields,
                              ArSortList sortList,
                              ArIndexList10 indexList,
                              ArArchiveInfoStruct archiveInfo,
                              ArAuditInfoStruct14 auditInfo,
                              String defaultVui,
                              String helpText,
                              String owner,
                              String changeDiary,
                              ArPropList objPropList) {
        // Non-null arguments are kept by reference, not copied, so later changes by the caller
        // reach the encoded request.
        this.control = control != null ? control : new ArControlStruct12();
        // Each String argument that is null becomes the empty string, the same as its declared
        // default.
        this.name = name != null ? name : "";
        this.schema = schema != null ? schema : new ArCompoundSchema12();
        this.schemaInheritanceList = schemaInheritanceList != null ? schemaInheritanceList : new ArSchemaInheritanceList();
        this.groupList = groupList != null ? groupList : new ArPermissionList();
        this.admingrpList = admingrpList != null ? admingrpList : new ArInternalIdList();
        this.getListFields = getListFields != null ? getListFields : new ArEntryListFieldList();
        this.sortList = sortList != null ? sortList : new ArSortList();
        this.indexList = indexList != null ? indexList : new ArIndexList10();
        this.archiveInfo = archiveInfo != null ? archiveInfo : new ArArchiveInfoStruct();
        this.auditInfo = auditInfo != null ? auditInfo : new ArAuditInfoStruct14();
        this.defaultVui = defaultVui != null ? defaultVui : "";
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateSchema14In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Initializers run before this body, so the five strings are empty until xdrDecode
        // overwrites them. A decoding failure makes the constructor throw.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, schema, schemaInheritanceList, groupList, admingrpList, getListFields, sortList, indexList, archiveInfo, auditInfo, defaultVui, helpText, owner, changeDiary, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // The name goes directly after the control header, ahead of every struct part.
        xdr.xdrEncodeString(this.name);
        this.schema.xdrEncode(xdr);
        this.schemaInheritanceList.xdrEncode(xdr);
        this.groupList.xdrEncode(xdr);
        this.admingrpList.xdrEncode(xdr);
        this.getListFields.xdrEncode(xdr);
        this.sortList.xdrEncode(xdr);
        this.indexList.xdrEncode(xdr);
        this.archiveInfo.xdrEncode(xdr);
        this.auditInfo.xdrEncode(xdr);
        // Start of the run of four strings. Their meaning on the wire comes only from this order.
        xdr.xdrEncodeString(this.defaultVui);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * Assigns a newly built object or string to every field, discarding earlier references. If
     * decoding fails midway, the fields read so far are already replaced.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.schema = new ArCompoundSchema12(xdr);
        this.schemaInheritanceList = new ArSchemaInheritanceList(xdr);
        this.groupList = new ArPermissionList(xdr);
        this.admingrpList = new ArInternalIdList(xdr);
        this.getListFields = new ArEntryListFieldList(xdr);
        this.sortList = new ArSortList(xdr);
        this.indexList = new ArIndexList10(xdr);
        this.archiveInfo = new ArArchiveInfoStruct(xdr);
        this.auditInfo = new ArAuditInfoStruct14(xdr);
        // The four strings are read in the encoder's order. A mismatch here would raise no error,
        // only swap their contents.
        this.defaultVui = xdr.xdrDecodeString();
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
        this.objPropList = new ArPropList(xdr);
    }
}
