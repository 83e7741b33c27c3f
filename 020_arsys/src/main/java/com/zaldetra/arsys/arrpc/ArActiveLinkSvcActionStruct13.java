/*
 * Holds seven values: two server names, two schema names, a request id map, and an input and an
 * output field-assignment list. It converts them to and from an XDR stream. xdrEncode hands each
 * field to that field's own xdrEncode in declaration order, and xdrDecode rebuilds every field
 * from the stream in the same order, so the two method bodies must stay in step. Both plain
 * constructors leave every field non-null. Encoding depends on this because it calls each field
 * without a null check.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArActiveLinkSvcActionStruct13 implements XdrAble, Serializable {
    
    
    
    public ArServerNameType serverName;
    
    
    public ArNameType8 serviceSchema;
    
    
    public ArInternalId requestIdMap;
    
    
    public ArFieldAssignList8 inputFieldMapping;
    
    
    public ArFieldAssignList8 outputFieldMapping;
    
    
    public ArServerNameType sampleServer;
    
    
    public ArNameType8 sampleSchema;
    /**
     * Fixed so Java serialization stays compatible across unrelated edits to the class. Changing
     * it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 5640987415065986935L;

    /**
     * None of the setters check for null. A field set to null here makes a later xdrEncode throw
     * NullPointerException when it reaches that field.
     */
    public void setServerName(ArServerNameType serverName) {
        this.serverName = serverName;
    }

    public ArServerNameType getServerName() {
        return serverName;
    }

    public void setServiceSchema(ArNameType8 serviceSchema) {
        this.serviceSchema = serviceSchema;
    }

    public ArNameType8 getServiceSchema() {
        return serviceSchema;
    }

    public void setRequestIdMap(ArInternalId requestIdMap) {
        this.requestIdMap = requestIdMap;
    }

    public ArInternalId getRequestIdMap() {
        return requestIdMap;
    }

    public void setInputFieldMapping(ArFieldAssignList8 inputFieldMapping) {
        this.inputFieldMapping = inputFieldMapping;
    }

    public ArFieldAssignList8 getInputFieldMapping() {
        return inputFieldMapping;
    }

    public void setOutputFieldMapping(ArFieldAssignList8 outputFieldMapping) {
        this.outputFieldMapping = outputFieldMapping;
    }

    public ArFieldAssignList8 getOutputFieldMapping() {
        return outputFieldMapping;
    }

    public void setSampleServer(ArServerNameType sampleServer) {
        this.sampleServer = sampleServer;
    }

    public ArServerNameType getSampleServer() {
        return sampleServer;
    }

    public void setSampleSchema(ArNameType8 sampleSchema) {
        this.sampleSchema = sampleSchema;
    }

    public ArNameType8 getSampleSchema() {
        return sampleSchema;
    }

    /**
     * Gives every field a fresh default object, so a newly built instance can be encoded at once.
     */
    public ArActiveLinkSvcActionStruct13() {
        setServerName(new ArServerNameType());
        setServiceSchema(new ArNameType8());
        setRequestIdMap(new ArInternalId());
        setInputFieldMapping(new ArFieldAssignList8());
        setOutputFieldMapping(new ArFieldAssignList8());
        setSampleServer(new ArServerNameType());
        setSampleSchema(new ArNameType8());
    }
    
    
    /**
     * Puts a fresh default in place of each null argument, which keeps the non-null rule that
     * xdrEncode depends on. Non-null arguments are stored by reference, so later changes made
     * through them show up in this object.
     */
    public ArActiveLinkSvcActionStruct13(
            ArServerNameType serverName,
            ArNameType8 serviceSchema,
            ArInternalId requestIdMap,
            ArFieldAssignList8 inputFieldMapping,
            ArFieldAssignList8 outputFieldMapping,
            ArServerNameType sampleServer,
            ArNameType8 sampleSchema
        ) {
        this.serverName = (serverName != null) ? serverName : new ArServerNameType();
        this.serviceSchema = (serviceSchema != null) ? serviceSchema : new ArNameType8();
        this.requestIdMap = (requestIdMap != null) ? requestIdMap : new ArInternalId();
        this.inputFieldMapping = (inputFieldMapping != null) ? inputFieldMapping : new ArFieldAssignList8();
        this.outputFieldMapping = (outputFieldMapping != null) ? outputFieldMapping : new ArFieldAssignList8();
        this.sampleServer = (sampleServer != null) ? sampleServer : new ArServerNameType();
        this.sampleSchema = (sampleSchema != null) ? sampleSchema : new ArNameType8();
    }

    /**
     * Reads all seven fields straight from the stream. The stream must be positioned at the start
     * of this structure's encoding.
     */
    public ArActiveLinkSvcActionStruct13(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Writes no tag or length of its own, so a reader must already know this type. The order is
     * serverName, serviceSchema, requestIdMap, the input list, the output list, sampleServer, then
     * sampleSchema.
     */
    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        serverName.xdrEncode(xdr);
        serviceSchema.xdrEncode(xdr);
        requestIdMap.xdrEncode(xdr);
        inputFieldMapping.xdrEncode(xdr);
        outputFieldMapping.xdrEncode(xdr);
        sampleServer.xdrEncode(xdr);
        sampleSchema.xdrEncode(xdr);
    }

    /**
     * Replaces each field with a newly decoded object in the order xdrEncode writes them.
     * Reordering either method, or adding a field to only one of them, shifts every later read. If
     * an exception is thrown partway, the fields already read are replaced and the rest keep their
     * old values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        serverName = new ArServerNameType(xdr);
        serviceSchema = new ArNameType8(xdr);
        requestIdMap = new ArInternalId(xdr);
        inputFieldMapping = new ArFieldAssignList8(xdr);
        outputFieldMapping = new ArFieldAssignList8(xdr);
        sampleServer = new ArServerNameType(xdr);
        sampleSchema = new ArNameType8(xdr);
    }

}
