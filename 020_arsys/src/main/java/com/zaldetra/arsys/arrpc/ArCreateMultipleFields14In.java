/*
 * Carries a request that creates many fields of one form in one call: a schema string plus sixteen
 * other parts, each sent as XDR. An instance is filled through a constructor or the setters, and
 * xdrEncode then writes every part to the stream in one fixed sequence. On the receiving side the
 * stream constructor calls xdrDecode, which rebuilds each part in that same sequence. The two
 * methods share nothing but the fields, so a part added or moved must be changed in both. Nothing
 * here checks that the lists agree in size with one another.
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
 * Request to create several fields of one form at once: the parts of ArCreateField14In as
 * parallel lists, where index i of every list describes the same field.
 */
public class ArCreateMultipleFields14In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * Control header, written first on the wire. xdrEncode dereferences it directly, so it must be
     * non-null by then. A null passed to setControl makes xdrEncode throw NullPointerException,
     * and the same holds for every other object part.
     */
    public ArControlStruct12 control;

    /**
     * Setters store the given reference as is, with no null check and no copy. Later changes to
     * the passed object therefore show up in what is encoded.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    /**
     * Getters return the live object, so a caller that edits it changes this request.
     */
    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * The default constructor never sets schema, so it relies on this empty-string initializer to
     * give xdrEncode a value.
     */
    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArInternalIdList fieldIdList;

    public void setFieldIdList(ArInternalIdList value) {
        this.fieldIdList = value;
    }

    public ArInternalIdList getFieldIdList() {
        return this.fieldIdList;
    }

    public ArBooleanList reservedIdOKList;

    public void setReservedIdOKList(ArBooleanList value) {
        this.reservedIdOKList = value;
    }

    public ArBooleanList getReservedIdOKList() {
        return this.reservedIdOKList;
    }

    public ArNameList8 fieldNameList;

    public void setFieldNameList(ArNameList8 value) {
        this.fieldNameList = value;
    }

    public ArNameList8 getFieldNameList() {
        return this.fieldNameList;
    }

    public ArFieldMappingList10 fieldMapList;

    public void setFieldMapList(ArFieldMappingList10 value) {
        this.fieldMapList = value;
    }

    public ArFieldMappingList10 getFieldMapList() {
        return this.fieldMapList;
    }

    /**
     * First of four parts that share the type ArUnsignedIntList: dataTypeList, optionList,
     * createModeList and fieldOptionList. Because their types match, swapping two of them in only
     * one of xdrEncode or xdrDecode would still compile and decode without error. The values would
     * then land in the wrong list.
     */
    public ArUnsignedIntList dataTypeList;

    public void setDataTypeList(ArUnsignedIntList value) {
        this.dataTypeList = value;
    }

    public ArUnsignedIntList getDataTypeList() {
        return this.dataTypeList;
    }

    public ArUnsignedIntList optionList;

    public void setOptionList(ArUnsignedIntList value) {
        this.optionList = value;
    }

    public ArUnsignedIntList getOptionList() {
        return this.optionList;
    }

    public ArUnsignedIntList createModeList;

    public void setCreateModeList(ArUnsignedIntList value) {
        this.createModeList = value;
    }

    public ArUnsignedIntList getCreateModeList() {
        return this.createModeList;
    }

    public ArUnsignedIntList fieldOptionList;

    public void setFieldOptionList(ArUnsignedIntList value) {
        this.fieldOptionList = value;
    }

    public ArUnsignedIntList getFieldOptionList() {
        return this.fieldOptionList;
    }

    public ArValueList defaultValList;

    public void setDefaultValList(ArValueList value) {
        this.defaultValList = value;
    }

    public ArValueList getDefaultValList() {
        return this.defaultValList;
    }

    public ArPermissionListList permissionListList;

    public void setPermissionListList(ArPermissionListList value) {
        this.permissionListList = value;
    }

    public ArPermissionListList getPermissionListList() {
        return this.permissionListList;
    }

    public ArFieldLimitList14 limitList;

    public void setLimitList(ArFieldLimitList14 value) {
        this.limitList = value;
    }

    public ArFieldLimitList14 getLimitList() {
        return this.limitList;
    }

    public ArDisplayInstanceListList dInstanceListList;

    public void setDInstanceListList(ArDisplayInstanceListList value) {
        this.dInstanceListList = value;
    }

    public ArDisplayInstanceListList getDInstanceListList() {
        return this.dInstanceListList;
    }

    /**
     * helpTextList and changeDiaryList share the type ArTextStringList. A change to their order
     * made in only one of the two XDR methods would go unnoticed in the same way.
     */
    public ArTextStringList helpTextList;

    public void setHelpTextList(ArTextStringList value) {
        this.helpTextList = value;
    }

    public ArTextStringList getHelpTextList() {
        return this.helpTextList;
    }

    public ArAccessNameList ownerList;

    public void setOwnerList(ArAccessNameList value) {
        this.ownerList = value;
    }

    public ArAccessNameList getOwnerList() {
        return this.ownerList;
    }

    public ArTextStringList changeDiaryList;

    public void setChangeDiaryList(ArTextStringList value) {
        this.changeDiaryList = value;
    }

    public ArTextStringList getChangeDiaryList() {
        return this.changeDiaryList;
    }

    /**
     * Java serialization rejects instances written under a different value, so changing this
     * breaks reading previously serialized requests.
     */
    private static final long serialVersionUID = 669391427158959840L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateMultipleFields14In() {
        // Goes through the setters rather than assigning fields directly. The schema string keeps
        // its declared empty value.
        setControl(new ArControlStruct12());
        setFieldIdList(new ArInternalIdList());
        setReservedIdOKList(new ArBooleanList());
        setFieldNameList(new ArNameList8());
        setFieldMapList(new ArFieldMappingList10());
        setDataTypeList(new ArUnsignedIntList());
        setOptionList(new ArUnsignedIntList());
        setCreateModeList(new ArUnsignedIntList());
        setFieldOptionList(new ArUnsignedIntList());
        setDefaultValList(new ArValueList());
        setPermissionListList(new ArPermissionListList());
        setLimitList(new ArFieldLimitList14());
        setDInstanceListList(new ArDisplayInstanceListList());
        setHelpTextList(new ArTextStringList());
        setOwnerList(new ArAccessNameList());
        setChangeDiaryList(new ArTextStringList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateMultipleFields14In(ArControlStruct12 control,
                                      String schema,
                                      ArInternalIdList fieldIdList,
                                      ArBooleanList reservedIdOKList,
                                      ArNameList8 fieldNameList,
                                      ArFieldMappingList10 fieldMapList,
                                      ArUnsignedIntList dataTypeList,
                                      ArUnsignedIntList optionList,
                                      ArUnsignedIntList createModeList,
                                      ArUnsignedIntList fieldOptionList,
                                      ArValueList defaultValList,
                                      ArPermissionListList permissionListList,
                                      ArFieldLimitList14 limitList,
                                      ArDisplayInstanceListList dInstanceListList,
                                      ArTextStringList helpTextList,
                                      ArAccessNameList ownerList,
                                      ArTextStringList changeDiaryList) {
        // Each non-null argument is kept by reference, so the caller and this request share that
        // object.
        this.control = control != null ? control : new ArControlStruct12();
        // Maps a null schema to the empty string, matching the declared default.
        this.schema = schema != null ? schema : "";
        this.fieldIdList = fieldIdList != null ? fieldIdList : new ArInternalIdList();
        this.reservedIdOKList = reservedIdOKList != null ? reservedIdOKList : new ArBooleanList();
        this.fieldNameList = fieldNameList != null ? fieldNameList : new ArNameList8();
        this.fieldMapList = fieldMapList != null ? fieldMapList : new ArFieldMappingList10();
        this.dataTypeList = dataTypeList != null ? dataTypeList : new ArUnsignedIntList();
        this.optionList = optionList != null ? optionList : new ArUnsignedIntList();
        this.createModeList = createModeList != null ? createModeList : new ArUnsignedIntList();
        this.fieldOptionList = fieldOptionList != null ? fieldOptionList : new ArUnsignedIntList();
        this.defaultValList = defaultValList != null ? defaultValList : new ArValueList();
        this.permissionListList = permissionListList != null ? permissionListList : new ArPermissionListList();
        this.limitList = limitList != null ? limitList : new ArFieldLimitList14();
        this.dInstanceListList = dInstanceListList != null ? dInstanceListList : new ArDisplayInstanceListList();
        this.helpTextList = helpTextList != null ? helpTextList : new ArTextStringList();
        this.ownerList = ownerList != null ? ownerList : new ArAccessNameList();
        this.changeDiaryList = changeDiaryList != null ? changeDiaryList : new ArTextStringList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateMultipleFields14In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers run before this body, so schema is briefly the empty string until
        // xdrDecode replaces it. If decoding throws, the constructor throws and no instance is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, fieldIdList, reservedIdOKList, fieldNameList, fieldMapList, dataTypeList, optionList, createModeList, fieldOptionList, defaultValList, permissionListList, limitList, dInstanceListList, helpTextList, ownerList, changeDiaryList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // The schema string goes right after the control header and before all the lists.
        xdr.xdrEncodeString(this.schema);
        this.fieldIdList.xdrEncode(xdr);
        this.reservedIdOKList.xdrEncode(xdr);
        this.fieldNameList.xdrEncode(xdr);
        this.fieldMapList.xdrEncode(xdr);
        // The four ArUnsignedIntList parts follow here in a row. The receiver tells them apart
        // only by their position.
        this.dataTypeList.xdrEncode(xdr);
        this.optionList.xdrEncode(xdr);
        this.createModeList.xdrEncode(xdr);
        this.fieldOptionList.xdrEncode(xdr);
        this.defaultValList.xdrEncode(xdr);
        this.permissionListList.xdrEncode(xdr);
        this.limitList.xdrEncode(xdr);
        this.dInstanceListList.xdrEncode(xdr);
        // helpTextList and changeDiaryList are the same type, with ownerList between them. Only
        // these positions separate them on the wire.
        this.helpTextList.xdrEncode(xdr);
        this.ownerList.xdrEncode(xdr);
        this.changeDiaryList.xdrEncode(xdr);
    }

    /**
     * Replaces every field with a freshly decoded object, so references taken earlier through the
     * getters keep the old values. If an exception stops decoding partway, the fields read so far
     * are already replaced and the rest keep their earlier values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        // Unlike the all value constructor, this step does not map a null to the empty string.
        // Whatever xdrDecodeString returns is stored.
        this.schema = xdr.xdrDecodeString();
        this.fieldIdList = new ArInternalIdList(xdr);
        this.reservedIdOKList = new ArBooleanList(xdr);
        this.fieldNameList = new ArNameList8(xdr);
        this.fieldMapList = new ArFieldMappingList10(xdr);
        // Must stay in step with the encoder's order for the four ArUnsignedIntList parts, since a
        // mismatch fails only in meaning, not with an error.
        this.dataTypeList = new ArUnsignedIntList(xdr);
        this.optionList = new ArUnsignedIntList(xdr);
        this.createModeList = new ArUnsignedIntList(xdr);
        this.fieldOptionList = new ArUnsignedIntList(xdr);
        this.defaultValList = new ArValueList(xdr);
        this.permissionListList = new ArPermissionListList(xdr);
        this.limitList = new ArFieldLimitList14(xdr);
        this.dInstanceListList = new ArDisplayInstanceListList(xdr);
        this.helpTextList = new ArTextStringList(xdr);
        this.ownerList = new ArAccessNameList(xdr);
        // Final part. Its position must match the last call in xdrEncode.
        this.changeDiaryList = new ArTextStringList(xdr);
    }
}
