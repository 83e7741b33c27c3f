/*
 * Moves a five-part reply between Java objects and an XDR stream: an RPC control block, then three
 * per-field lists and a status list. Encoding writes the parts back to back, and decoding rebuilds
 * each one from the stream in the same order. Any part that is added, removed or retyped must
 * change both methods together. Unlike the other replies in this package, control is an
 * ArEsRpcControlStruct and the limits are an ArFieldLimitList12.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC fields reply. dataType, fieldMapping and limitList are parallel lists: index i of each
 * describes the same vendor field.
 */
public class ArEsArdbcGetMultipleFields4Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArUnsignedIntList dataType;

    public void setDataType(ArUnsignedIntList value) {
        this.dataType = value;
    }

    public ArUnsignedIntList getDataType() {
        return this.dataType;
    }

    /**
     * No code here compares the lengths of dataType, fieldMapping and limitList. Keeping index i
     * aligned across the three is up to whoever fills them.
     */
    public ArFieldMappingList10 fieldMapping;

    public void setFieldMapping(ArFieldMappingList10 value) {
        this.fieldMapping = value;
    }

    public ArFieldMappingList10 getFieldMapping() {
        return this.fieldMapping;
    }

    public ArFieldLimitList12 limitList;

    public void setLimitList(ArFieldLimitList12 value) {
        this.limitList = value;
    }

    public ArFieldLimitList12 getLimitList() {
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
     * Java serialization checks this value against streams written before. Changing it makes those
     * streams fail to load.
     */
    private static final long serialVersionUID = 3611775046410056815L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetMultipleFields4Out() {
        setControl(new ArEsRpcControlStruct());
        setDataType(new ArUnsignedIntList());
        setFieldMapping(new ArFieldMappingList10());
        setLimitList(new ArFieldLimitList12());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetMultipleFields4Out(ArEsRpcControlStruct control,
                                          ArUnsignedIntList dataType,
                                          ArFieldMappingList10 fieldMapping,
                                          ArFieldLimitList12 limitList,
                                          ArStatusList6 status) {
        // The given objects are stored by reference, not copied, so later changes the caller makes
        // to them show up in this reply.
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.dataType = dataType != null ? dataType : new ArUnsignedIntList();
        this.fieldMapping = fieldMapping != null ? fieldMapping : new ArFieldMappingList10();
        this.limitList = limitList != null ? limitList : new ArFieldLimitList12();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetMultipleFields4Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Every field stays null until xdrDecode assigns it. A decode failure propagates out of
        // the constructor, so no half-built instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, dataType, fieldMapping, limitList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.dataType.xdrEncode(xdr);
        this.fieldMapping.xdrEncode(xdr);
        this.limitList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The order here mirrors xdrEncode exactly. Reading status before limitList, for example,
        // would treat limit bytes as status data. If a part throws, the parts before it have
        // already been replaced.
        this.control = new ArEsRpcControlStruct(xdr);
        this.dataType = new ArUnsignedIntList(xdr);
        this.fieldMapping = new ArFieldMappingList10(xdr);
        this.limitList = new ArFieldLimitList12(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
