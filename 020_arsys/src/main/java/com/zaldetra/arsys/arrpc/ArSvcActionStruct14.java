/*
 * Groups seven parts, a server name, a service schema, a request id, input and output field
 * mappings, and a sample server and schema, and writes or reads them as one XDR record. Each part
 * encodes itself in turn, with no count or tag of this class's own between them. The no-arg and
 * full constructors fill every part with a non-null object, so xdrEncode can call straight into
 * all seven. Decoding builds a new object for each part in the same sequence encoding uses.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArSvcActionStruct14 implements XdrAble, Serializable
{
    /**
     * serverName and sampleServer share a type, as do serviceSchema and sampleSchema and the two
     * mapping lists, so swapping two same-typed parts in encode or decode would still read without
     * an error yet give each field the other's value.
     */
    public ArServerNameType serverName;
    public ArNameType8 serviceSchema;
    public ArInternalId requestIdMap;
    public ArFieldAssignList8 inputFieldMapping;
    public ArFieldAssignList8 outputFieldMapping;
    public ArServerNameType sampleServer;
    public ArNameType8 sampleSchema;
    private static final long serialVersionUID = -5315141453276439370L;
    
    public void setServerName( ArServerNameType serverName ) {  this.serverName = serverName; }
    public ArServerNameType getServerName() {  return serverName; }
    
    public void setServiceSchema( ArNameType8 serviceSchema ) {  this.serviceSchema = serviceSchema; }
    public ArNameType8 getServiceSchema() {  return serviceSchema; }
    
    public void setRequestIdMap( ArInternalId requestIdMap ) {  this.requestIdMap = requestIdMap; }
    public ArInternalId getRequestIdMap() {  return requestIdMap; }
    
    public void setInputFieldMapping( ArFieldAssignList8 inputFieldMapping ) {  this.inputFieldMapping = inputFieldMapping; }
    public ArFieldAssignList8 getInputFieldMapping() {  return inputFieldMapping; }
    
    public void setOutputFieldMapping( ArFieldAssignList8 outputFieldMapping ) {  this.outputFieldMapping = outputFieldMapping; }
    public ArFieldAssignList8 getOutputFieldMapping() {  return outputFieldMapping; }
    
    public void setSampleServer( ArServerNameType sampleServer ) {  this.sampleServer = sampleServer; }
    public ArServerNameType getSampleServer() {  return sampleServer; }
    
    public void setSampleSchema( ArNameType8 sampleSchema ) {  this.sampleSchema = sampleSchema; }
    public ArNameType8 getSampleSchema() {  return sampleSchema; }
    
    /**
     * Each part gets its own new instance; none is shared between fields, so editing the input
     * mapping leaves the output mapping untouched.
     */
    public ArSvcActionStruct14()
    {
        this.setServerName( new ArServerNameType() );
        this.setServiceSchema( new ArNameType8() );
        this.setRequestIdMap( new ArInternalId() );
        this.setInputFieldMapping( new ArFieldAssignList8() );
        this.setOutputFieldMapping( new ArFieldAssignList8() );
        this.setSampleServer( new ArServerNameType() );
        this.setSampleSchema( new ArNameType8() );
    }
    
    public ArSvcActionStruct14( ArServerNameType serverName, ArNameType8 serviceSchema, ArInternalId requestIdMap, ArFieldAssignList8 inputFieldMapping, ArFieldAssignList8 outputFieldMapping, ArServerNameType sampleServer, ArNameType8 sampleSchema )
    {
        // Null arguments are replaced one at a time, and non-null ones are stored by reference, so
        // later changes the caller makes to them show through here.
        this.serverName = (serverName == null)? new ArServerNameType() : serverName;
        this.serviceSchema = (serviceSchema == null)? new ArNameType8() : serviceSchema;
        this.requestIdMap = (requestIdMap == null)? new ArInternalId() : requestIdMap;
        this.inputFieldMapping = (inputFieldMapping == null)? new ArFieldAssignList8() : inputFieldMapping;
        this.outputFieldMapping = (outputFieldMapping == null)? new ArFieldAssignList8() : outputFieldMapping;
        this.sampleServer = (sampleServer == null)? new ArServerNameType() : sampleServer;
        this.sampleSchema = (sampleSchema == null)? new ArNameType8() : sampleSchema;
    }
    
    public ArSvcActionStruct14( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        // The write order defines the record: server, service schema, request id, input mapping,
        // output mapping, sample server, sample schema.
        this.serverName.xdrEncode( xdr );
        this.serviceSchema.xdrEncode( xdr );
        this.requestIdMap.xdrEncode( xdr );
        this.inputFieldMapping.xdrEncode( xdr );
        this.outputFieldMapping.xdrEncode( xdr );
        this.sampleServer.xdrEncode( xdr );
        this.sampleSchema.xdrEncode( xdr );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // When this is called on an existing object and a read fails partway, the parts already
        // decoded hold new values while the later ones keep their old values.
        this.serverName = new ArServerNameType( xdr );
        this.serviceSchema = new ArNameType8( xdr );
        this.requestIdMap = new ArInternalId( xdr );
        this.inputFieldMapping = new ArFieldAssignList8( xdr );
        this.outputFieldMapping = new ArFieldAssignList8( xdr );
        this.sampleServer = new ArServerNameType( xdr );
        this.sampleSchema = new ArNameType8( xdr );
    }
}
