/*
 * Holds a column count, a qualifier, a retrieval limit, a schema and a server, plus a sample
 * schema and sample server, and converts them to and from one XDR record. The two ints are
 * interleaved with the composite parts, each of which encodes itself. The non-stream constructors
 * give all five object parts a non-null value, and decoding reads every field back in the order
 * encoding writes them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArTableLimitsStruct10 implements XdrAble, Serializable
{
    /**
     * numColumns and maxRetrieve are written as plain ints; no range is enforced on them here.
     */
    public int numColumns;
    public ArQualifierStruct8 qualifier;
    public int maxRetrieve;
    public ArNameType8 schema;
    public ArServerNameType server;
    public ArNameType8 sampleSchema;
    public ArServerNameType sampleServer;
    private static final long serialVersionUID = 1805624399642409069L;
    
    public void setNumColumns( int numColumns ) {  this.numColumns = numColumns; }
    public int getNumColumns() {  return numColumns; }
    
    public void setQualifier( ArQualifierStruct8 qualifier ) {  this.qualifier = qualifier; }
    public ArQualifierStruct8 getQualifier() {  return qualifier; }
    
    public void setMaxRetrieve( int maxRetrieve ) {  this.maxRetrieve = maxRetrieve; }
    public int getMaxRetrieve() {  return maxRetrieve; }
    
    public void setSchema( ArNameType8 schema ) {  this.schema = schema; }
    public ArNameType8 getSchema() {  return schema; }
    
    public void setServer( ArServerNameType server ) {  this.server = server; }
    public ArServerNameType getServer() {  return server; }
    
    public void setSampleSchema( ArNameType8 sampleSchema ) {  this.sampleSchema = sampleSchema; }
    public ArNameType8 getSampleSchema() {  return sampleSchema; }
    
    public void setSampleServer( ArServerNameType sampleServer ) {  this.sampleServer = sampleServer; }
    public ArServerNameType getSampleServer() {  return sampleServer; }
    
    /**
     * Both ints stay 0, and only the object parts are given defaults, which is all xdrEncode needs
     * to run.
     */
    public ArTableLimitsStruct10()
    {
        this.setQualifier( new ArQualifierStruct8() );
        this.setSchema( new ArNameType8() );
        this.setServer( new ArServerNameType() );
        this.setSampleSchema( new ArNameType8() );
        this.setSampleServer( new ArServerNameType() );
    }
    
    /**
     * Nulls are replaced field by field; the two ints are stored as passed, with no checks.
     */
    public ArTableLimitsStruct10( int numColumns, ArQualifierStruct8 qualifier, int maxRetrieve, ArNameType8 schema, ArServerNameType server, ArNameType8 sampleSchema, ArServerNameType sampleServer )
    {
        this.numColumns = numColumns;
        this.qualifier = (qualifier == null)? new ArQualifierStruct8() : qualifier;
        this.maxRetrieve = maxRetrieve;
        this.schema = (schema == null)? new ArNameType8() : schema;
        this.server = (server == null)? new ArServerNameType() : server;
        this.sampleSchema = (sampleSchema == null)? new ArNameType8() : sampleSchema;
        this.sampleServer = (sampleServer == null)? new ArServerNameType() : sampleServer;
    }
    
    public ArTableLimitsStruct10( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        // The first five slots follow ArTableLimitsStruct6's order, but with ArQualifierStruct8,
        // ArNameType8 and ArServerNameType in place of the older types, so the two layouts are not
        // interchangeable.
        xdr.xdrEncodeInt( this.numColumns );
        this.qualifier.xdrEncode( xdr );
        xdr.xdrEncodeInt( this.maxRetrieve );
        this.schema.xdrEncode( xdr );
        this.server.xdrEncode( xdr );
        // The sample parts go last, schema before server, the same relative order as schema and
        // server above.
        this.sampleSchema.xdrEncode( xdr );
        this.sampleServer.xdrEncode( xdr );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // The ints are read at their exact places between composite parts; moving one shifts every
        // field after it.
        this.numColumns = xdr.xdrDecodeInt();
        this.qualifier = new ArQualifierStruct8( xdr );
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.schema = new ArNameType8( xdr );
        this.server = new ArServerNameType( xdr );
        this.sampleSchema = new ArNameType8( xdr );
        this.sampleServer = new ArServerNameType( xdr );
    }
}
