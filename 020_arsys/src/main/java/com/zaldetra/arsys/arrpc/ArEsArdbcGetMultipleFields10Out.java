/*
 * Moves a five-part reply between Java objects and an XDR stream: a control block, a data type
 * list, a field mapping list, a field limit list and a status list. xdrEncode writes the parts one
 * after another, and xdrDecode reads them back in the same order by building each part from the
 * stream, so the two methods must change together. The constructors give every part a non-null
 * object. The public fields and setters accept anything, though, so that state holds only until a
 * caller changes it.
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
 * ARDBC fields reply of plug-in protocol version 3, with the version 10 field limits.
 */
public class ArEsArdbcGetMultipleFields10Out extends ArRpcXdrOut implements XdrAble, Serializable {
    /**
     * This field is public and can be set to null. xdrEncode calls this.control.xdrEncode without
     * a check, so a null here throws NullPointerException at encode time.
     */
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
        return this.control;
    }

    public ArUnsignedIntList dataType;

    public void setDataType(ArUnsignedIntList value) {
        this.dataType = value;
    }

    public ArUnsignedIntList getDataType() {
        return this.dataType;
    }

    public ArFieldMappingList10 fieldMapping;

    public void setFieldMapping(ArFieldMappingList10 value) {
        this.fieldMapping = value;
    }

    public ArFieldMappingList10 getFieldMapping() {
        return this.fieldMapping;
    }

    public ArFieldLimitList10 limitList;

    public void setLimitList(ArFieldLimitList10 value) {
        this.limitList = value;
    }

    public ArFieldLimitList10 getLimitList() {
        return this.limitList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Kept fixed so that Java serialization still accepts instances written earlier. Changing it
     * makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = 4090565958510413976L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetMultipleFields10Out() {
        setControl(new ArEsControlStruct());
        setDataType(new ArUnsignedIntList());
        setFieldMapping(new ArFieldMappingList10());
        setLimitList(new ArFieldLimitList10());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetMultipleFields10Out(ArEsControlStruct control,
                                           ArUnsignedIntList dataType,
                                           ArFieldMappingList10 fieldMapping,
                                           ArFieldLimitList10 limitList,
                                           ArStatusList6 status) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.dataType = dataType != null ? dataType : new ArUnsignedIntList();
        this.fieldMapping = fieldMapping != null ? fieldMapping : new ArFieldMappingList10();
        this.limitList = limitList != null ? limitList : new ArFieldLimitList10();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetMultipleFields10Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The fields start null and are set only as xdrDecode reads them. If decoding throws, the
        // exception leaves the constructor and no instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, dataType, fieldMapping, limitList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.dataType.xdrEncode(xdr);
        this.fieldMapping.xdrEncode(xdr);
        // This part is written as ArFieldLimitList10, and xdrDecode reads the same type back.
        // However many bytes that type takes decides where the status list begins.
        this.limitList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each part is built fresh from the stream and replaces the old object. If a part fails
        // part way through, the earlier fields are already replaced and the later ones keep their
        // previous values.
        this.control = new ArEsControlStruct(xdr);
        this.dataType = new ArUnsignedIntList(xdr);
        this.fieldMapping = new ArFieldMappingList10(xdr);
        this.limitList = new ArFieldLimitList10(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
