/*
 * Holds a column count, a qualifier, a retrieval limit, a schema and a server, and converts them
 * to and from one XDR record in that field order. The non-stream constructors give the three
 * object parts non-null values so encoding can call each of them, and decoding replaces every
 * field from the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArTableLimitsStruct6 implements XdrAble, Serializable
{
    public int numColumns;
    public ArQualifierStruct qualifier;
    public int maxRetrieve;
    public ArNameType schema;
    /**
     * The server is an ArNameType here, whereas ArTableLimitsStruct10 uses ArServerNameType for
     * it, so the two records encode this slot with different types.
     */
    public ArNameType server;
    private static final long serialVersionUID = -6182523669107161797L;
    
    public void setNumColumns( int numColumns ) {  this.numColumns = numColumns; }
    public int getNumColumns() {  return numColumns; }
    
    public void setQualifier( ArQualifierStruct qualifier ) {  this.qualifier = qualifier; }
    public ArQualifierStruct getQualifier() {  return qualifier; }
    
    public void setMaxRetrieve( int maxRetrieve ) {  this.maxRetrieve = maxRetrieve; }
    public int getMaxRetrieve() {  return maxRetrieve; }
    
    public void setSchema( ArNameType schema ) {  this.schema = schema; }
    public ArNameType getSchema() {  return schema; }
    
    public void setServer( ArNameType server ) {  this.server = server; }
    public ArNameType getServer() {  return server; }
    
    /**
     * The ints are left at 0; schema and server each get their own new empty name rather than
     * sharing one.
     */
    public ArTableLimitsStruct6()
    {
        this.setQualifier( new ArQualifierStruct() );
        this.setSchema( new ArNameType() );
        this.setServer( new ArNameType() );
    }
    
    /**
     * Null object arguments become empty parts; non-null ones are kept by reference.
     */
    public ArTableLimitsStruct6( int numColumns, ArQualifierStruct qualifier, int maxRetrieve, ArNameType schema, ArNameType server )
    {
        this.numColumns = numColumns;
        this.qualifier = (qualifier == null)? new ArQualifierStruct() : qualifier;
        this.maxRetrieve = maxRetrieve;
        this.schema = (schema == null)? new ArNameType() : schema;
        this.server = (server == null)? new ArNameType() : server;
    }
    
    public ArTableLimitsStruct6( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        // numColumns comes first and maxRetrieve sits between the qualifier and the schema; a
        // decoder must read them at the same places.
        xdr.xdrEncodeInt( this.numColumns );
        this.qualifier.xdrEncode( xdr );
        xdr.xdrEncodeInt( this.maxRetrieve );
        this.schema.xdrEncode( xdr );
        this.server.xdrEncode( xdr );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // This mirrors xdrEncode exactly, so a record written by this class reads back with the
        // same field values.
        this.numColumns = xdr.xdrDecodeInt();
        this.qualifier = new ArQualifierStruct( xdr );
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.schema = new ArNameType( xdr );
        this.server = new ArNameType( xdr );
    }
}
